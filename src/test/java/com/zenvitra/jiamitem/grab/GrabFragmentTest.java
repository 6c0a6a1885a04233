/*
 * Robolectric tests drive MainActivity's grab tab against a stub backend that starts before each
 * test, after which a store account logs in; both are torn down afterwards. Most tests put a GPS
 * fix in place, open the tab and wait for the first page of orders. They then find rows by order
 * number through the adapter's data and the RecyclerView's bound view holders. After a tap they
 * read the intent MainActivity or the detail screen started, build that activity by hand from the
 * intent, and check its views, the toasts and the order fields the stub server stored.
 */
package com.zenvitra.jiamitem.grab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenvitra.Backend;
import com.zenvitra.baselib.net.RequestBodyBuilder;
import com.zenvitra.cache.MapManager;
import com.zenvitra.entity.Order;
import com.zenvitra.jiamitem.MainActivity;
import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.ShowBigActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer;

/** The grab tab: location, the grab pool list with routes, filters, grabbing and the grab detail. */
@RunWith(RobolectricTestRunner.class)
public class GrabFragmentTest {

    /**
     * Stub backend for the current test; started in setUp and stopped in tearDown.
     */
    private BackendServer server;
    /**
     * The MainActivity the test opened, kept so tearDown can run it through pause, stop and
     * destroy.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        // The server must be up before login, because login goes through the real API client.
        server = Backend.start();
        login("13800000000", "123456");
    }

    @After
    public void tearDown() {
        // Null when the test never opened the grab tab, so the lifecycle calls are skipped.
        if (main != null) main.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void grabTabAsksLocationPermissionThenLoadsFirstPageFromThePosition() {
        GrabFragment grab = openGrabTab();
        // Opening the tab without a granted permission makes MainActivity request location with
        // code 101, and no orders load yet.
        assertEquals(101, shadowOf(main.get()).getLastRequestedPermission().requestCode);
        assertTrue(grab.mAdapter.getData().isEmpty());

        locateAt(39.9037, 116.3976); // 天安门, granted: the list loads with no second tap
        // Feeding the grant back by hand stands in for the system dialog's answer; the same code
        // 101 must be used.
        main.get().onRequestPermissionsResult(101, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Backend.waitFor(() -> !grab.mAdapter.getData().isEmpty());
        // The city is taken from the fix, and 556 m is the expected distance from that point to
        // G1003.
        assertEquals("北京市", MapManager.getInstance().getCurFullCity());
        assertEquals("距当前位置：556米", text(row(grab, "G1003"), R.id.tv_cur_distance));
    }

    @Test
    public void listShowsRowsWithRoutesAndPagesToTheEnd() {
        GrabFragment grab = located();
        // Expected service times move with today's date, so the test builds the label from the
        // current day rather than a fixed date.
        String tomorrow = LocalDate.now().plusDays(1).toString();
        View near = row(grab, "G1003");
        assertEquals("服务类型：日常保洁", text(near, R.id.info_title));
        assertEquals("地点：东城区", text(near, R.id.info_address));
        assertEquals("时间：" + tomorrow + " 09:00", text(near, R.id.info_time));
        assertEquals("金额：￥120", text(near, R.id.info_rmb));
        // The bus cell shows duration and distance separated by four spaces; with no bus line the
        // next cell shows 暂无.
        assertEquals("1分钟    556米", text(near, R.id.tv_bus));
        assertEquals("暂无", text(near, R.id.tv_bus_line));
        assertEquals("电动车耗时：2分钟    556米", text(near, R.id.tv_ride));
        // An open order keeps its grab button enabled, while G1005 below shows 已抢 and is disabled.
        assertTrue(near.findViewById(R.id.tv_grab).isEnabled());
        View far = row(grab, "G1004");
        assertEquals("服务类型：其他", text(far, R.id.info_title));
        assertEquals("距当前位置：11公里", text(far, R.id.tv_cur_distance));
        View taken = row(grab, "G1005");
        assertEquals("已抢", text(taken, R.id.tv_grab));
        assertFalse(taken.findViewById(R.id.tv_grab).isEnabled());

        SmartRefreshLayout refresh = grab.getView().findViewById(R.id.refreshLayout);
        // A first page holds 10 rows. Page 2 adds 3 more to make 13, and a third load-more finds
        // nothing and shows the end toast.
        assertEquals(10, grab.mAdapter.getData().size());
        Backend.offline(server, () -> { // a failed load-more: the next one asks for the same page
            refresh.autoLoadMore();
            Backend.waitFor(() -> ShadowToast.showedToast("当前网络不可用，请稍后重试"));
        });
        // Because the offline attempt failed, this retry still fetches page 2 rather than skipping
        // to page 3.
        refresh.autoLoadMore();
        Backend.waitFor(() -> grab.mAdapter.getData().size() == 13);
        // G2001 is on the server but lies in another city, so it never joins the list.
        assertFalse(numbers(grab).contains("G2001")); // another city
        refresh.autoLoadMore();
        Backend.waitFor(() -> ShadowToast.showedToast("没有更多数据了"));
        assertEquals(13, grab.mAdapter.getData().size());
        // Idling ten minutes of looper time lets a new fix arrive, and that fix replaces the 13
        // rows with page 1 only.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10)); // the next fix reloads page 1
        Backend.waitFor(() -> grab.mAdapter.getData().size() == 10);
        refresh.autoLoadMore();
        Backend.waitFor(() -> grab.mAdapter.getData().size() == 13);
        // A pull-to-refresh likewise goes back to the first page of 10 rows.
        refresh.autoRefresh();
        Backend.waitFor(() -> grab.mAdapter.getData().size() == 10);
    }

    @Test
    public void timeAndAddressFiltersReloadAndResetClearsThem() {
        GrabFragment grab = located();
        View root = grab.getView();
        assertTrue(numbers(grab).contains("G1001"));
        root.findViewById(R.id.tv_sel_time).performClick();
        // Idling lets the time picker dialog show before its positive button is pressed with the
        // default choice.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The chosen time drops G1001, leaving G1003 first.
        Backend.waitFor(() -> !numbers(grab).contains("G1001"));
        assertEquals("G1003", numbers(grab).get(0));
        // The label takes the month-day hour:minute form, e.g. 12-01 09:00.
        assertTrue(text(root, R.id.tv_sel_time).matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        root.findViewById(R.id.tv_sel_address).performClick();
        // The address search is started for a result, so it is built here from that intent and its
        // result is fed back below.
        Intent search = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        SearchAddressActivity place = Robolectric.buildActivity(SearchAddressActivity.class, search).setup().get();
        ((EditText) place.findViewById(R.id.et_search)).setText("中关村");
        RecyclerView tips = place.findViewById(R.id.recyclerView);
        // Waits for exactly one tip and for the spinner to be gone, so the tap does not land on a
        // half-loaded list.
        Backend.waitFor(() -> tips.getAdapter().getItemCount() == 1 && !loading(place.getWindow().getDecorView()));
        row(tips, 0).performClick();
        shadowOf(main.get()).receiveResult(search, android.app.Activity.RESULT_OK, shadowOf(place).getResultIntent());
        assertEquals("中关村", text(root, R.id.tv_sel_address));
        // Routes and distances are now measured from the picked address, which puts G1004 at 79 m
        // and first in the list.
        Backend.waitFor(() -> text(row(grab, "G1004"), R.id.tv_bus).equals("1分钟    79米"));
        assertEquals("距当前位置：79米", text(row(grab, "G1004"), R.id.tv_cur_distance));
        assertEquals("G1004", numbers(grab).get(0)); // nearest the picked address first
        assertFalse(numbers(grab).contains("G1001"));

        // Reset clears both labels and reloads, and distances return to the GPS fix, so G1004 is
        // again 11 km away.
        root.findViewById(R.id.btn_reset).performClick();
        Backend.waitFor(() -> numbers(grab).contains("G1001"));
        assertEquals("", text(root, R.id.tv_sel_time));
        assertEquals("", text(root, R.id.tv_sel_address));
        assertEquals("距当前位置：11公里", text(row(grab, "G1004"), R.id.tv_cur_distance));
    }

    @Test
    public void grabTakesTheOrderAndOpensTheOrdersListingIt() {
        GrabFragment grab = located();
        row(grab, "G1003").findViewById(R.id.tv_grab).performClick();
        Backend.waitFor(() -> "已抢".equals(text(row(grab, "G1003"), R.id.tv_grab)));
        assertTrue(ShadowToast.showedToast("抢单成功，请尽快派单"));
        // 1001 is the store id of the account logged in by setUp, written onto the order by the
        // grab.
        assertEquals(1001, server.order("G1003").get("allianceIds").getAsLong());
        // A successful grab leads to OrderActivity, which is built and then checked for the new
        // order at its head.
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), next.getComponent().getClassName());
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class, next).setup().get();
        RecyclerView list = orders.findViewById(R.id.recyclerView);
        Backend.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // The grab list shows only the district, but the order listing shows the full street
        // address.
        assertEquals("地点：东城区王府井大街138号", text(row(list, 0), R.id.info_address)); // newest first
    }

    @Test
    public void grabOfAnOrderTakenMeanwhileOrByAStoreWithoutNumber() {
        GrabFragment grab = located();
        // The server already holds another store's id, yet the list still offers the grab; the
        // grab call finds the order taken.
        server.order("G1004").addProperty("allianceIds", 2001); // another store was quicker
        row(grab, "G1004").findViewById(R.id.tv_grab).performClick();
        Backend.waitFor(() -> "已抢".equals(text(row(grab, "G1004"), R.id.tv_grab)));
        assertTrue(ShadowToast.showedToast("手慢了，订单已被其他加盟商抢走"));
        // A lost grab leaves the button showing 已抢 but opens no order screen.
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        // This account's last field is empty, unlike the JM0002 account below.
        server.addAccount("13900000001", Contant.md5("pw" + Contant.PASS_STRING), "新店", "王五", "100000", "A", "");
        login("13900000001", "pw");
        row(grab, "G1006").findViewById(R.id.tv_grab).performClick();
        // The toast is read at once without waiting, so the check happens before any request, and
        // the server keeps allianceIds at 0.
        assertEquals("没有归属信息，请联系客服", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.order("G1006").get("allianceIds").getAsLong());
    }

    @Test
    public void orderRejectedByAStoreCanBeGrabbedByAnother() {
        // The order is rejected while the setUp account is still logged in, and a second store
        // then logs in and grabs it.
        ServiceManager.getApiService().rejectOrder(RequestBodyBuilder.getBuilder()
                .add("orderNum", "PT202612010001").build()).blockingFirst();
        server.addAccount("13900000002", Contant.md5("pw" + Contant.PASS_STRING), "二号店", "王五", "100000", "A", "JM0002");
        login("13900000002", "pw");
        GrabFragment grab = located();
        row(grab, "PT202612010001").findViewById(R.id.tv_grab).performClick();
        Backend.waitFor(() -> "已抢".equals(text(row(grab, "PT202612010001"), R.id.tv_grab)));
        // The second store's id, 1002, replaces the rejecting store's on the order.
        assertEquals(1002, server.order("PT202612010001").get("allianceIds").getAsLong());
    }

    @Test
    public void rowOpensDetailWithCodeImageNavigationAndShare() {
        GrabFragment grab = located();
        row(grab, "G1006").performClick();
        GrabDetailActivity detail = Robolectric.buildActivity(GrabDetailActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        assertEquals("深度保洁", text(detail.getWindow().getDecorView(), R.id.tv_order_type));
        View d = detail.getWindow().getDecorView();
        assertEquals(LocalDate.now().plusDays(2) + " 16:00", text(d, R.id.tv_service_time));
        assertEquals("需要代收费用", text(d, R.id.tv_is_charge));
        assertEquals("丰台区", text(d, R.id.address));
        // The customer phone is masked in its middle four digits.
        assertEquals("139****2222", text(d, R.id.tv_phone));
        assertEquals("300", text(d, R.id.tv_order_amount));
        assertEquals("58同城订单，放心付", text(d, R.id.tv_remark));

        d.findViewById(R.id.code58).performClick();
        Intent big = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShowBigActivity.class.getName(), big.getComponent().getClassName());
        // The enlarged image URL is built from the server's base URL plus the order's asset path.
        assertEquals(server.baseUrl() + "/assets/code58_G1006.png", big.getStringExtra("zoomurl"));

        d.findViewById(R.id.rl_address).performClick();
        Intent navi = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", navi.getPackage());
        // The navigation intent targets a map app's package and carries the order's coordinates as
        // the destination.
        assertTrue(navi.getDataString().startsWith("amapuri://route/plan/?dlat=39.8652&dlon=116.3786"));

        File shot = new File(Environment.getExternalStorageDirectory(), "a.jpg");
        // The file is deleted first, so a non-zero length proves the share just wrote it.
        shot.delete();
        d.findViewById(R.id.title_right_img_btn).performClick();
        assertTrue(shot.length() > 0); // the card image handed to the WeChat SDK's sendReq
    }

    @Test
    public void detailHidesMissingCodeAndRemarkAndAsksLocationBeforeNavigation() {
        // Blanking the street address leaves only the district, and the share card shows 其他 in
        // place of the address.
        server.order("G1004").addProperty("address", ""); // only its district is known
        GrabFragment grab = located();
        GrabDetailActivity detail = detail(grab, "G1004");
        View d = detail.getWindow().getDecorView();
        assertEquals("海淀区", text(d, R.id.address));
        assertEquals("…", text(d, R.id.tv_share_address));
        assertEquals("其他", text(d, R.id.tv_order_type));
        assertEquals("不需要代收费用", text(d, R.id.tv_is_charge));
        // The code image row and the remark row are hidden when the order has none.
        assertEquals(View.GONE, d.findViewById(R.id.code58ll).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.rl_remark).getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        d.findViewById(R.id.rl_address).performClick();
        // Navigation asks for location with code 200 when the permission is denied, and starts
        // nothing yet.
        assertEquals(200, shadowOf(detail).getLastRequestedPermission().requestCode);
        // Draining this intent makes the null check after the denial see only navigation starts.
        shadowOf(detail).getNextStartedActivity(); // the system's permission dialog
        String[] fine = {Manifest.permission.ACCESS_FINE_LOCATION};
        detail.onRequestPermissionsResult(200, fine, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("未开启定位权限,请手动到设置去开启权限", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
        // A later grant goes straight on to the navigation intent without a second tap.
        detail.onRequestPermissionsResult(200, fine, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("com.autonavi.minimap", shadowOf(detail).getNextStartedActivity().getPackage());

        // G1003 has a remark, so its detail shows the row that G1004 hid.
        assertEquals(View.VISIBLE, detail(grab, "G1003").findViewById(R.id.rl_remark).getVisibility());
    }

    // ---- helpers (also used by SearchAddressActivityTest) ----

    static void login(String phone, String password) {
        // The password is hashed as md5 of the plain text plus PASS_STRING, the call blocks for
        // the first response, and its data becomes the saved login user.
        UserManage.getInstance().saveLoginUser(ServiceManager.getApiService().login(RequestBodyBuilder.getBuilder()
                .add("contactTelephoneNum", phone).add("password", Contant.md5(password + Contant.PASS_STRING))
                .build()).blockingFirst().getData());
    }

    /** Grants location and puts a GPS fix into Android's LocationManager. */
    public static void locateAt(double lat, double lon) {
        // The permission is granted before the fix is set, so the fragment can read the last known
        // GPS location without a prompt.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private GrabFragment openGrabTab() {
        // Sets the main field here so tearDown closes this activity.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.ll_grab).performClick();
        // Tapping ll_grab only switches tabs, so the fragment is looked up in the fragment manager
        // rather than created.
        return grabPage(main.get());
    }

