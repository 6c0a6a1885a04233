/*
 * Exercises the work tab of the main screen: a banner filled from the server, a grid of feature
 * cells whose clicks either start a screen or refuse with a toast depending on the logged-in
 * account's level, and the camera player opened from the monitor cell. Each test starts a fresh
 * server, logs in, starts the main screen and clicks grid cells through the click helper. Started
 * activities are read from Robolectric's record of what the main screen started.
 */
package com.zenvitra.jiamitem.home;

import static com.zenvitra.jiamitem.MainActivityTest.logIn;
import static com.zenvitra.jiamitem.MainActivityTest.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.stx.xhb.xbanner.XBanner;
import com.zenvitra.Backend;
import com.zenvitra.jiamitem.MainActivity;
import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.home.mall.MallActivity;
import com.zenvitra.jiamitem.home.order.LuDanActivity;
import com.zenvitra.jiamitem.home.order.OrderActivity;
import com.zenvitra.jiamitem.home.worker.WorkerActivity;
import com.zenvitra.jiamitem.monitor.PlayActivity;
import com.zenvitra.jiamitem.promotion.activity.MyPromotionActivity;
import com.zenvitra.util.Contant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** The 工作台 tab: banner, the feature grid and the camera screen its 视频监控 cell opens. */
@RunWith(RobolectricTestRunner.class)
public class WorkFragmentTest {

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
    public void bannerShowsImagesAndGridOpensEachScreen() {
        logIn("13800000000", "123456");
        MainActivity main = startMain(new Intent());
        // XBanner's first child is its ViewPager; waiting on the first page's drawable means the
        // images themselves have loaded, not just the pages.
        ViewPager bannerPager = (ViewPager) ((XBanner) main.findViewById(R.id.banner_1)).getChildAt(0);
        Backend.waitFor(() -> bannerPager.getChildCount() > 0
                && ((ImageView) bannerPager.getChildAt(0)).getDrawable() != null);
        assertEquals(3, bannerPager.getAdapter().getCount());

        Class<?>[] screens = {OrderActivity.class, LuDanActivity.class, WorkerActivity.class, PlayActivity.class,
                MallActivity.class, MyPromotionActivity.class};
        // peek leaves the recorded start in place while waiting, and get then removes it, so each
        // turn sees only the screen its own cell opened.
        for (int i = 0; i < screens.length; i++) {
            click(main, i);
            Backend.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // Cell 6 is refused for the demo account's level A: a toast and no started activity.
        click(main, 6);
        assertEquals("您是A级用户，权限不够，请升级成高级别客户", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void monitorCellPlaysTheCameraItNames() {
        logIn("13800000000", "123456");
        MainActivity main = startMain(new Intent());
        click(main, 3);
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("YOUR_VERIFY_CODE", play.getIntent().getStringExtra("verifyCode"));
        // Child 1 of the player view is expected to be a TextView naming the camera by its serial.
        TextView shown = (TextView) ((ViewGroup) play.findViewById(R.id.player_view)).getChildAt(1);
        assertTrue(shown.getText().toString().startsWith("摄像头 YOUR_DEVICE_SERIAL"));
    }

    @Test
    public void gridRulesFollowStoreLevelAndAccount() {
        // The stored password is md5 of the plain password followed by Contant.PASS_STRING, so
        // logging in with "pw" matches it.
        server.addAccount("13900000001", Contant.md5("pw" + Contant.PASS_STRING), "新店", "钱七", "100000", "未加盟", "");
        logIn("13900000001", "pw");
        MainActivity main = startMain(new Intent());
        // Cell 4 refuses at once for an unfranchised store, while cell 5's refusal comes after a
        // server reply, hence the toast reset and the wait for the next toast.
        click(main, 4);
        assertEquals("您是未加盟客户，没有权限。", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        click(main, 5);
        Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("您是未加盟级用户，权限不够，请升级成高级别客户", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        server.addAccount("18888888888", Contant.md5("pw" + Contant.PASS_STRING), "推广店", "孙八", "100000", "B", "JM0009");
        logIn("18888888888", "pw");
        MainActivity promoter = startMain(new Intent());
        GridView grid = promoter.findViewById(R.id.workview);
        // A promoter account with level B and a promotion code gets a four-cell grid whose fourth
        // cell is 我的推广.
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("我的推广", ((TextView) grid.getAdapter().getView(3, null, grid).findViewById(R.id.tv_title)).getText());
        click(promoter, 3);
        Backend.waitFor(() -> shadowOf(promoter).peekNextStartedActivity() != null);
        assertEquals(MyPromotionActivity.class.getName(),
                shadowOf(promoter).getNextStartedActivity().getComponent().getClassName());

        // a view made again (detached and attached) builds its grid afresh
        FragmentManager fm = promoter.getSupportFragmentManager();
        Fragment work = fm.getFragments().stream().filter(f -> f instanceof WorkFragment).findFirst().get();
        // commitNow applies each step immediately, so the view is destroyed and recreated before
        // the count is read; the count must stay 4 and not grow.
        fm.beginTransaction().detach(work).commitNow();
        fm.beginTransaction().attach(work).commitNow();
        assertEquals(4, ((GridView) promoter.findViewById(R.id.workview)).getAdapter().getCount());
    }

    private static void click(MainActivity main, int position) {
        GridView grid = main.findViewById(R.id.workview);
        // Builds a fresh cell view from the adapter instead of using a laid-out child, so any
        // position works whether or not its cell is on screen; the position doubles as the id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }
}
