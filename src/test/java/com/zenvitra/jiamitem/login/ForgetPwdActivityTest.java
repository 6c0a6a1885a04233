/*
 * Tests the forgotten-password screen end to end. setUp registers an account whose stored hash is
 * md5 of secret1 plus Contant.PASS_STRING. One test requests a code, reads it back from the server
 * with lastSmsCode and sets a new password, then checks that only the new password logs in. The
 * other steps through the form's local checks, each click showing a toast for the first failing
 * field, then covers the server refusing a wrong code and an unregistered phone.
 */
package com.zenvitra.jiamitem.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvitra.Backend;
import com.zenvitra.jiamitem.MainActivity;
import com.zenvitra.jiamitem.R;
import com.zenvitra.util.Contant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** Forgot password: login form → ForgetPwdActivity → code → new password; then only it logs in. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {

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
    public void codeAndNewPasswordReplaceTheOldOne() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The experience button on the login form opens the forgotten-password screen.
        login.findViewById(R.id.experience).performClick();
        Intent started = shadowOf(login).getNextStartedActivity();
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class, started).setup().get();
        type(forget, R.id.et_phone, PHONE);
        forget.findViewById(R.id.btn_send_code).performClick();
        // The countdown text on the send button shows that the code request succeeded.
        Backend.waitFor(() -> text(forget, R.id.btn_send_code).endsWith("秒后重试"));

        fill(forget, server.lastSmsCode(PHONE), "newpass", "newpass");
        Backend.waitFor(forget::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        // The old password must end in 账号或密码错误 and start nothing, while the new password opens
        // MainActivity.
        LoginActivity old = login("secret1");
        Backend.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        LoginActivity fresh = login("newpass");
        Backend.waitFor(() -> shadowOf(fresh).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(fresh).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(old).getNextStartedActivity());
    }

    @Test
    public void formChecksAndServerRefusals() {
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        // Columns are phone, code, password, confirmation and expected toast. Each row fills in
        // the field the previous row failed on, so the next check is reached.
        String[][] cases = {
                {"", "", "", "", "请输入手机号码"},
                {"12345", "", "", "", "手机号码格式错误"},
                {PHONE, "", "", "", "请输入验证码"},
                {PHONE, "123", "", "", "验证码格式错误"},
                {PHONE, "123456", "", "", "请输入密码"},
                {PHONE, "123456", "123", "", "密码格式错误"},
                {PHONE, "123456", "newpass", "newpas", "两次密码输入不一致"},
        };
        for (String[] c : cases) {
            type(forget, R.id.et_phone, c[0]);
            fill(forget, c[1], c[2], c[3]);
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        // These values pass every local check, so only the server refuses the code, which is why
        // the test waits.
        fill(forget, "000000", "newpass", "newpass");
        Backend.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(forget, R.id.et_phone, "13600000009");
        forget.findViewById(R.id.btn_send_code).performClick();
        Backend.waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        // The button keeps its label, showing that no countdown started for the unregistered
        // phone.
        assertEquals("获取验证码", text(forget, R.id.btn_send_code));
    }

    /**
     * Types the code and both password fields, then submits; callers type the phone separately.
     */
    private static void fill(ForgetPwdActivity forget, String code, String pwd, String confirm) {
        type(forget, R.id.et_code, code);
        type(forget, R.id.et_pwd, pwd);
        type(forget, R.id.et_pwd_confirm, confirm);
        forget.findViewById(R.id.btn_confirm).performClick();
    }

    /**
     * Builds a fresh login screen per attempt and clicks login without waiting, so the caller
     * decides what to wait for.
     */
    private static LoginActivity login(String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.username, PHONE);
        type(login, R.id.password, password);
        ((CheckBox) login.findViewById(R.id.cb)).setChecked(true);
        login.findViewById(R.id.login).performClick();
        return login;
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
