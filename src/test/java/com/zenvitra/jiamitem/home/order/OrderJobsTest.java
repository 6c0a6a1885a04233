/*
 * Drives the order screens of the app end to end under Robolectric and checks both what the views
 * show and what the server stored. Each test starts a fresh server with three seeded workers, logs
 * in through LoginActivity, then opens a screen from the main grid and fills forms, taps rows or
 * answers dialogs. Moving between screens is simulated: `open` builds the activity that the
 * previous screen last started, and `back` hands a finished child's result to its parent. Every
 * activity is built through `start` and kept in `opened`, so tearDown can close them all before
 * the server stops.
 */
package com.zenvitra.jiamitem.home.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenvitra.Backend;
import com.zenvitra.baselib.bean.DataBean;
import com.zenvitra.entity.Order;
import com.zenvitra.jiamitem.MainActivity;
import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.ShowBigActivity;
import com.zenvitra.jiamitem.grab.SearchAddressActivity;
import com.zenvitra.jiamitem.login.LoginActivity;
import com.zenvitra.jiamitem.monitor.PlayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import stubserver.BackendServer;
import stubserver.OrderRoutes;

/** The order jobs, from the 工作台 grid through the real screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /**
     * Replaced in every setUp and stopped in tearDown; `fields` and `addOrder` read and write its
     * orders through OrderRoutes.
     */
    private BackendServer server;
    /**
     * Filled only by `start`, which `grid` and `open` also go through, so nested screens opened by
     * a test are closed as well.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Runs before each test, so every test begins logged in as the seeded account, with its
     * workers present and no orders beyond the server's own.
     */
    @Before
    public void setUp() {
        // A new server per test, so orders added or changed by one test cannot reach the next.
        server = Backend.start();
        // the worker list is newest first
        server.addWorker("13800000000", Map.of("id", 9, "name", "赵敏", "sex", 2, "telephone", "13933334444",
                "approvalStatus", 2, "skillLevel", "初级", "createTime", "2026-11-20 15:00:00", "cityCode", "100000"));
        // Only this worker carries a camera serial and code; cameraRowOpensPlayForItsWorker
        // expects both in the play intent.
        server.addWorker("13800000000", Map.of("id", 8, "name", "李强", "sex", 3, "telephone", "13922223333",
                "approvalStatus", 1, "skillLevel", "中级", "createTime", "2026-05-11 09:30:00", "cityCode", "100000",
                "cameraDeviceSerial", "D58210736", "cameraCode", "QWERTY"));
        server.addWorker("13800000000", Map.of("id", 7, "name", "王芳", "sex", 2, "telephone", "13911112222",
                "approvalStatus", 1, "skillLevel", "高级", "createTime", "2026-03-02 10:00:00", "cityCode", "100000"));
        // The real login screen is used, with the remember box ticked, rather than setting any
        // session state directly.
        LoginActivity login = start(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.username)).setText("13800000000");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        ((CheckBox) login.findViewById(R.id.cb)).setChecked(true);
        click(login, R.id.login);
        // Login answers asynchronously, so the test polls until the login screen has started its
        // next activity.
        Backend.waitFor(() -> shadowOf(login).getNextStartedActivity() != null);
    }

    @After
    public void tearDown() {
        // screens stay registered on the app-wide EventBus until destroyed
        for (ActivityController<?> c : opened) c.close();
        // Stopped only after the loop above has closed every screen.
        server.stop();
    }

    @Test
    public void entryPlacesOrderThatMyRecordLists() {
        // Cell 1 of the grid opens the order entry form.
        LuDanActivity form = grid(1, LuDanActivity.class);
        // The picked place supplies latitude 39.99, longitude 116.47 and city code 110105, which
        // reappear in the stored fields checked at the end.
        pickAddress(form);
        type(form, R.id.et_address_detail, "望京SOHO T1");
        pickTime(form);
        // The begin time shown by the form is kept so the expected end time can be worked out from
        // it.
        String begin = text(form, R.id.tv_order_time);
        // the hours a type's name states set the end
        pickType(form, "3", "家电清洗12小时");
        // Specification 2 is stored as quantity, worker count 2 as workerNum and 300 as amount;
        // the two wages make the list's "100 - 150".
        type(form, R.id.et_order_specification, "2");
        type(form, R.id.et_worker_num, "2");
        type(form, R.id.et_cur_wage, "100");
        type(form, R.id.et_max_wage, "150");
        type(form, R.id.et_amount, "300");
        // The woman button and the collect-fees button are stored as workerSex 2 and isCharge 1 in
        // the assertion below.
        click(form, R.id.rb_gender_woman);
        click(form, R.id.rb_collection_true);
        type(form, R.id.et_phone, "13912345678");
        type(form, R.id.et_order_remark, "自带工具");
        click(form, R.id.btn_commit);
        // The order is submitted asynchronously, and the form finishing is the sign that the reply
        // arrived.
        Backend.waitFor(form::isFinishing);
        assertTrue(toasted("下单成功"));

        // After placing the order the form has started the record list, which is built from that
        // intent.
        OrderActivity record = open(form, OrderActivity.class);
        RecyclerView rv = list(record);
        assertEquals("下单记录", text(record, R.id.title_text));
        assertEquals(1, rv.getAdapter().getItemCount());
        // The list joins the picked full address with the typed detail, and a new order shows as
        // not dispatched with a cancel button.
        assertEquals("服务类型：家电清洗|地点：北京市朝阳区望京街望京SOHO T1|工人报酬：100 - 150|未指派|取消",
                texts(row(rv, 0), R.id.info_title, R.id.info_address, R.id.info_content, R.id.info_status, R.id.tv_reject));
        Order placed = (Order) ((BaseQuickAdapter) rv.getAdapter()).getItem(0);
        // End equals begin plus the 12 hours in the type's name: a begin of 15:30 gives 03:30 on
        // the next day.
        String end = LocalDateTime.parse(begin, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")).plusHours(12)
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
        // The server keeps both times with ":00" seconds added, and createId 1001 is the store
        // that is logged in.
        assertEquals(begin + ":00|" + end + ":00|1001|110105|39.99|116.47|2|1|2|2|300|自带工具", fields(placed.getOrderNum(),
                "beginTime", "endTime", "createId", "cityCode", "latitude", "longitude", "workerSex", "isCharge", "workerNum",
                "quantity", "amount", "remark"));
    }

    @Test
    public void entryChecksFieldsInOrderAndAsksBeforeLeavingEdits() {
        LuDanActivity form = start(LuDanActivity.class, null);
        // Eleven nines exceed the int range (2147483647); the worker count is checked first, even
        // ahead of the address.
        type(form, R.id.et_worker_num, "99999999999");
        commit(form, "工人数量格式错误");
        // An empty worker count passes, since the next message asks for the address instead.
        type(form, R.id.et_worker_num, "");
        commit(form, "请选择服务地址");
        pickAddress(form);
        commit(form, "请输入详细地址");
        type(form, R.id.et_address_detail, "1号");
        commit(form, "请选择服务时间");
        // The time field opens a dialog of NumberPickers rather than a single picker.
        click(form, R.id.tv_order_time);
        AlertDialog picker = latestDialog();
        // every column to its earliest: the picker's start, i.e. now
        for (NumberPicker p : pickers(picker.getWindow().getDecorView(), new ArrayList<>())) {
            // NumberPicker.setValue does not notify its listener, so the listener is called by
            // hand to let the dialog see each new value.
            p.setValue(p.getMinValue());
            shadowOf(p).getOnValueChangeListener().onValueChange(p, 0, p.getValue());
        }
        // The earliest values equal the current time, which is less than an hour ahead, so the
        // choice is refused and the field stays empty.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("服务时间需大于当前时间1小时", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(form, R.id.tv_order_time));
        picker.dismiss();
        pickTime(form);
        commit(form, "请选择服务类型");
        pickType(form, "1", "日常保洁");
        commit(form, "请输入订单金额");
        type(form, R.id.et_amount, "200");
        commit(form, "请输入起拍价格");
        type(form, R.id.et_cur_wage, "120");
        commit(form, "请输入正常微信群价");
        // A start price of 120 against a group price of 119 fails; equal prices pass, so the rule
        // is start price less than or equal to group price.
        type(form, R.id.et_max_wage, "119");
        commit(form, "起拍价格应该小于等于正常微信群价");
        type(form, R.id.et_max_wage, "120");
        commit(form, "请输入客户联系电话");
        // Eleven digits are not enough: a number beginning with 12 is still refused as a bad phone
        // format.
        type(form, R.id.et_phone, "12345678901");
        commit(form, "手机号格式错误");
        // Every commit above failed validation, so the form never started another screen.
        assertNull(shadowOf(form).getNextStartedActivity());

        // With fields edited, leaving asks first and the form stays open until the positive button
        // is pressed.
        click(form, R.id.title_left_img_btn);
        AlertDialog leave = latestDialog();
        assertEquals("是否退出当前编辑？（退出后内容将不保存）", shadowOf(leave).getMessage().toString());
        assertFalse(form.isFinishing());
        leave.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.waitFor(form::isFinishing);

        // A fresh form with nothing typed leaves at once, without the dialog.
        LuDanActivity untouched = start(LuDanActivity.class, null);
        click(untouched, R.id.title_left_img_btn);
        assertTrue(untouched.isFinishing());
    }

    @Test
    public void typePickerFiltersMarksClearsAndReturnsType() throws InterruptedException {
        LuDanActivity form = start(LuDanActivity.class, null);
        click(form, R.id.tv_order_type);
        OrderTypeSearchListActivity picker = open(form, OrderTypeSearchListActivity.class);
        RecyclerView all = picker.findViewById(R.id.rc_all);
        RecyclerView hot = picker.findViewById(R.id.rc_hot);
        RecyclerView search = picker.findViewById(R.id.rc_search);
        // The type lists load asynchronously; the seeded data gives 8 types in all and 3 hot ones.
        Backend.waitFor(() -> all.getAdapter().getItemCount() == 8);
        assertEquals(3, hot.getAdapter().getItemCount());
        assertEquals("家电清洗", text(row(hot, 1), R.id.tv_type_name));

        type(picker, R.id.et_search, "保洁");
        Backend.waitFor(() -> search.getAdapter().getItemCount() == 2);
        // While a search is active the scroll view holding the full and hot lists is hidden.
        assertEquals(View.GONE, picker.findViewById(R.id.nscv).getVisibility());
        Spanned marked = (Spanned) ((TextView) row(search, 1).findViewById(R.id.tv_type_name)).getText();
        // In the second match the query begins at its third character, so the highlight span
        // starts at index 2.
        ForegroundColorSpan span = marked.getSpans(0, 4, ForegroundColorSpan.class)[0];
        assertEquals(2, marked.getSpanStart(span));
        assertEquals(ContextCompat.getColor(picker, R.color.c_e02020), span.getForegroundColor());

        // Clearing empties the field, hides the clear icon and shows the full and hot lists again.
        click(picker, R.id.iv_clear);
        assertEquals("", text(picker, R.id.et_search));
        assertEquals(View.GONE, picker.findViewById(R.id.iv_clear).getVisibility());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.nscv).getVisibility());

        // Android works a filter out on a worker thread (Robolectric's Filter runs it in place):
        // the rows stay as they are until the result reaches the UI thread
        Filter filter = ((Filterable) search.getAdapter()).getFilter();
        // The filtering step is called directly through reflection on a separate thread, outside
        // Filter's own scheduling.
        Thread worker = new Thread(() -> ReflectionHelpers.callInstanceMethod(filter, "performFiltering",
                ReflectionHelpers.ClassParameter.from(CharSequence.class, "维修")));
        worker.start();
        worker.join();
        // The 8 rows restored by the clear are still shown, so working out the filter does not
        // change the rows by itself.
        assertEquals(8, search.getAdapter().getItemCount());
        type(picker, R.id.et_search, "维修");
        Backend.waitFor(() -> search.getAdapter().getItemCount() == 1);
        // Tapping a result sets RESULT_OK on the picker, and `back` then delivers the chosen type
        // to the form.
        row(search, 0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        back(form, picker);
        assertEquals("家电维修", text(form, R.id.tv_order_type));
    }

    @Test
    public void listPagesByTwentyRefreshesAndShowsStatus() {
        // Adds 23 platform orders (createId 0) with status 3; together with the server's 4 own
        // orders that makes 27.
        for (int i = 1; i <= 23; i++) {
            addOrder("T" + (100 + i), 0, 3, "\"isSetOut\":0");
        }
        OrderActivity list = grid(0, OrderActivity.class);
        assertEquals("订单管理", text(list, R.id.title_text));
        RecyclerView rv = list(list);
        // A page holds 20 rows; the added orders come first, so the first row shows isSetOut 0 as
        // not yet set out and the time as MM-dd HH:mm.
        assertEquals(20, rv.getAdapter().getItemCount());
        assertEquals("未出发|时间：12-26 14:00|工人数量：1", texts(row(rv, 0), R.id.info_status, R.id.info_time, R.id.info_content));

        refresh(list).autoLoadMore();
        // The second page brings the other 7 rows, 20 plus 7 giving 27.
        Backend.waitFor(() -> rv.getAdapter().getItemCount() == 27);
        // Row 23 is the first of the server's own orders: completed, so it offers no reject
        // button.
        assertEquals("已完成", text(row(rv, 23), R.id.info_status));
        assertEquals(View.GONE, row(rv, 23).findViewById(R.id.tv_reject).getVisibility());
        // The order waiting for acceptance shows its status in the col_ff351d color and offers the
        // reject button.
        TextView waiting = row(rv, 25).findViewById(R.id.info_status);
        assertEquals("未接单", waiting.getText().toString());
        assertEquals(ContextCompat.getColor(list, com.zenvitra.baselib.R.color.col_ff351d), waiting.getCurrentTextColor());
        assertEquals("退单", text(row(rv, 25), R.id.tv_reject));

        // A third page finds nothing more and says so in a toast.
        refresh(list).autoLoadMore();
        assertTrue(toasted("没有更多数据了"));
        refresh(list).autoRefresh();
        // A refresh reloads from the first page, back to 20 rows.
        Backend.waitFor(() -> rv.getAdapter().getItemCount() == 20);
    }

    @Test
    public void creatorCancelsOthersRejectAndListsReload() {
        // Two orders entered by this store itself; with the 4 seeded ones the list holds 6, the
        // later one added coming first.
        addOrder("MINE1", 1001, 1, "");
        addOrder("MINE2", 1001, 2, "");
        OrderActivity list = grid(0, OrderActivity.class);
        RecyclerView rv = list(list);
        assertEquals(6, rv.getAdapter().getItemCount());

        // the creator's undispatched order: 取消, confirmed, cancelOrder
        row(rv, 1).findViewById(R.id.tv_reject).performClick();
        confirm("是否确认取消此订单？");
        Backend.waitFor(() -> "已取消".equals(text(row(rv, 1), R.id.info_status)));
        // Besides the shown status, the server now holds orderStatus 6 for this order.
        assertEquals(6, OrderRoutes.order(server, "MINE1").get("orderStatus").getAsInt());
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.tv_reject).getVisibility());

        // the creator's dispatched order (enableCancel 2) offers no button
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.tv_reject).getVisibility());

        // the platform's order: 退单, confirmed, recedeOrder; it leaves the list for the history
        Backend.waitFor(() -> rv.getAdapter().getItemCount() == 6);
        row(rv, 5).findViewById(R.id.tv_reject).performClick();
        confirm("是否确认对此订单进行退单操作？");
        Backend.waitFor(() -> rv.getAdapter().getItemCount() == 5);
        assertTrue(toasted("退单成功"));
        // Rejecting clears the order's allianceIds to 0 and records it, with a time, among store
        // 1001's rejected orders.
        assertEquals(0, OrderRoutes.order(server, "PT202612010001").get("allianceIds").getAsLong());
        JsonObject rejected = OrderRoutes.rejected(server, 1001).get(0);
        assertTrue(rejected.get("orderNum").getAsString().equals("PT202612010001") && rejected.has("recedeOrderTime"));

        // 退单 in the detail asks first, then closes; the list reloads on its event
        row(rv, 4).performClick();
        OrderDetailActivity detail = open(list, OrderDetailActivity.class);
        click(detail, R.id.btn_cancel);
        confirm("是否确认对此订单进行退单操作？");
        // The detail closes itself after confirming, and the list drops to 4 rows once it reloads
        // on the event.
        Backend.waitFor(() -> rv.getAdapter().getItemCount() == 4);
        assertTrue(detail.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the 放心单 image is really decoded
    public void detailShowsOrderAndCallsNavigatesShowsCodeShares() {
        OrderActivity list = grid(0, OrderActivity.class);
        RecyclerView rv = list(list);
        row(rv, 2).performClick();
        OrderDetailActivity detail = open(list, OrderDetailActivity.class);
        // The detail fills in from an asynchronous reply, so the test polls for the order type
        // before reading the other fields.
        Backend.waitFor(() -> "深度保洁".equals(text(detail, R.id.tv_order_type)));
        // The share card's address keeps only the first eight characters and ends with an
        // ellipsis.
        assertEquals("放心付|2026-12-28 09:00 - 12:00|需要代收费用|13700001111|北京市朝阳区建国路88号3号楼1201|260|带上吸尘器"
                + "|未接单|工人已联系客户|--|女|北京市朝阳区建国…", texts(decor(detail), R.id.tv_pay_type,
                R.id.tv_service_time, R.id.tv_is_charge, R.id.tv_telephone, R.id.address, R.id.tv_order_amount, R.id.tv_remark,
                R.id.tv_order_status, R.id.tv_call_status, R.id.tv_arriving_time, R.id.tv_share_sex, R.id.tv_share_address));
        // The worker's name keeps only its first character followed by two stars, and the phone
        // keeps its first three and last four digits.
        assertEquals("姓名：王**     女|电话：139****2222",
                texts(row(detail.findViewById(R.id.rc_worker), 0), R.id.tv_worker_name, R.id.tv_worker_phone));

        click(detail, R.id.re_telephone);
        Intent dial = shadowOf(detail).getNextStartedActivity();
        // The phone row starts a dial intent and does not place a call.
        assertEquals(Intent.ACTION_DIAL + " tel:13700001111", dial.getAction() + " " + dial.getDataString());

        click(detail, R.id.rl_address);
        // Without the fine location permission, tapping the address asks for it, and a denial ends
        // in a toast.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        String[] gps = {Manifest.permission.ACCESS_FINE_LOCATION};
        detail.onRequestPermissionsResult(200, gps, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(toasted("未开启定位权限,请手动到设置去开启权限"));
        // Once the permission is granted, the same tap starts navigation in a map app's package,
        // with the order's coordinates as dlat and dlon.
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        click(detail, R.id.rl_address);
        Intent navi = shadowOf(detail).getNextStartedActivity();
        assertTrue(navi.getPackage().equals("com.autonavi.minimap") && navi.getDataString().contains("dlat=39.908&dlon=116.469"));

        click(detail, R.id.code58);
        Intent big = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShowBigActivity.class.getName(), big.getComponent().getClassName());
        // The image address is built from the server's base URL and the order number.
        assertEquals(server.baseUrl() + "/images/fangxin/PT202612010002.png", big.getStringExtra("zoomurl"));
        ImageView image = start(ShowBigActivity.class, big).findViewById(R.id.zoomimage);
        // The zoom screen is started with that intent to check that the image is fetched and
        // decoded into a drawable.
        Backend.waitFor(() -> image.getDrawable() != null);

        assertTrue(shares(detail));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // 1080x1920
    public void dispatchAssignsTickedWorkersAndDetailThenRedispatches() {
        // newest first: 工人13 … 工人1, then 王芳, 李强, 赵敏; longer than the screen
        for (int i = 1; i <= 13; i++) {
            // Thirteen more workers, ids 21 to 33; with the three from setUp the pick list holds
            // 16, more than the screen can show.
            server.addWorker("13800000000", Map.of("id", 20 + i, "name", "工人" + i, "approvalStatus", 1,
                    "telephone", "13900001" + (100 + i)));
        }
        OrderActivity list = grid(0, OrderActivity.class);
        RecyclerView rv = list(list);
        row(rv, 3).performClick();
        OrderDetailActivity detail = open(list, OrderDetailActivity.class);
        assertEquals("派单", text(detail, R.id.btn_dispatch));
        click(detail, R.id.btn_dispatch);
        DispatchOrderActivity pick = open(detail, DispatchOrderActivity.class);
        RecyclerView workers = pick.findViewById(R.id.recyclerView);
        Backend.waitFor(() -> workers.getAdapter().getItemCount() == 16);
        // Submitting with nobody ticked is refused with a toast.
        click(pick, R.id.title_right_text);
        assertTrue(toasted("请选择工人"));
        // 赵敏 ticked at the end; back at the top, the recycled rows show their own workers unticked
        workers.scrollBy(0, 100000);
        View last = workers.findViewHolderForAdapterPosition(15).itemView;
        assertEquals("工人姓名：赵敏|工人状态：审核中", texts(last, R.id.tv_name, R.id.tv_status));
        last.findViewById(R.id.checkbox).performClick();
        // Back at the top the rows are recycled views, so an unticked box shows that a tick is
        // kept per worker and not per view.
        workers.scrollBy(0, -100000);
        for (int i = 0; i < workers.getChildCount(); i++) {
            assertFalse(((CheckBox) workers.getChildAt(i).findViewById(R.id.checkbox)).isChecked());
        }
        // Ticks the first row, the worker added last, as a second choice.
        workers.getChildAt(0).findViewById(R.id.checkbox).performClick();
        click(pick, R.id.title_right_text);
        Backend.waitFor(pick::isFinishing);
        assertTrue(toasted("派单成功"));
        JsonObject o = OrderRoutes.order(server, "PT202612010001");
        assertEquals(2, o.get("orderStatus").getAsInt());
        // The stored workerList holds the worker ticked at the end of the list at index 1, and the
        // order moves to status 2.
        assertEquals(9, o.getAsJsonArray("workerList").get(1).getAsJsonObject().get("id").getAsLong());

        // Once the pick screen's result is delivered, the detail finishes as well.
        back(detail, pick);
        assertTrue(detail.isFinishing());
        back(list, detail);
        // The list reloads after the detail closes, and row 3 now shows as waiting for acceptance.
        Backend.waitFor(() -> "未接单".equals(text(row(rv, 3), R.id.info_status)));
        row(rv, 3).performClick();
        OrderDetailActivity again = open(list, OrderDetailActivity.class);
        // A dispatched order labels the button as a redispatch, and its detail lists both workers.
        assertEquals("改派", text(again, R.id.btn_dispatch));
        assertEquals(2, ((RecyclerView) again.findViewById(R.id.rc_worker)).getAdapter().getItemCount());

        // 改派 is offered for a completed order too; the server refuses it
        row(rv, 0).performClick();
        OrderDetailActivity done = open(list, OrderDetailActivity.class);
        click(done, R.id.btn_dispatch);
        DispatchOrderActivity redo = open(done, DispatchOrderActivity.class);
        RecyclerView redoRows = redo.findViewById(R.id.recyclerView);
        Backend.waitFor(() -> redoRows.getAdapter().getItemCount() == 16);
        ((CheckBox) row(redoRows, 2).findViewById(R.id.checkbox)).setChecked(true);
        click(redo, R.id.title_right_text);
        // The server refuses the redispatch with a toast, and the submit button is enabled again
        // afterwards.
        Backend.waitFor(() -> toasted("订单当前状态不能改派"));
        assertTrue(redo.findViewById(R.id.title_right_text).isEnabled());
    }

    @Test
    public void myOrderEditSavesNewValuesAndKeepsUntouchedOnes() {
        // The extra fields give the order a sex, a fee flag, both prices and a city, so the edit
        // can be checked to leave them alone.
        addOrder("MINE1", 1001, 1, "\"workerSex\":2,\"isCharge\":1,\"startingPrice\":\"100\",\"weChatPrice\":\"150\",\"cityCode\":\"310000\"");
        LuDanActivity form = grid(1, LuDanActivity.class);
        // The title's right text on the entry form opens the store's own order record.
        click(form, R.id.title_right_text);
        OrderActivity record = open(form, OrderActivity.class);
        RecyclerView rv = list(record);
        row(rv, 0).performClick();
        MyOrderDetailActivity mine = open(record, MyOrderDetailActivity.class);
        // The wage range here joins the two prices with a spaced dash, unlike the list's plain
        // hyphen.
        assertEquals("12-26 14:00|100  —  150", texts(decor(mine), R.id.tv_service_time, R.id.tv_worker_wage));
        // share and 修改 side by side, each under its own finger
        assertTrue(shares(mine));
        // Share and edit sit side by side in the title bar, so a real touch at the view's center
        // is sent instead of performClick.
        tap(mine, R.id.title_right_text);
        EditOrderActivity edit = open(mine, EditOrderActivity.class);
        assertEquals("2026-12-26 14:00", text(edit, R.id.tv_order_time));
        assertEquals("5号", text(edit, R.id.et_address_detail));
        assertTrue(((CompoundButton) edit.findViewById(R.id.rb_gender_woman)).isChecked());
        type(edit, R.id.et_worker_num, "99999999999");
        // The edit form applies the same worker count check as the entry form.
        commit(edit, "工人数量格式错误");
        type(edit, R.id.et_worker_num, "1");
        type(edit, R.id.et_amount, "360");
        type(edit, R.id.et_order_remark, "改到下午");
        pickType(edit, "4", "家电维修12小时");
        click(edit, R.id.btn_commit);
        Backend.waitFor(edit::isFinishing);
        // The detail redraws after the edit, and the share card shows the new type too.
        assertEquals("360|改到下午|家电维修12小时|家电维修12小时",
                texts(decor(mine), R.id.tv_order_amount, R.id.tv_remark, R.id.tv_order_type, R.id.tv_share_type));
        // what was left as it was stays so
        assertEquals("360|改到下午|2026-12-26 14:00:00|2026-12-27 02:00:00|2|1|39.935|310000", fields("MINE1",
                "amount", "remark", "beginTime", "endTime", "workerSex", "isCharge", "latitude", "cityCode"));

        // 修改 in the store's order detail: the edit comes back and redraws the detail
        OrderActivity all = grid(0, OrderActivity.class);
        RecyclerView allRows = list(all);
        row(allRows, 0).performClick();
        OrderDetailActivity detail = open(all, OrderDetailActivity.class);
        assertTrue(shares(detail));
        // The store's detail also offers editing beside share.
        tap(detail, R.id.title_right_text);
        EditOrderActivity edit2 = open(detail, EditOrderActivity.class);
        type(edit2, R.id.et_amount, "400");
        click(edit2, R.id.btn_commit);
        Backend.waitFor(edit2::isFinishing);
        back(detail, edit2);
        assertEquals("400", text(detail, R.id.tv_order_amount));
        // After the edit returns, the detail shows the new amount and sets RESULT_OK for its own
        // caller.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void detailsOfAnOrderWithoutAddressShareOnlyTheEllipsis() {
        // An empty address makes the share card show only the ellipsis.
        addOrder("NOADDR", 1001, 1, "\"address\":\"\"");
        LuDanActivity form = grid(1, LuDanActivity.class);
        click(form, R.id.title_right_text);
        OrderActivity record = open(form, OrderActivity.class);
        row(list(record), 0).performClick();
        // The store's own detail shows this at once; the full detail below fills in from a reply,
        // so it is polled.
        assertEquals("…", text(open(record, MyOrderDetailActivity.class), R.id.tv_share_address));
        OrderActivity all = grid(0, OrderActivity.class);
        row(list(all), 0).performClick();
        OrderDetailActivity detail = open(all, OrderDetailActivity.class);
        Backend.waitFor(() -> "…".equals(text(detail, R.id.tv_share_address)));
    }

    @Test
    public void cameraRowOpensPlayForItsWorker() {
        OrderActivity list = grid(0, OrderActivity.class);
        RecyclerView rv = list(list);
        // Only rows whose worker has a camera show the play button; row 2 shows none.
        assertEquals(View.GONE, row(rv, 2).findViewById(R.id.tv_play).getVisibility());
        row(rv, 1).findViewById(R.id.tv_play).performClick();
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        // The play screen gets the worker's camera serial and code as extras.
        assertEquals("D58210736/QWERTY", play.getStringExtra("deviceSerial") + "/" + play.getStringExtra("verifyCode"));
    }

    // ---- helpers ----

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start and resume and makes it visible; the
        // controller is kept for closing in tearDown.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    /** Taps a cell of the 工作台 grid and opens the screen it starts. */
    private <T extends Activity> T grid(int position, Class<T> type) {
        MainActivity main = start(MainActivity.class, null);
        GridView grid = main.findViewById(R.id.workview);
        // A real cell view from the adapter is passed with the position, which also stands as the
        // item id.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        return open(main, type);
    }

    /** Opens the screen started last. */
    private <T extends Activity> T open(Activity from, Class<T> type) {
        // Fails the test if the screen started last is not of the expected class, and otherwise
        // builds that screen from the same intent.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    /** Hands the finished child's result back to the screen that started it. */
    private void back(Activity parent, Activity child) {
        // The child's own starting intent is passed so the parent can match the result to its
        // request.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        Backend.waitFor(() -> true);
    }

    private void pickAddress(Activity form) {
        click(form, R.id.et_address);
        Intent search = shadowOf(form).getNextStartedActivity();
        assertEquals(SearchAddressActivity.class.getName(), search.getComponent().getClassName());
        // The extra keys lat, lon, addressfull and cityCode stand in for a place picked on the
        // search screen, and the screen itself is never built.
        shadowOf(form).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("lat", 39.99)
                .putExtra("lon", 116.47).putExtra("addressfull", "北京市朝阳区望京街").putExtra("cityCode", "110105"));
    }

    private void pickType(Activity form, String key, String name) {
        click(form, R.id.tv_order_type);
        Intent picker = shadowOf(form).getNextStartedActivity();
        // The chosen type comes back as a DataBean under orderType, with its key and its name; a
        // name stating hours also sets the end time.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("orderType", new DataBean(key, name)));
    }

    /** Opens the time picker and takes what it offers first: an hour from now. */
    private void pickTime(Activity form) {
        click(form, R.id.tv_order_time);
        AlertDialog picker = latestDialog();
        // The dialog's first offer is at least an hour ahead, so it is accepted and the dialog
        // closes.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(picker.isShowing());
    }

    /**
     * Walks the view tree depth first and collects every NumberPicker in the order the tree holds
     * them.
     */
    private static List<NumberPicker> pickers(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) pickers(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    private static AlertDialog latestDialog() {
        Backend.waitFor(() -> true);
        // Returns the dialog created last, which is the one the click before the call opened.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void confirm(String message) {
        AlertDialog dialog = latestDialog();
        // Fails if the wrong dialog opened, and otherwise confirms it.
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static void commit(Activity form, String toast) {
        click(form, R.id.btn_commit);
        // Each failed check shows a toast, and the newest toast must carry the expected message.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Shown at some point in this test: the grid's other pages toast their own replies meanwhile. */
    private static boolean toasted(String text) {
        // Any toast since the test began counts, not only the newest one.
        return ShadowToast.showedToast(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** A finger's tap on the middle of the view, handed to the window as the screen would. */
    private static void tap(Activity a, int id) {
        View v = a.findViewById(id);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Location in the window plus half the size gives the view's center in window coordinates.
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The window routes the down and up events to whatever view is under that point, so
        // overlapping views resolve as they would on a device.
        decor(a).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        decor(a).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Backend.waitFor(() -> true);
    }

    /** A tap on share: true when the card was drawn for the thumbnail (no WeChat app: sendReq goes nowhere). */
    private static boolean shares(Activity a) {
        File shot = new File(Environment.getExternalStorageDirectory(), "a.jpg");
        // The old file is removed first, so a nonzero length can only come from this tap;
        // File.length returns 0 for a missing file.
        shot.delete();
        tap(a, R.id.title_right_img_btn);
        return shot.length() > 0;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static View decor(Activity a) {
        return a.getWindow().getDecorView();
    }

    private static String text(Activity a, int id) {
        return text(decor(a), id);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static RecyclerView list(Activity a) {
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // Polls until the list has at least one row, so it is meant for lists that are not empty.
        Backend.waitFor(() -> rv.getAdapter().getItemCount() > 0);
        return rv;
    }

    private static SmartRefreshLayout refresh(Activity a) {
        return a.findViewById(R.id.refreshLayout);
    }

    /** The row at the position, laid out on a tall enough list to hold every row. */
    private static View row(RecyclerView rv, int position) {
        // An exact 1080 by 20000 layout binds every row, so findViewHolderForAdapterPosition
        // returns a holder for any position within that height.
        int w = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
        rv.measure(w, View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String texts(View root, int... ids) {
        // Joins the views' texts with "|" in the order the ids are given.
        return IntStream.of(ids).mapToObj(id -> text(root, id)).collect(Collectors.joining("|"));
    }

    /** Fields of the order as the server stored it. */
    private String fields(String orderNum, String... keys) {
        JsonObject o = OrderRoutes.order(server, orderNum);
        // Each key must exist in the stored order, and every value is read back as a string, so
        // numbers come out as their text.
        return Stream.of(keys).map(k -> o.get(k).getAsString()).collect(Collectors.joining("|"));
    }

    /** An order held by store 1001 like the seed's PT…0001, entered by `createId` (0: the platform). */
    private void addOrder(String num, long createId, int status, String extra) {
        // A deep copy, so changing the new order leaves the seeded one untouched.
        JsonObject o = OrderRoutes.order(server, "PT202612010001").deepCopy();
        // The fragment is wrapped in braces to parse as an object, and its keys overwrite the
        // copied ones; an empty fragment changes nothing.
        JsonParser.parseString("{" + extra + "}").getAsJsonObject().entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        // Number, creator and status are set after the merge, so the fragment cannot override
        // them.
        o.addProperty("orderNum", num);
        o.addProperty("createId", createId);
        o.addProperty("orderStatus", status);
        OrderRoutes.addOrder(server, o);
    }
}
