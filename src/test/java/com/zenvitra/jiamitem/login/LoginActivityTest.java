/*
 * Tests the launcher screen with the backend server and one account whose password hash is md5 of
 * secret1 plus Contant.PASS_STRING. It covers prefilling the last phone from the config
 * preferences, forwarding a saved login straight to MainActivity, a successful login that opens
 * the four-page main screen, the server's wrong-password message, and the form's own checks.
 * fill() builds a fresh LoginActivity for each attempt, types the fields, sets the agreement box
 * and clicks login, leaving any waiting to the caller.
 */
package com.zenvitra.jiamitem.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.zenvitra.Backend;
import com.zenvitra.cache.SharedPreferencesHelper;
import com.zenvitra.entity.UserInfo;
import com.zenvitra.jiamitem.MainActivity;
import com.zenvitra.jiamitem.R;
import com.zenvitra.util.Contant;
import com.zenvitra.util.UserManage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** Start and log in: the launcher, through the real screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static final String PHONE = "13912345678";
    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.start();
        server.addAccount(PHONE, Contant.md5("secret1" + Contant.PASS_STRING), "一号店", "李四", "100000", "A", "JM0002");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startShowsFormWithLastPhoneOrForwardsStoredLogin() {
        // The username saved in the config preferences prefills the phone field; with no saved
        // login the form stays open.
        new SharedPreferencesHelper("config").put("username", PHONE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(PHONE, ((EditText) login.findViewById(R.id.username)).getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());

        UserInfo stored = new UserInfo();
        stored.setToken("t-1");
        // Once a login with a token is saved, a new LoginActivity starts MainActivity and finishes
        // itself.
        UserManage.getInstance().saveLoginUser(stored);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginOpensMainWithFourPages() {
        LoginActivity login = fill(PHONE, "secret1", true);
        Backend.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Logging in saves the user locally under the account's phone.
        assertEquals(PHONE, UserManage.getInstance().getLoginUserInfo().getContactTelephoneNum());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewPager pager = main.findViewById(R.id.ViewPagerLayout);
        assertEquals(4, pager.getAdapter().getCount());
        // Clicking threeLinearLayout switches the pager to index 3, the last of its four pages.
        main.findViewById(R.id.threeLinearLayout).performClick();
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        LoginActivity login = fill(PHONE, "wrong", true);
        // The server's message appears as a toast and no screen starts.
        Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void formChecksFieldsAndAgreementBeforeAnyRequest() {
        // Each local check shows its toast on the click itself, so these assertions need no
        // waiting.
        fill("", "secret1", true);
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        fill(PHONE, "", true);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        fill(PHONE, "secret1", false);
        assertEquals("请勾选同意下方的《用户协议》", ShadowToast.getTextOfLatestToast());
        // The account still has no token, showing that none of the three attempts logged in.
        assertNull(server.account(PHONE).get("token"));
    }

    private LoginActivity fill(String phone, String password, boolean agree) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        ((CheckBox) login.findViewById(R.id.cb)).setChecked(agree);
        login.findViewById(R.id.login).performClick();
        return login;
    }
}
