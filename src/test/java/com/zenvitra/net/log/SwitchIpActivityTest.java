/*
 * Exercises the server-switch screen with two local backend servers, one in the API role and one
 * in the SSO role, which setUp starts and tearDown stops around every test. Saving the two fields,
 * tapping a preset row or resetting writes the "server_config" preferences, read back through
 * config(), and each action ends by opening the login form on a cleared task, which loginOpened
 * checks. The first test then proves the saved addresses are live by sending an update check and a
 * login through the new login screen.
 */
package com.zenvitra.net.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvitra.Backend;
import com.zenvitra.jiamitem.MainActivity;
import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.login.LoginActivity;
import com.zenvitra.util.Contant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** Server switch: the chosen SSO and API servers get the next requests; presets, reset, checks. */
@RunWith(RobolectricTestRunner.class)
public class SwitchIpActivityTest {

    /**
     * API-role server; the empty-field test also expects its base URL as the value already stored
     * under base_login.
     */
    private BackendServer api;
    private BackendServer sso;

    @Before
    public void setUp() throws Exception {
        api = Backend.start();
        // Started apart from the API server so the two have different base URLs, which lets the
        // assertions tell which server answered each request.
        sso = new BackendServer();
        sso.start(0);
    }

    @After
    public void tearDown() {
        api.stop();
        sso.stop();
    }

    @Test
    public void savedServersGetTheNextRequests() {
        // Only the API server offers version 61, so an update dialog on the login screen can only
        // come from a request sent to the API server.
        api.setVersion(61, false, "/assets/jmitem.apk");
        // The account exists on the SSO server alone, with the password stored as the md5 of the
        // plain password followed by Contant.PASS_STRING.
        sso.addAccount("13512345678", Contant.md5("secret1" + Contant.PASS_STRING), "三号店", "赵六", "200000", "A", "JM0003");
        SwitchIpActivity sw = Robolectric.buildActivity(SwitchIpActivity.class).setup().get();
        type(sw, R.id.et_ip_sso, sso.baseUrl());
        type(sw, R.id.et_ip_api, api.baseUrl());
        // Saving stores the API field under key base and the SSO field under base_login.
        sw.findViewById(R.id.btn_save).performClick();
        assertEquals(api.baseUrl(), config().getString("base", null));
        assertEquals(sso.baseUrl(), config().getString("base_login", null));

        // The login screen is built from the very intent the switch screen started, after
        // loginOpened has checked that intent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginOpened(sw)).setup().get();
        // the update check goes to the API server: only it offers version 61
        Backend.waitFor(() -> login.getSupportFragmentManager().findFragmentByTag("update") != null);
        // the login goes to the SSO server: only it knows this store
        type(login, R.id.username, "13512345678");
        type(login, R.id.password, "secret1");
        ((CheckBox) login.findViewById(R.id.cb)).setChecked(true);
        login.findViewById(R.id.login).performClick();
        // Login finishes asynchronously, so the test polls until an activity start is recorded and
        // then requires it to be MainActivity.
        Backend.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "h1200dp") // all six preset rows on screen
    public void emptyFieldPresetRowAndReset() {
        // Only the SSO field is filled; the empty API field makes save show 不能为空 and leaves
        // base_login at its earlier value, so nothing from the half-filled form is written.
        SwitchIpActivity sw = Robolectric.buildActivity(SwitchIpActivity.class).setup().get();
        type(sw, R.id.et_ip_sso, sso.baseUrl());
        sw.findViewById(R.id.btn_save).performClick();
        assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(api.baseUrl(), config().getString("base_login", null));

        RecyclerView presets = sw.findViewById(R.id.rc_ip);
        // Position 3 is the fourth preset; the tall-screen qualifier makes sure its row is laid
        // out, since findViewHolderForAdapterPosition gives null for rows not on screen.
        presets.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals("https://api.homeservice.example", config().getString("base", null));
        assertEquals("https://sso.homeservice.example", config().getString("base_login", null));
        loginOpened(sw);

        SwitchIpActivity again = Robolectric.buildActivity(SwitchIpActivity.class).setup().get();
        // The reset button removes every key from server_config and then reopens the login form.
        again.findViewById(R.id.btn_net).performClick();
        assertTrue(config().getAll().isEmpty());
        loginOpened(again);
    }

    /** The login form opened on a cleared back stack. */
    private static Intent loginOpened(Activity from) {
        // Consumes the next started activity, so each switch action needs exactly one call; both
        // NEW_TASK and CLEAR_TASK bits must be set and the calling screen must be finishing.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        int clear = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(clear, next.getFlags() & clear);
        assertTrue(from.isFinishing());
        return next;
    }

    private static SharedPreferences config() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("server_config", Context.MODE_PRIVATE);
    }

    /**
     * Sets the text directly, with no focus change or key events.
     */
    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }
}
