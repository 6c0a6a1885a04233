/*
 * Walks the ordering mall the way a user does: login, the work grid's mall cell, then taps on
 * categories, goods rows, the cart sheet, the confirm screen and the purchase history. Each test
 * checks both the screen texts and the orders and stock the local server records. Screens are
 * compared through texts(), which flattens the visible texts under a view into one "|"-separated
 * string. Every UI step is followed by settle() so posted work and animations finish on
 * Robolectric's main looper. Server fields are read only inside synchronized (server) blocks.
 */
package com.zenvitra.jiamitem.home.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import stubserver.BackendServer;

/** The mall (工作台 → 订货系统): goods, cart, order confirm and purchase history against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MallActivityTest {

    /**
     * The demo account, whose store already has one order on the server.
     */
    private static final String DEMO = "13800000000";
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
    public void goodsGroupedByCategoryFollowTapsAndScrolling() {
        MallActivity m = openMall(DEMO, "123456");
        RecyclerView types = m.findViewById(R.id.rc_type);
        RecyclerView goods = m.findViewById(R.id.rc_goods);
        TextView header = m.findViewById(R.id.tv_header);
        // The header names the category of the goods row at the top; category 0 starts checked.
        assertEquals("清洁剂", header.getText().toString());
        assertTrue(isChecked(m, types, 0));
        assertEquals("清洁剂|", texts(types.getChildAt(0)));
        assertEquals("家电清洗配件|", texts(types.getChildAt(3)));
        // The first goods row of a category also carries the category title, while the next row
        // does not.
        assertEquals("清洁剂|多功能清洁剂|库存：120|￥25.00/瓶|＋|", texts(goods.getChildAt(0)));
        assertEquals("油烟机清洗剂|库存：80|￥32.50/瓶|＋|", texts(goods.getChildAt(1)));

        tap(types, types.getChildAt(2));
        settle();
        // Tapping category 2 scrolls the goods so that category's first row, position 6 and
        // beginning with the 工装用品 title, is the first fully visible one.
        assertEquals(6, ((LinearLayoutManager) goods.getLayoutManager()).findFirstCompletelyVisibleItemPosition());
        assertTrue(texts(goods.getChildAt(0)).startsWith("工装用品|工作服|"));
        assertTrue(isChecked(m, types, 2));

        // a finger drags the goods back by 200px: the second category's first row is under the header
        drag(goods, 100, 200);
        assertEquals("清洁工具", header.getText().toString());
        assertTrue(isChecked(m, types, 1));
        assertFalse(isChecked(m, types, 2));
    }

    @Test
    public void categoryTappedBeforeTheGoodsComeIsCheckedAndTheGoodsFollow() throws InterruptedException {
        MainActivity main = openWork(DEMO, "123456");
        MallActivity m;
        RecyclerView types;
        // the goods are asked for when the categories come in, and the server holds them while one is tapped
        synchronized (server) {
            m = Robolectric.buildActivity(MallActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            types = m.findViewById(R.id.rc_type);
            for (int i = 0; i < 500 && types.getAdapter() == null; i++) {
                server.wait(20); // the categories pass meanwhile
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The monitor is still held here, so the category is tapped with the goods held back;
            // once the block ends the goods can arrive and their rows appear.
            settle();
            tap(types, types.getChildAt(2));
            settle();
            assertTrue(isChecked(m, types, 2));
        }
        RecyclerView goods = m.findViewById(R.id.rc_goods);
        Backend.waitFor(() -> goods.getChildCount() > 0);
    }

    @Test
    public void cartCountsPiecesPerCategoryAndTotalThenClears() {
        MallActivity m = openMall(DEMO, "123456");
        RecyclerView types = m.findViewById(R.id.rc_type);
        RecyclerView goods = m.findViewById(R.id.rc_goods);
        View bar = m.findViewById(R.id.car_mainfl);
        // The cart bar shows a placeholder text until something is added.
        assertEquals("购物车|未选购商品|", texts(bar));
        add(goods, 0, true);
        add(goods, 0, true);
        add(goods, 1, true);
        // findViewHolderForAdapterPosition returns only laid-out rows, so row 3 is scrolled in and
        // laid out before its ＋ is clicked.
        goods.scrollToPosition(3);
        settle();
        add(goods, 3, true);
        // 4 pieces: 2 × 25.00 + 32.50 + 12.00 for row 3 = 94.50; the category badges split them 3
        // and 1.
        assertEquals("购物车|4|￥94.50|", texts(bar));
        assertEquals("清洁剂|3|", texts(types.getChildAt(0)));
        assertEquals("清洁工具|1|", texts(types.getChildAt(1)));
        goods.scrollToPosition(0);
        settle();
        assertTrue(texts(goods.getChildAt(0)).endsWith("－|2|＋|"));

        // Clicking the bar expands the bottom sheet listing the cart, one line per goods with its
        // line total.
        bar.performClick();
        settle();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, m.behavior.getState());
        RecyclerView cart = m.findViewById(R.id.car_recyclerview);
        assertEquals("多功能清洁剂|￥50.00|－|2|＋|", texts(cart.getChildAt(0)));
        assertEquals("超细纤维抹布|￥12.00|－|1|＋|", texts(cart.getChildAt(2)));
        // the sheet's last line stands above the cart bar
        int[] lastAt = new int[2];
        int[] barAt = new int[2];
        cart.getChildAt(2).getLocationInWindow(lastAt);
        bar.getLocationInWindow(barAt);
        assertTrue(lastAt[1] + cart.getChildAt(2).getHeight() <= barAt[1]);
        add(cart, 1, false);
        add(cart, 0, true);
        assertEquals(2, cart.getAdapter().getItemCount());
        assertEquals("多功能清洁剂|￥75.00|－|3|＋|", texts(cart.getChildAt(0)));
        // Changes made in the cart are mirrored on the goods rows: row 0 shows 3 and row 1 is back
        // to ＋ alone.
        assertTrue(texts(goods.getChildAt(0)).endsWith("－|3|＋|"));
        assertTrue(texts(goods.getChildAt(1)).endsWith("/瓶|＋|"));
        assertEquals("购物车|4|￥87.00|", texts(bar));
        assertEquals("清洁剂|3|", texts(types.getChildAt(0)));

        // Clearing asks first; only the positive button empties the cart, resets badges and rows
        // and collapses the sheet.
        find(m.findViewById(R.id.car_container), "清空").performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(0, cart.getAdapter().getItemCount());
        assertEquals("购物车|未选购商品|", texts(bar));
        assertEquals("清洁剂|", texts(types.getChildAt(0)));
        assertTrue(texts(goods.getChildAt(0)).endsWith("/瓶|＋|"));
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, m.behavior.getState());
    }

    @Test
    public void confirmSendsCartAndConsigneeThenClearsCartAndRemembersConsignee() {
        MallActivity m = openMall(DEMO, "123456");
        RecyclerView goods = m.findViewById(R.id.rc_goods);
        add(goods, 0, true);
        add(goods, 0, true);
        add(goods, 1, true);
        // 2 × 25.00 + 32.50 = 82.50, shown as the total on the confirm screen.
        GoodsOrderDetailActivity d = checkout(m);
        RecyclerView rows = d.findViewById(R.id.rc_goods);
        assertEquals("多功能清洁剂|x 2|￥50.00|", texts(rows.getChildAt(0)));
        assertEquals("油烟机清洗剂|x 1|￥32.50|", texts(rows.getChildAt(1)));
        assertEquals("总计：82.50", ((TextView) d.findViewById(R.id.tv_total_money)).getText().toString());
        submit(m, d, "王五", "13712345678", "北京市海淀区中关村大街1号");
        assertEquals("订单提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("购物车|未选购商品|", texts(m.findViewById(R.id.car_mainfl)));

        // The server recorded the order with its items and took the 2 pieces off the first goods'
        // stock of 120.
        synchronized (server) {
            Map<String, Object> order = server.goodsOrders.get(server.goodsOrders.size() - 1);
            assertEquals("王五", order.get("orderContact"));
            assertEquals("82.50", order.get("totalPrice").toString());
            List<?> items = (List<?>) order.get("orderItems");
            assertEquals(2, items.size());
            assertEquals(2L, ((Map<?, ?>) items.get(0)).get("goodsNumber"));
            assertEquals(118L, server.goods.get(0).get("stock"));
        }

        // A second checkout starts with the consignee fields filled from the last submitted order.
        add(goods, 1, true);
        d = checkout(m);
        assertEquals("王五", ((EditText) d.findViewById(R.id.et_name)).getText().toString());
        assertEquals("13712345678", ((EditText) d.findViewById(R.id.et_phone)).getText().toString());
        assertEquals("北京市海淀区中关村大街1号", ((EditText) d.findViewById(R.id.et_address)).getText().toString());
    }

    @Test
    public void historyListsTheStoresOrdersAndRefreshesWithTheNewOne() {
        MallActivity m = openMall(DEMO, "123456");
        PurchaseHistoryActivity h = openHistory(m);
        RecyclerView list = h.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("已发货|2024-05-06 10:20:00|张三|13800000000|北京市朝阳区建国路88号|顺丰速运|SF1029384756|",
                texts(list.getChildAt(0)));

        add(m.findViewById(R.id.rc_goods), 0, true);
        submit(m, checkout(m), "王五", "13712345678", "北京市海淀区中关村大街1号");
        ((SmartRefreshLayout) h.findViewById(R.id.refreshLayout)).autoRefresh();
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 2);
        String row = texts(list.getChildAt(0));
        assertTrue(row, row.matches("待发货\\|\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\|王五\\|13712345678\\|北京市海淀区中关村大街1号\\|"));
        assertTrue(texts(list.getChildAt(1)).startsWith("已发货|"));
    }

    @Test
    public void mallRefusesUnfranchisedStoreAndShowsEmptyTexts() {
        server.addAccount("13911113333", Contant.md5("secret1" + Contant.PASS_STRING), "三号店", "赵六", "100000", "未加盟", "");
        // An unfranchised store is refused at the mall cell with a toast, and nothing is started.
        MainActivity main = openWork("13911113333", "secret1");
        assertEquals("您是未加盟客户，没有权限。", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        server.addAccount("13911112222", Contant.md5("secret1" + Contant.PASS_STRING), "二号店", "王五", "100000", "A", "JM0003");
        synchronized (server) {
            // With no categories on the server, the franchised store sees the empty text and the
            // goods list never gets an adapter.
            server.goodsCategories.clear();
        }
        MallActivity m = openMall("13911112222", "secret1");
        Backend.waitFor(() -> texts(m.findViewById(R.id.fl_data)).contains("暂时没有商品"));
        assertNull(((RecyclerView) m.findViewById(R.id.rc_goods)).getAdapter());

        // another store's order (the demo store's) is not listed
        PurchaseHistoryActivity h = openHistory(m);
        assertEquals("暂时没有记录|", texts(h.findViewById(R.id.fl_data)));
    }

    @Test
    public void confirmChecksCartAndFieldsBeforeSendingAndKeepsCartOnRefusal() {
        MallActivity m = openMall(DEMO, "123456");
        GoodsOrderDetailActivity d = checkout(m);
        // Checking out an empty cart shows a toast, and the confirm screen finishes itself.
        assertEquals("商品数量不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isFinishing());

        RecyclerView goods = m.findViewById(R.id.rc_goods);
        goods.scrollToPosition(5);
        settle();
        // Three pieces of goods row 5, whose stock on the server is 2, so only the server can
        // refuse them.
        for (int i = 0; i < 3; i++) {
            add(goods, 5, true);
        }
        d = checkout(m);
        // Each case leaves one field empty; the toast names the missing one and no order is sent.
        String[][] cases = {{"", "137", "地址", "请输入收货人姓名"}, {"王五", "", "地址", "请输入收货人手机号"},
                {"王五", "137", "", "请输入收货地址"}};
        for (String[] c : cases) {
            fill(d, c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        fill(d, "王五", "13712345678", "地址");
        // The stock refusal comes back from the server: the confirm screen stays open, no order is
        // added, stock stays 2 and the cart keeps 3 × 1280.00 = 3840.00.
        Backend.waitFor(() -> ShadowToast.getTextOfLatestToast().contains("库存"));
        assertEquals("蒸汽清洗机库存不足", ShadowToast.getTextOfLatestToast());
        assertFalse(d.isFinishing());
        synchronized (server) {
            assertEquals(1, server.goodsOrders.size());
            assertEquals(2L, ((Number) server.goods.get(5).get("stock")).longValue());
        }
        assertEquals("购物车|3|￥3840.00|", texts(m.findViewById(R.id.car_mainfl)));
    }

    // ---- the user's steps ----

    /** 登录 → 工作台 → 订货系统, with the mall's first reply in. */
    private MallActivity openMall(String phone, String password) {
        MainActivity main = openWork(phone, password);
        MallActivity m = Robolectric.buildActivity(MallActivity.class, shadowOf(main).getNextStartedActivity())
                .setup().get();
        RecyclerView goods = m.findViewById(R.id.rc_goods);
        // Ready when either goods rows are drawn or the empty text, which begins with 暂时, is
        // shown.
        Backend.waitFor(() -> goods.getChildCount() > 0 || texts(m.findViewById(R.id.fl_data)).contains("暂时"));
        settle();
        return m;
    }

    private MainActivity openWork(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(phone);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        ((CheckBox) login.findViewById(R.id.cb)).setChecked(true);
        // The login reply starts the main screen, which is then built from the recorded intent.
        login.findViewById(R.id.login).performClick();
        Backend.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity())
                .setup().get();
        settle();
        // Drains every start already recorded, so the next one callers read is the mall's.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the main screen opens by itself (the overlay permission page) is not the mall
        }
        // Cell 4 of the work grid opens the mall; getChildAt needs the grid laid out, which the
        // settle above provides.
        GridView grid = main.findViewById(R.id.workview);
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        return main;
    }

    private PurchaseHistoryActivity openHistory(MallActivity m) {
        // The title's right text opens the purchase history.
        m.findViewById(R.id.title_right_text).performClick();
        PurchaseHistoryActivity h = Robolectric.buildActivity(PurchaseHistoryActivity.class,
                shadowOf(m).getNextStartedActivity()).setup().get();
        // Ready when rows are drawn or the empty-record text shows.
        Backend.waitFor(() -> ((RecyclerView) h.findViewById(R.id.recyclerView)).getChildCount() > 0
                || texts(h.findViewById(R.id.fl_data)).contains("暂时没有记录"));
        return h;
    }

    /** 去结算: the confirm screen started for a result. */
    private GoodsOrderDetailActivity checkout(MallActivity m) {
        find(m.findViewById(R.id.rootview), "去结算").performClick();
        // The mall starts the confirm screen for a result, so the start is taken from the
        // for-result record.
        Intent next = shadowOf(m).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(GoodsOrderDetailActivity.class, next).setup().get();
    }

    /** 提交订单 with the given consignee; the result goes back to the mall as Android would. */
    private void submit(MallActivity m, GoodsOrderDetailActivity d, String name, String phone, String address) {
        fill(d, name, phone, address);
        // Submission ends when the confirm screen finishes after the server's reply.
        Backend.waitFor(d::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        // Activities built separately don't pass results to each other, so the result is delivered
        // here; receiveResult matches it to the intent the mall started.
        shadowOf(m).receiveResult(d.getIntent(), Activity.RESULT_OK, null);
        settle();
    }

    private static void fill(GoodsOrderDetailActivity d, String name, String phone, String address) {
        ((EditText) d.findViewById(R.id.et_name)).setText(name);
        ((EditText) d.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) d.findViewById(R.id.et_address)).setText(address);
        // Validation runs on the confirm click, after all three fields are set.
        d.findViewById(R.id.btn_confirm).performClick();
    }

    /** ＋ (or －) on the row of a goods or cart list. */
    private static void add(RecyclerView list, int position, boolean plus) {
        // The row must be laid out, or there is no holder for it.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        View widget = row.findViewById(list.getId() == R.id.rc_goods ? R.id.addwidget : R.id.car_addwidget);
        ((ViewGroup) widget).getChildAt(plus ? 2 : 0).performClick();
        settle();
    }

    private static void tap(RecyclerView list, View child) {
        // A tap at the child's centre in the list's coordinates; DOWN and UP 50 ms apart at the
        // same point read as a click, not a drag.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A slow finger drag (no fling) that scrolls the list by -dy once past the touch slop. */
    private static void drag(RecyclerView list, float y, float dy) {
        float x = list.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Steps of 4 px half a second apart move slowly enough that no velocity builds up, until
        // the list reports that it is dragging.
        while (list.getScrollState() != RecyclerView.SCROLL_STATE_DRAGGING) {
            y += Math.signum(dy) * 4;
            t += 500;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // One move of dy over 1 s and an UP 2 s later, so the release carries little velocity and
        // the list doesn't fling.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, x, y + dy, 0));
        settle();
    }

    private static boolean isChecked(Activity a, RecyclerView types, int position) {
        TextView name = types.getChildAt(position).findViewById(R.id.tv_type_name);
        // A category counts as checked when its name is drawn in the main color.
        return name.getCurrentTextColor() == ContextCompat.getColor(a, R.color.maincolor);
    }

    private static void settle() {
        // Runs the main looper's tasks due within one second of virtual time, so posts, delays and
        // short animations complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The visible texts under a view, each followed by "|". */
    private static String texts(View v) {
        // A hidden view contributes nothing, nor do its children, so badges that are gone don't
        // appear in the strings; empty texts are skipped too.
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    private static View find(View v, String text) {
        // Depth-first: returns the first TextView with exactly this text, or null.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
