/*
 * Tests registration from the login form's 注册 link through sending a code, creating the account
 * and logging in, with the backend server started for each test. pickCityAndAddress drives the
 * real city picker and hands back an address result, fill types the remaining fields, and the SMS
 * code is read back from the server. The daily code count is kept in the default preferences under
 * today() followed by the phone, so tests can read or preset it. After registering, helpers from
 * MainActivityTest and GrabFragmentTest check that the new account sees its city's orders.
 */
package com.zenvitra.jiamitem.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvitra.Backend;
import com.zenvitra.cache.SharedPreferencesHelper;
import com.zenvitra.jiamitem.MainActivity;
import com.zenvitra.jiamitem.MainActivityTest;
import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.common.SelectCityActivity;
import com.zenvitra.jiamitem.grab.GrabFragmentTest;
import com.zenvitra.jiamitem.grab.SearchAddressActivity;
import com.zenvitra.util.Contant;
import com.zenvitra.util.UserManage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import stubserver.BackendServer;

/** Register: login form 注册 → RegisterActivity → code, account, auto-login → MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private static final String PHONE = "13700001111";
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
    public void registerSendsCodeStoresAccountAndLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register).performClick();
        // The register screen is started for a result with request code 100, which the login
        // screen answers later.
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, started.intent).setup().get();
        pickCityAndAddress(reg);
        assertEquals("广州", text(reg, R.id.tv_city));
        assertEquals("广州市海珠区阅江西路222号", text(reg, R.id.tv_address));

        type(reg, R.id.cellphone, PHONE);
        reg.findViewById(R.id.sendsmode).performClick();
        // The countdown on the send button confirms the code was sent, and the day's count for
        // this phone becomes 1.
        Backend.waitFor(() -> text(reg, R.id.sendsmode).endsWith("秒后重试"));
        assertEquals("我们已发送一条验证短信到您的手机,请注意查收!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new SharedPreferencesHelper().getSPInt(today() + PHONE, 0));

        // Uses the code the server issued, so the registration is accepted.
        fill(reg, server.lastSmsCode(PHONE));
        reg.findViewById(R.id.registerbutton).performClick();
        Backend.waitFor(reg::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        // The server stores md5 of the password plus Contant.PASS_STRING and the picked city's
        // code. The token it issued is the one saved locally, so registering also logs in.
        Map<String, Object> account = server.account(PHONE);
        assertEquals(Contant.md5("pass123" + Contant.PASS_STRING), account.get("passwordHash"));
        assertEquals("510000", account.get("cityCode"));
        assertEquals(account.get("token"), UserManage.getInstance().getLoginUserInfo().getToken());

        // Returning RESULT_OK for request 100 makes the login screen open MainActivity.
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // the hot city's code is the one the platform's 广州 orders carry
        GrabFragmentTest.locateAt(23.1064, 113.3245);
        MainActivity main = MainActivityTest.startMain(next);
        main.findViewById(R.id.ll_grab).performClick();
        // The grab tab lists 2 orders for the located position.
        Backend.waitFor(() -> GrabFragmentTest.grabRows(main) == 2);
    }

    @Test
    public void formDailyLimitWrongCodeAndNoNetworkAreRefused() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Asking for an address before any city is refused. Submitting the empty form stops at its
        // first field, the franchise name.
        reg.findViewById(R.id.tv_address).performClick();
        assertEquals("请先选择加盟商所在城市", ShadowToast.getTextOfLatestToast());
        reg.findViewById(R.id.registerbutton).performClick();
        assertEquals("加盟商名称不能为空", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.et_alliance_name, "二号店");
        type(reg, R.id.cellphone, PHONE);
        reg.findViewById(R.id.registerbutton).performClick();
        // With the name and phone filled, the city is the next missing item.
        assertEquals("请选择所在城市", ShadowToast.getTextOfLatestToast());

        // five codes already sent today: the app refuses the sixth itself
        new SharedPreferencesHelper().put(today() + PHONE, 5);
        // The app refuses on its own, so no code is ever issued by the server.
        reg.findViewById(R.id.sendsmode).performClick();
        assertEquals("今日发送验证码次数已达到最大限制", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastSmsCode(PHONE));

        // With city and address picked but a wrong code, the server refuses and creates no
        // account.
        pickCityAndAddress(reg);
        fill(reg, "000000");
        reg.findViewById(R.id.registerbutton).performClick();
        Backend.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.account(PHONE));

        // With no active network, the next submit fails locally with a toast and sends no request.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        reg.findViewById(R.id.registerbutton).performClick();
        assertEquals("当前网络不可用", ShadowToast.getTextOfLatestToast());
    }

    /** 城市 (hot 广州 in the real city picker) and 地址 open their pickers, which hand back their results. */
    private static void pickCityAndAddress(RegisterActivity reg) {
        reg.findViewById(R.id.tv_city).performClick();
        Intent cityReq = shadowOf(reg).getNextStartedActivity();
        assertEquals(SelectCityActivity.class.getName(), cityReq.getComponent().getClassName());
        SelectCityActivity cities = Robolectric.buildActivity(SelectCityActivity.class, cityReq).setup().get();
        RecyclerView list = cities.findViewById(R.id.recyclerView);
        // Waits for more than 7 rows so the hot-city part has loaded before row 3 is chosen.
        Backend.waitFor(() -> list.getAdapter().getItemCount() > 7);
        GrabFragmentTest.row(list, 3).performClick(); // 热门城市, 北京, 上海, 广州
        shadowOf(reg).receiveResult(cityReq, Activity.RESULT_OK, shadowOf(cities).getResultIntent());

        reg.findViewById(R.id.tv_address).performClick();
        Intent addrReq = shadowOf(reg).getNextStartedActivity();
        assertEquals(SearchAddressActivity.class.getName(), addrReq.getComponent().getClassName());
        // The address search is limited to the city just picked.
        assertEquals("广州", addrReq.getStringExtra("limitCity"));
        shadowOf(reg).receiveResult(addrReq, Activity.RESULT_OK, new Intent().putExtra("lat", 23.1064)
                .putExtra("lon", 113.3245).putExtra("addressfull", "广州市海珠区阅江西路222号"));
    }

    private static void fill(RegisterActivity reg, String code) {
        type(reg, R.id.et_alliance_name, "二号店");
        type(reg, R.id.et_contact_name, "王五");
        type(reg, R.id.cellphone, PHONE);
        type(reg, R.id.smode, code);
        type(reg, R.id.password, "pass123");
    }

    private static String today() {
        // Yields year, month and day as eight digits, which come before the phone in the counter
        // key.
        return new SimpleDateFormat("yyyyMMdd").format(new Date());
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
