/*
 * Checks two paths around login under Robolectric, with the backend server started for each test.
 * The first finds the clickable span in the agreement text, clicks it and follows the started
 * Intent to the web page it loads. The second saves a login whose token the server does not know.
 * LoginActivity forwards that login to MainActivity, and the test checks that the failing request
 * sends the user back to a fresh login form with the saved login removed.
 */
package com.zenvitra.jiamitem.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenvitra.Backend;
import com.zenvitra.entity.UserInfo;
import com.zenvitra.jiamitem.MainActivity;
import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.WebViewActivity;
import com.zenvitra.util.UserManage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** The 《用户协议》 link of the login form, and a login the server no longer knows. */
@RunWith(RobolectricTestRunner.class)
public class AgreementAndExpiredLoginTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void agreementSpanOpensTheAgreementPage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView agreement = login.findViewById(R.id.tv_agreement);
        Spanned text = (Spanned) agreement.getText();
        // The first clickable span is expected to cover exactly 《用户协议》.
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("《用户协议》", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        // Calls the span directly, as a tap on that text would, which makes the login screen start
        // the page.
        spans[0].onClick(agreement);

        Intent started = shadowOf(login).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        WebView web = page.findViewById(R.id.web);
        assertEquals("https://api.service.example/static/dist/global/UserAgreemengLianMeng.html",
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void requestWithUnknownTokenClearsLoginAndOpensLoginForm() {
        UserInfo stale = new UserInfo();
        stale.setContactTelephoneNum("13800000000");
        stale.setToken("token-of-an-earlier-server-run");
        // A saved login makes LoginActivity skip the form and start MainActivity at once.
        UserManage.getInstance().saveLoginUser(stale);
        LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        // the 保姆 page loads its list as MainActivity starts; the stand-in answers 501
        Backend.waitFor(main::isFinishing);
        Intent next;
        // Skips any other screens MainActivity started before the login form. If no login form was
        // started, next becomes null and the loop throws.
        do {
            next = shadowOf(main).getNextStartedActivity();
        } while (!LoginActivity.class.getName().equals(next.getComponent().getClassName()));
        int clear = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with both flags checks that each one is set while ignoring any other flags.
        assertEquals(clear, next.getFlags() & clear);
        assertNull(UserManage.getInstance().getLoginUserInfo());
        // No toast appears: the expired login is handled without a message.
        assertNull(ShadowToast.getLatestToast());
    }
}