    /** The rows the grab page of a MainActivity lists. */
    public static int grabRows(MainActivity main) {
        return grabPage(main).mAdapter.getData().size();
    }

    private static GrabFragment grabPage(MainActivity main) {
        // Returns the first GrabFragment attached to the activity, or fails the test when none is
        // present.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof GrabFragment) return (GrabFragment) f;
        }
        throw new AssertionError("no grab page");
    }

    /** The grab tab tapped with a position at 天安门 and its first page loaded. */
    private GrabFragment located() {
        locateAt(39.9037, 116.3976);
        GrabFragment grab = openGrabTab();
        // Waits for the first page, then drains every intent MainActivity started, so a test's
        // next getNextStartedActivity sees only what it triggered.
        Backend.waitFor(() -> !grab.mAdapter.getData().isEmpty());
        while (shadowOf(main.get()).getNextStartedActivity() != null) ; // MainActivity's overlay permission
        return grab;
    }

    private GrabDetailActivity detail(GrabFragment grab, String orderNum) {
        // A tap on the row starts the detail for that order, which is then built by hand from the
        // intent.
        row(grab, orderNum).performClick();
        return Robolectric.buildActivity(GrabDetailActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
    }

    private static List<String> numbers(GrabFragment grab) {
        List<String> numbers = new ArrayList<>();
        // Order numbers in adapter order, which is also the row position used by row.
        for (Order o : grab.mAdapter.getData()) numbers.add(o.getOrderNum());
        return numbers;
    }

    private static View row(GrabFragment grab, String orderNum) {
        // An order not in the list gives index -1, for which no view holder exists, so the lookup
        // then fails.
        return row(grab.getView().findViewById(R.id.recyclerView), numbers(grab).indexOf(orderNum));
    }

    public static View row(RecyclerView list, int position) {
        // Scrolling and then idling the main looper makes the RecyclerView lay out and bind that
        // position, so its view holder can be found.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View root, int id) {
        // The id must name a TextView or a subclass such as EditText, otherwise the cast fails.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Whether a loading spinner (the screen's loading state) is on screen. */
    static boolean loading(View v) {
        // isShown is false when any ancestor is hidden, so a spinner inside a hidden container
        // does not count.
        if (v instanceof ProgressBar) return v.isShown();
        if (v instanceof ViewGroup) {
            // Depth-first search that stops at the first visible ProgressBar; leaves of other
            // types give false.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (loading(((ViewGroup) v).getChildAt(i))) return true;
            }
        }
        return false;
    }
}
