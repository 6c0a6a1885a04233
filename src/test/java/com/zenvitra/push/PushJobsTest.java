/*
 * Checks the push side of the app: notification channels made at start, how a delivered UMeng
 * message picks a channel or starts the float window service, what taps open, and the push alias
 * set at login. Messages come from msg(), whose JSON custom payload carries the type that drives
 * routing, and go in through PushAgent.deliver or click. setUp fixes the local clock at 14:30 by
 * moving the default time zone; tearDown restores the zone and stops the backend server when
 * login() started one. last() checks the count of shown notifications before returning the newest,
 * so each test counts every notification it causes.
 */
package com.zenvitra.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.zenvitra.Backend;
import com.zenvitra.cache.SharedPreferencesHelper;
import com.zenvitra.jiamitem.MainActivity;
import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.home.order.OrderActivity;
import com.zenvitra.jiamitem.login.LoginActivity;
import com.zenvitra.util.Contant;
import com.zenvitra.util.UserManage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import stubserver.BackendServer;
import widget.floatview.FloatWindowService;

/** Push jobs: channels, pushed messages, taps, the float window and the push alias. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    /**
     * Used both as the login user name and as the expected push alias.
     */
    private static final String PHONE = "13812340010";
    private Application app;
    private NotificationManager nm;
    private PushAgent agent;
    /**
     * The preferences file holding the push switches the tests set: isRemindnanny, grab_push_type
     * and isNoDisturbing.
     */
    private SharedPreferencesHelper config;
    /**
     * Saved at start and restored in tearDown because clockAt changes the JVM-wide default zone.
     */
    private TimeZone zone;
    private BackendServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        nm = app.getSystemService(NotificationManager.class);
        agent = PushAgent.getInstance(app);
        config = new SharedPreferencesHelper("config");
        zone = TimeZone.getDefault();
        // 14:30 lies outside the 23:00 to 05:59 quiet hours, so tests that set no time get normal
        // channel routing.
        clockAt(14, 30);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        if (server != null) server.stop();
    }

    @Test
    public void startCreatesFiveChannels() {
        // The channels already exist before any push is delivered, so they are created while the
        // application starts.
        assertEquals(5, shadowOf(nm).getNotificationChannels().size());
        // The grab and new-order channels share the grab_order raw sound, addressed by package
        // name and resource id.
        Uri grabSound = Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.grab_order);
        for (String id : new String[]{"channel_grab_default", "channel_grab_always", "channel_order_new"}) {
            NotificationChannel c = nm.getNotificationChannel(id);
            assertEquals(NotificationManager.IMPORTANCE_HIGH, c.getImportance());
            assertEquals(grabSound, c.getSound());
            assertTrue(c.shouldShowLights());
        }
        assertEquals("抢单响不停", nm.getNotificationChannel("channel_grab_always").getName());
        assertArrayEquals(new long[]{100, 200, 300, 200},
                nm.getNotificationChannel("channel_grab_default").getVibrationPattern());
        assertFalse(nm.getNotificationChannel("channel_order_new").shouldVibrate());
        // The silent grab channel has default importance and no sound, vibration or lights.
        NotificationChannel none = nm.getNotificationChannel("channel_grab_none");
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, none.getImportance());
        assertNull(none.getSound());
        assertFalse(none.shouldVibrate() || none.shouldShowLights());
        NotificationChannel def = nm.getNotificationChannel("channel_default");
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, def.getSound());
        assertTrue(def.shouldVibrate());
    }

    @Test
    public void dispatchedOrderPushStartsFloatAndNotifiesOnOrderChannel() {
        // A type 2 (dispatched order) push both starts FloatWindowService with the parsed extra
        // and posts a notification on channel_order_new.
        agent.deliver(msg(2, "新派单"));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(FloatWindowService.class.getName(), service.getComponent().getClassName());
        assertEquals("action_not_full_screen_touch_able", service.getAction());
        assertEquals(2, ((PushExtraBean) service.getSerializableExtra("pushExtra")).type);
        Notification n = last(1);
        assertEquals("channel_order_new", n.getChannelId());
        assertEquals("新派单", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The tap intent opens MainActivity carrying the push type, which MainActivity uses to
        // choose its page.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(2, tap.getIntExtra("type", 0));
    }

    @Test
    public void eachTypeFollowsItsSwitch() {
        // With isRemindnanny at 0 a type 1 push posts nothing; at 1 it posts on channel_default
        // and starts no float service.
        config.put("isRemindnanny", 0);
        agent.deliver(msg(1, "排班提醒"));
        assertEquals(0, shadowOf(nm).size());
        config.put("isRemindnanny", 1);
        agent.deliver(msg(1, "排班提醒"));
        assertEquals("channel_default", last(1).getChannelId());
        assertNull(shadowOf(app).getNextStartedService());

        // grab_push_type picks the channel for type 3; channel_grab_none posts nothing, so the
        // count stays at 1.
        config.put("grab_push_type", "channel_grab_none");
        agent.deliver(msg(3, "新抢单"));
        assertEquals(1, shadowOf(nm).size());
        config.put("grab_push_type", "channel_grab_always");
        agent.deliver(msg(3, "新抢单"));
        assertEquals("channel_grab_always", last(2).getChannelId());
        // In the foreground a grab push starts no float service; after toBackground the same push
        // starts one carrying type 3.
        assertNull(shadowOf(app).getNextStartedService());
        toBackground();
        agent.deliver(msg(3, "新抢单"));
        assertEquals(3, ((PushExtraBean) shadowOf(app).getNextStartedService().getSerializableExtra("pushExtra")).type);
        assertEquals("channel_grab_always", last(3).getChannelId());

        // A message with no custom payload falls back to the upush_default channel.
        UMessage plain = msg(0, "公告");
        plain.custom = null;
        agent.deliver(plain);
        assertEquals("upush_default", last(4).getChannelId());
    }

    @Test
    public void quietHoursFrom23To0559UseSdkNotification() {
        config.put("isNoDisturbing", true);
        // Times paired with expected channels: 22:30 and 06:30 are outside quiet hours and keep
        // channel_default, 23:30 and 05:30 are inside and go to upush_default; each delivery adds
        // one notification, so last(i + 1) also checks the count.
        int[][] times = {{22, 30}, {23, 30}, {5, 30}, {6, 30}};
        String[] channels = {"channel_default", "upush_default", "upush_default", "channel_default"};
        for (int i = 0; i < times.length; i++) {
            clockAt(times[i][0], times[i][1]);
            agent.deliver(msg(1, "排班提醒"));
            assertEquals(channels[i], last(i + 1).getChannelId());
        }
        // With the switch off, 23:30 routes normally again.
        config.put("isNoDisturbing", false);
        clockAt(23, 30);
        agent.deliver(msg(1, "排班提醒"));
        assertEquals("channel_default", last(5).getChannelId());
    }

    @Test
    public void tapOnCustomPushOpensMainOnItsPage() {
        ShadowSettings.setCanDrawOverlays(true);
        login();
        // Tapping a grab push (type 3) opens MainActivity on pager page 1.
        agent.click(msg(3, "新抢单"));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, open).setup();
        ViewPager pager = main.get().findViewById(R.id.ViewPagerLayout);
        assertEquals(1, pager.getCurrentItem());

        // A dispatched-order tap, handed to the running MainActivity as a new intent, moves the
        // pager to page 0 and starts OrderActivity.
        agent.click(msg(2, "新派单"));
        main.newIntent(shadowOf(app).getNextStartedActivity());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(OrderActivity.class.getName(),
                shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void floatShowsLatestPushedOrderAndTapOpensMain() {
        ShadowSettings.setCanDrawOverlays(true);
        // In the background each grab push starts the float service; each started intent is run
        // through a service built from it, with start ids 1 and 2.
        toBackground();
        agent.deliver(msg(3, "抢单A"));
        Robolectric.buildService(FloatWindowService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        agent.deliver(msg(3, "抢单B"));
        Robolectric.buildService(FloatWindowService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 2);
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(WindowManager.class));
        List<View> floats = wm.getViews();
        // Two starts leave a single float view, which shows the later push's title and the message
        // text.
        assertEquals(1, floats.size());
        View shown = floats.get(0);
        assertEquals("抢单B", ((TextView) shown.findViewById(R.id.tv_float_title)).getText().toString());
        assertEquals("订单详情", ((TextView) shown.findViewById(R.id.tv_float_content)).getText().toString());

        // Tapping the float opens MainActivity with type 3 and removes the view from the window
        // manager.
        shown.performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(3, open.getIntExtra("type", 0));
        assertTrue(wm.getViews().isEmpty());
    }

    @Test
    public void loginSetsPushAliasAndClearedLoginRemovesIt() {
        Intent main = login();
        assertEquals(PHONE, agent.getAlias("userName"));
        // jumpLogin from a MainActivity deletes the userName alias and clears the stored login
        // user.
        LoginActivity.jumpLogin(Robolectric.buildActivity(MainActivity.class, main).setup().get());
        assertNull(agent.getAlias("userName"));
        assertNull(UserManage.getInstance().getLoginUserInfo());
    }

    /** Logs in through the login form against the backend stand-in; returns the MainActivity intent. */
    private Intent login() {
        // The backend starts only in tests that log in; tearDown stops it when this field is set.
        server = Backend.start();
        server.addAccount(PHONE, Contant.md5("secret1" + Contant.PASS_STRING), "一号店", "李四", "100000", "A", "JM0010");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(PHONE);
        ((EditText) login.findViewById(R.id.password)).setText("secret1");
        ((CheckBox) login.findViewById(R.id.cb)).setChecked(true);
        login.findViewById(R.id.login).performClick();
        // The login request is asynchronous, so the test polls for the started activity before
        // taking it.
        Backend.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    private static UMessage msg(int type, String title) {
        UMessage m = new UMessage();
        m.title = title;
        m.text = "订单详情";
        // The JSON is built by concatenation with no escaping, so a title must contain no quote or
        // backslash.
        m.custom = "{\"type\":" + type + ",\"title\":\"" + title + "\",\"content\":\"订单详情\"}";
        return m;
    }

    /** The n-th notification shown (the stand-in numbers them from 1), checking it is the newest. */
    private Notification last(int count) {
        // Asserting the count first makes index count - 1 the newest: last(3) fails unless exactly
        // three notifications exist and then returns the third.
        assertEquals(count, shadowOf(nm).size());
        return shadowOf(nm).getAllNotifications().get(count - 1);
    }

    private void toBackground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = app.getPackageName();
        // Marks the app process as cached importance, which the app reads as being in the
        // background.
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(info));
    }

    /** Moves the default time zone so that the clock Calendar.getInstance() reads shows hh:mm now. */
    private static void clockAt(int hour, int minute) {
        // Takes the minutes from current UTC time to the wanted time, wrapped into 0 to 1439, as a
        // positive GMT offset. Example: UTC 20:10 is 1210 and 05:30 is 330; (330 - 1210) % 1440 =
        // -880, plus 1440 is 560, so GMT+09:20, and 20:10 + 9:20 reads 05:30 locally.
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int now = utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE);
        int offset = ((hour * 60 + minute - now) % 1440 + 1440) % 1440;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:%02d", offset / 60, offset % 60)));
    }
}
