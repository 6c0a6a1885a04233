/*
 * Checks MainActivity's tab bar and its start page against a local BackendServer, with a store
 * logged in before each test. logIn and startMain are static so other tests can reuse them. logIn
 * posts the login request synchronously and saves the returned user, so later requests carry its
 * token. One test clicks the tabs and checks that exactly one is selected, with its selected icon
 * and color. The other checks that the intent's type extra opens the grab page or starts the order
 * list.
 */
package com.zenvitra.jiamitem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.zenvitra.Backend;
import com.zenvitra.baselib.net.RequestBodyBuilder;
import com.zenvitra.jiamitem.grab.GrabFragmentTest;
import com.zenvitra.jiamitem.home.order.OrderActivity;
import com.zenvitra.net.ServiceManager;
import com.zenvitra.util.Contant;
import com.zenvitra.util.UserManage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.util.HashMap;
import java.util.Map;

import stubserver.BackendServer;

/** The main screen's four tabs and the start page the intent's "type" picks. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.start();
        // This must come after Backend.start, which clears the stored login and points requests at
        // the new server.
        logIn("13800000000", "123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs a store in through the app's login call and stores it as LoginActivity does. */
    public static void logIn(String phone, String password) {
        Map<String, String> map = new HashMap<>();
        map.put("contactTelephoneNum", phone);
        // The password is sent as the md5 of the plain password followed by Contant.PASS_STRING.
        map.put("password", Contant.md5(password + Contant.PASS_STRING));
        // blockingFirst waits on the calling thread for the reply, so a failing login throws here
        // and fails the setup.
        UserManage.getInstance().saveLoginUser(ServiceManager.getApiService()
                .login(RequestBodyBuilder.getBuilder().createBody(map)).blockingFirst().getData());
    }

    /** MainActivity with the overlay permission held (else it opens the overlay settings first). */
    public static MainActivity startMain(Intent intent) {
        // Set before buildActivity, so the permission is already held when setup runs the
        // activity's lifecycle.
        ShadowSettings.setCanDrawOverlays(true);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void tabsSwitchPagesAndExactlyOneLooksSelected() {
        MainActivity main = startMain(new Intent());
        ViewPager pager = main.findViewById(R.id.ViewPagerLayout);
        int[] tabs = {R.id.rl_worker, R.id.ll_grab, R.id.secondLinearLayout, R.id.threeLinearLayout};
        int[] icons = {R.id.firstImageView, R.id.iv_grab, R.id.secondImageView, R.id.threeImageView};
        int[] titles = {R.id.firstTextView, R.id.tv_title_grab, R.id.secondTextView, R.id.threeTextView};
        int[] on = {R.drawable.zhuyeyes, R.drawable.icon_grab_selected, R.drawable.messageyesp, R.drawable.meyes};
        int[] off = {R.drawable.zhuyenop, R.drawable.icon_grab, R.drawable.messagenopr, R.drawable.menop};
        // The order 1, 2, 3, 0 makes every click move away from the tab selected before and ends
        // on the start tab, so a selection that was not cleared would show.
        for (int tab : new int[]{1, 2, 3, 0}) {
            main.findViewById(tabs[tab]).performClick();
            assertEquals(tab, pager.getCurrentItem());
            for (int i = 0; i < 4; i++) {
                assertEquals(i == tab, main.findViewById(tabs[i]).isSelected());
                // Robolectric's shadow records which drawable resource a background was created
                // from, so the icon check compares resource ids, not pixels.
                assertEquals(i == tab ? on[i] : off[i],
                        shadowOf(main.findViewById(icons[i]).getBackground()).getCreatedFromResId());
                assertEquals(ContextCompat.getColor(main, i == tab ? R.color.buttoncolor : R.color.black),
                        ((TextView) main.findViewById(titles[i])).getCurrentTextColor());
            }
        }
    }

    @Test
    public void typeExtraOpensGrabPageOrOrdersOverWorkPage() {
        // The grab list needs a location, so it is set before any activity starts.
        GrabFragmentTest.locateAt(39.9037, 116.3976);
        for (int type : new int[]{1, 3}) {
            MainActivity main = startMain(new Intent().putExtra("type", type));
            assertEquals(1, ((ViewPager) main.findViewById(R.id.ViewPagerLayout)).getCurrentItem());
            assertEquals(true, main.findViewById(R.id.ll_grab).isSelected());
            // The wait inside the loop shows that each type loads rows, not just that it selects
            // the tab.
            Backend.waitFor(() -> GrabFragmentTest.grabRows(main) > 0); // loaded as the tab loads it
        }
        // A controller is kept so that newIntent can later be delivered to this same activity.
        // Type 2 keeps page 0 and starts OrderActivity.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("type", 2)).setup();
        assertEquals(0, ((ViewPager) c.get().findViewById(R.id.ViewPagerLayout)).getCurrentItem());
        assertEquals(OrderActivity.class.getName(),
                shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        // An intent delivered to the already open main screen must still switch it to the grab
        // page and load its rows.
        c.newIntent(new Intent().putExtra("type", 1));
        Backend.waitFor(() -> GrabFragmentTest.grabRows(c.get()) > 0);
    }
}
