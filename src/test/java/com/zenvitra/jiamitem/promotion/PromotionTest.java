/*
 * Robolectric tests for the 我的推广 screens. setUp logs in through LoginActivity against a fresh stub
 * backend, and each test then builds MyPromotionActivity (the hub) directly. The tests cover the
 * hub's customer and worker pages and their month figures, and the invite popup with its QR code,
 * WeChat share, save to the media store and failure toast. They also cover the invite-record
 * screens, the income lists with type and month filters, and the record lists opened from an
 * Intent. Months are derived from the current month, so expected figures follow the relative
 * months the data is seeded for. Native graphics mode makes bitmaps hold drawn pixels, which QR
 * decoding and the width checks need.
 */
package com.zenvitra.jiamitem.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.zxing.BinaryBitmap;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zenvitra.Backend;
import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.login.LoginActivity;
import com.zenvitra.jiamitem.promotion.activity.InviteConsumerIncomeRecordListActivity;
import com.zenvitra.jiamitem.promotion.activity.InviteConsumerRecordListActivity;
import com.zenvitra.jiamitem.promotion.activity.InviteWorkerIncomeRecordListActivity;
import com.zenvitra.jiamitem.promotion.activity.InviteWorkerRecordListActivity;
import com.zenvitra.jiamitem.promotion.activity.MyInviteUserRecordActivity;
import com.zenvitra.jiamitem.promotion.activity.MyPromotionActivity;

import java.io.ByteArrayOutputStream;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stubserver.BackendServer;

/**
 * 我的推广 as the demo store (13800000000, id 1001, city 100000), against the promotion records
 * seeded in stubs/server/data.json: this month and last month have records, two months ago none.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromotionTest {

    /**
     * Computed once, when the class loads. YearMonth.toString gives the year-dash-two-digit-month
     * form passed as the date extra, and label gives the 年/月 form shown on screen.
     */
    private static final YearMonth NOW = YearMonth.now();
    private static final YearMonth LAST = NOW.minusMonths(1);
    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.start();
        // Clears dialogs kept from earlier tests, so getLatestAlertDialog only returns this test's
        // type and month pickers.
        ShadowAlertDialog.reset();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText("13800000000");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        ((CheckBox) login.findViewById(R.id.cb)).setChecked(true);
        // The remember checkbox is ticked before the tap, so the login is kept for the hub and
        // record screens built afterwards.
        login.findViewById(R.id.login).performClick();
        // A started activity means the login finished. That activity is never built, because each
        // test opens its own screens.
        Backend.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void hubShowsMonthFiguresAndRulesPerTabAndReloadsAnotherMonth() {
        MyPromotionActivity hub = hub();
        View customers = page(hub, 1);
        View workers = page(hub, 2);
        // Both pages load on their own, and a filled rule text on each shows that both loads
        // finished.
        Backend.waitFor(() -> text(customers, R.id.tv_rule).startsWith("1. 客户") && text(workers, R.id.tv_rule).startsWith("1. 工人"));
        assertEquals(label(NOW), text(customers, R.id.tv_date));
        // The customer page shows count, total spend and commission; the worker page shows the
        // same three figures under 总报酬(元) and 邀请工人.
        assertFigures(customers, "4", "716.5", "35.83", "总消费(元)", "邀请客户");
        assertFigures(workers, "2", "480", "24", "总报酬(元)", "邀请工人");
        assertEquals(View.VISIBLE, customers.findViewById(R.id.ll_rule).getVisibility());

        ViewPager pager = hub.findViewById(R.id.viewpager);
        // Page types 1 and 2 map to pager items 0 and 1. Each tab sets its label selected and
        // hides the other tab's underline.
        hub.findViewById(R.id.rl_worker).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(hub.findViewById(R.id.tv_worker).isSelected());
        assertEquals(View.GONE, hub.findViewById(R.id.v_consumer_line).getVisibility());
        hub.findViewById(R.id.rl_consumer).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(hub.findViewById(R.id.tv_consumer).isSelected());

        // The date label opens the month picker, and confirming a month reloads only this page.
        // For the previous month the count drops from 4 to 1.
        customers.findViewById(R.id.tv_date).performClick();
        pickMonth(LAST);
        Backend.waitFor(() -> text(customers, R.id.tv_count).equals("1"));
        assertEquals(label(LAST), text(customers, R.id.tv_date));
        assertFigures(customers, "1", "200", "10", "总消费(元)", "邀请客户");
    }

    @Test
    public void inviteSharesTheMiniProgramCodeOrSavesItAndReportsNoCode() throws Exception {
        MyPromotionActivity hub = hub();
        View workers = page(hub, 2);
        hub.findViewById(R.id.rl_worker).performClick();
        // Tapping the worker tab first makes the worker page the shown item. The wait makes sure
        // its figures loaded before invite is tapped.
        Backend.waitFor(() -> text(workers, R.id.tv_count).equals("2"));

        PopupWindow popup = invite(workers);
        Bitmap code = ((BitmapDrawable) ((ImageView) popup.getContentView().findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        // The code encodes a mini-program path whose scene carries the store id and the city from
        // the class comment.
        assertEquals("pages/appshare2/appshare2?scene=1001,100000", decodeQr(code));
        View card = popup.getContentView().findViewById(R.id.rl_share);
        // The share closes the popup before handing the image to WeChat.
        popup.getContentView().findViewById(R.id.ll_wechat).performClick();
        assertFalse(popup.isShowing());
        // no WeChat here: what the SDK's sendReq hands to WeChat is the recorded Intent
        Intent wx = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", wx.getComponent().getPackageName());
        // The SDK puts the target scene and the image bytes into Intent extras. WXSceneSession is
        // a chat session, and decoding the bytes to the card's width shows the shared image is the
        // rendered rl_share card.
        assertEquals(SendMessageToWX.Req.WXSceneSession, wx.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        byte[] shared = wx.getByteArrayExtra("_wximageobject_imageData");
        assertEquals(card.getWidth(), BitmapFactory.decodeByteArray(shared, 0, shared.length).getWidth());

        popup = invite(workers);
        // Reset so that a non-null latest toast below can only be the save's result.
        ShadowToast.reset();
        // the device's media store takes the picture's bytes
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        // The shadow resolver hands out ids as rows are inserted. Registering the stream at the
        // image URI with id 1 catches what is written for the first insert.
        shadowOf(hub.getContentResolver()).registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), picture);
        popup.getContentView().findViewById(R.id.ll_save).performClick();
        Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("图片保存成功！", ShadowToast.getTextOfLatestToast().trim());
        ShadowContentResolver.InsertStatement saved = shadowOf(hub.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.getUri());
        assertEquals("image/jpeg", saved.getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
        // The saved JPEG decodes to the card's width, so it is the same rendered card as the
        // share.
        assertEquals(card.getWidth(), BitmapFactory.decodeByteArray(picture.toByteArray(), 0, picture.size()).getWidth());

        // With the server down, the QR request fails. The unchanged latest popup shows that no
        // popup opened, and only the toast reports the failure.
        server.stop();
        ShadowToast.reset();
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        workers.findViewById(R.id.btn_invite).performClick();
        Backend.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("获取二维码失败", ShadowToast.getTextOfLatestToast());
        assertEquals(before, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void inviteRecordsShowScansAndRegistrationsWithCountsOrTheEmptyView() {
        MyPromotionActivity hub = hub();
        View customers = page(hub, 1);
        View workers = page(hub, 2);
        Backend.waitFor(() -> text(customers, R.id.tv_count).equals("4") && text(workers, R.id.tv_count).equals("2"));

        customers.findViewById(R.id.ll_count).performClick();
        // Both counts are links to the same record screen, whose title and row states depend on
        // the type.
        MyInviteUserRecordActivity records = open(hub, MyInviteUserRecordActivity.class);
        assertEquals("推荐客户记录", text(records, R.id.title_text));
        assertEquals("微信扫码(次)：4", text(records, R.id.tv_consumer));
        assertEquals("成功注册(人)：3", text(records, R.id.tv_worker));
        // Page 0 lists scans, marking each phone 已注册 or 未注册. Page 1 lists registrations, marking
        // whether each has ordered (customers) or been reviewed (workers). Rows are numbered from
        // 1 with a trailing 、.
        RecyclerView scans = list(records, 0);
        Backend.waitFor(() -> scans.getAdapter().getItemCount() == 4);
        assertRow(scans, 0, "1、", "13911110006", "未注册");
        assertRow(scans, 3, "4、", "13911110001", "已注册");
        RecyclerView joined = list(records, 1);
        Backend.waitFor(() -> joined.getAdapter().getItemCount() == 3);
        assertRow(joined, 0, "1、", "13911110003", "未下单");
        assertRow(joined, 1, "2、", "13911110002", "已下单");

        workers.findViewById(R.id.ll_count).performClick();
        records = open(hub, MyInviteUserRecordActivity.class);
        assertEquals("推荐工人记录", text(records, R.id.title_text));
        assertEquals("微信扫码(次)：2", text(records, R.id.tv_consumer));
        RecyclerView workerScans = list(records, 0);
        Backend.waitFor(() -> workerScans.getAdapter().getItemCount() == 2);
        assertRow(workerScans, 0, "1、", "13722220002", "未注册");
        assertRow(workerScans, 1, "2、", "13722220001", "已注册");
        RecyclerView workersJoined = list(records, 1);
        assertRow(workersJoined, 0, "1、", "13722220004", "未审核");
        assertRow(workersJoined, 1, "2、", "13722220001", "已审核");

        // Type 1 opens the customer records for two months back, which have no records. Both
        // fragments must then show the empty view rather than rows.
        Intent none = new Intent(hub, MyInviteUserRecordActivity.class).putExtra("date", NOW.minusMonths(2).toString()).putExtra("type", 1);
        records = Robolectric.buildActivity(MyInviteUserRecordActivity.class, none).setup().get();
        View scanPage = records.getSupportFragmentManager().getFragments().get(0).getView();
        View joinPage = records.getSupportFragmentManager().getFragments().get(1).getView();
        Backend.waitFor(() -> emptyShown(scanPage) && emptyShown(joinPage));
    }

    @Test
    public void incomeListsShowTheMonthTotalAndRowsAndReloadByTypeAndMonth() {
        MyPromotionActivity hub = hub();
        View customers = page(hub, 1);
        View workers = page(hub, 2);
        Backend.waitFor(() -> text(customers, R.id.tv_count).equals("4") && text(workers, R.id.tv_count).equals("2"));

        // 总消费 opens the consumer income list with its month total and one row per payment, each
        // labelled with what it paid for.
        customers.findViewById(R.id.ll_total).performClick();
        Activity spent = open(hub, InviteConsumerIncomeRecordListActivity.class);
        assertEquals("客户消费记录", text(spent, R.id.title_text));
        RecyclerView rows = spent.findViewById(R.id.recyclerView);
        Backend.waitFor(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals("总消费(元)：716.5", text(spent, R.id.tv_amount));
        assertRow(rows, 0, "1、", "13911110004", "88.50元");
        assertEquals("下单消费", text(row(rows, 0), R.id.tv_type));
        assertEquals("购买储值卡", text(row(rows, 1), R.id.tv_type));

        spent.findViewById(R.id.tv_type).performClick();
        // The type dialog's item 2 keeps only 购买储值卡 rows. The total is recomputed from the
        // filtered rows, so it drops from 716.5 to 500.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Backend.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("购买储值卡", text(spent, R.id.tv_type));
        assertEquals("总消费(元)：500", text(spent, R.id.tv_amount));
        assertRow(rows, 0, "1、", "13911110002", "500.00元");
        spent.findViewById(R.id.tv_date).performClick();
        pickMonth(LAST);
        // The wait covers both the total and the first row, so neither still shows the current
        // month's value when the assertion runs.
        Backend.waitFor(() -> text(spent, R.id.tv_amount).equals("总消费(元)：200") && text(row(rows, 0), R.id.tv_content).equals("200.00元"));
        assertRow(rows, 0, "1、", "13911110004", "200.00元");

        // The commission link opens the same activity class with a different title, total label
        // and amounts.
        customers.findViewById(R.id.ll_commission).performClick();
        Activity commission = open(hub, InviteConsumerIncomeRecordListActivity.class);
        assertEquals("消费提成记录", text(commission, R.id.title_text));
        RecyclerView commissionRows = commission.findViewById(R.id.recyclerView);
        Backend.waitFor(() -> commissionRows.getAdapter().getItemCount() == 3);
        assertEquals("总提成(元)：35.83", text(commission, R.id.tv_amount));
        assertRow(commissionRows, 1, "2、", "13911110002", "25.00元");

        // The worker lists show a name where the consumer lists show a phone.
        workers.findViewById(R.id.ll_total).performClick();
        Activity pay = open(hub, InviteWorkerIncomeRecordListActivity.class);
        assertEquals("工人报酬记录", text(pay, R.id.title_text));
        RecyclerView payRows = pay.findViewById(R.id.recyclerView);
        Backend.waitFor(() -> payRows.getAdapter().getItemCount() == 2);
        assertEquals("总报酬(元)：480", text(pay, R.id.tv_amount));
        assertRow(payRows, 0, "1、", "李娟", "180.00元");

        workers.findViewById(R.id.ll_commission).performClick();
        Activity cut = open(hub, InviteWorkerIncomeRecordListActivity.class);
        assertEquals("报酬提成记录", text(cut, R.id.title_text));
        RecyclerView cutRows = cut.findViewById(R.id.recyclerView);
        Backend.waitFor(() -> cutRows.getAdapter().getItemCount() == 2);
        assertEquals("总提成(元)：24", text(cut, R.id.tv_amount));
        assertRow(cutRows, 1, "2、", "王芳", "15.00元");
        // The month filter works on the commission list too; for the previous month the total
        // falls from 24 to 7.5.
        cut.findViewById(R.id.tv_date).performClick();
        pickMonth(LAST);
        Backend.waitFor(() -> text(cut, R.id.tv_amount).equals("总提成(元)：7.5"));
        assertEquals(label(LAST), text(cut, R.id.tv_date));
        assertRow(cutRows, 0, "1、", "李娟", "7.50元");
    }

    @Test
    public void recordListsOpenedByIntentShowTheMonthsCountsAndRows() {
        // Only a date extra is passed, and each activity class fixes whether it lists customers or
        // workers.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InviteConsumerRecordListActivity.class).putExtra("date", NOW.toString());
        Activity consumers = Robolectric.buildActivity(InviteConsumerRecordListActivity.class, intent).setup().get();
        RecyclerView rows = consumers.findViewById(R.id.recyclerView);
        // Rows and counts arrive from separate loads, so the wait covers both.
        Backend.waitFor(() -> rows.getAdapter().getItemCount() == 3 && text(consumers, R.id.tv_amount).contains("4"));
        assertEquals("推荐客户记录", text(consumers, R.id.title_text));
        // tv_amount joins the scan and registration counts into one line, separated by four
        // spaces.
        assertEquals("微信扫码(次)：4    成功注册(人)：3", text(consumers, R.id.tv_amount));
        assertRow(rows, 0, "1、", "13911110003", "未下单");

        intent = new Intent(RuntimeEnvironment.getApplication(), InviteWorkerRecordListActivity.class).putExtra("date", LAST.toString());
        Activity workers = Robolectric.buildActivity(InviteWorkerRecordListActivity.class, intent).setup().get();
        RecyclerView workerRows = workers.findViewById(R.id.recyclerView);
        Backend.waitFor(() -> workerRows.getAdapter().getItemCount() == 1);
        assertEquals(label(LAST), text(workers, R.id.tv_date));
        assertEquals("微信扫码(次)：1    成功注册(人)：1", text(workers, R.id.tv_amount));
        assertRow(workerRows, 0, "1、", "13722220003", "审核中");
    }

    // ---- helpers ----

    /** 我的推广 as WorkFragment opens it once isCommission allows it. */
    private static MyPromotionActivity hub() {
        // Built straight from an Intent without extras, so the hub opens on the current month.
        return Robolectric.buildActivity(MyPromotionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyPromotionActivity.class)).setup().get();
    }

    /** The hub's page of the given type (1 customers, 2 workers). */
    private static View page(AppCompatActivity hub, int type) {
        // Pages are matched by their type argument and not by list order, so fragment order in the
        // manager does not matter. A missing type fails the test.
        for (Fragment f : hub.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("type") == type) return f.getView();
        }
        throw new AssertionError("no page " + type);
    }

    /** The screen the last tap started, built from its Intent. */
    private static <T extends AppCompatActivity> T open(Activity from, Class<T> type) {
        // Takes the Intent the last tap recorded, checks its target class and builds that screen
        // through setup, which starts its loads.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static RecyclerView list(AppCompatActivity records, int page) {
        // Fragments are indexed in the order the manager holds them: page 0 for scans, page 1 for
        // registrations.
        return records.getSupportFragmentManager().getFragments().get(page).getView().findViewById(R.id.recyclerView);
    }

    private static PopupWindow invite(View page) {
        // A tap counts as having opened a popup only when the latest popup is a different object
        // from the one seen before the tap.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        page.findViewById(R.id.btn_invite).performClick();
        Backend.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    private static String decodeQr(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        // getPixels yields ARGB ints row by row, which RGBLuminanceSource takes as is.
        // QRCodeReader.decode throws when it finds no code, so a blank bitmap fails the test.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    /** Picks a month in the open month picker (as a scroll of its columns would) and confirms. */
    private static void pickMonth(YearMonth month) {
        // Idling shows the dialog, and with it the positive button is wired; before that,
        // getButton has no listener to trigger.
        shadowOf(Looper.getMainLooper()).idle(); // the dialog wires 确定 once it is shown
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<NumberPicker> columns = new ArrayList<>();
        // Pickers are gathered in tree order: the first column is the year and the second the
        // month. For a March, for example, the values would be the year and 3.
        collectPickers(dialog.getWindow().getDecorView(), columns);
        int[] values = {month.getYear(), month.getMonthValue()};
        for (int i = 0; i < 2; i++) {
            // setValueInternal with notify true fires the value-change listener the way a scroll
            // does. setValue does not notify, so the dialog would keep its old month.
            ReflectionHelpers.callInstanceMethod(columns.get(i), "setValueInternal",
                    ClassParameter.from(int.class, values[i]), ClassParameter.from(boolean.class, true));
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static void collectPickers(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectPickers(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The loading holder's status view over fl_data shows the empty icon and no spinner. */
    private static boolean emptyShown(View page) {
        // The status view is added over fl_data as its last child. A list or a hidden view on top
        // means no empty view is showing.
        FrameLayout data = page.findViewById(R.id.fl_data);
        View top = data.getChildAt(data.getChildCount() - 1);
        if (top instanceof RecyclerView || top.getVisibility() != View.VISIBLE) return false;
        // Child 1 of the status view is its message. Index 1 of getCompoundDrawables is the top
        // drawable, which is set for the empty icon.
        TextView msg = (TextView) ((ViewGroup) top).getChildAt(1);
        return msg.getVisibility() == View.VISIBLE && msg.getCompoundDrawables()[1] != null;
    }

    private static View row(RecyclerView rv, int i) {
        // Exact 1080 by 4000 measuring and layout make the RecyclerView create its row children.
        // Child index equals adapter position only while the list is scrolled to the top.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.getChildAt(i);
    }

    private static void assertRow(RecyclerView rv, int i, String number, String who, String what) {
        // Checks the number, phone (or name) and content of row i.
        View row = row(rv, i);
        assertEquals(number, text(row, R.id.tv_number));
        assertEquals(who, text(row, R.id.tv_phone));
        assertEquals(what, text(row, R.id.tv_content));
    }

    private static void assertFigures(View page, String count, String total, String commission, String totalTitle, String invite) {
        assertEquals(count, text(page, R.id.tv_count));
        assertEquals(total, text(page, R.id.tv_total));
        assertEquals(commission, text(page, R.id.tv_commission));
        assertEquals(totalTitle, text(page, R.id.tv_total_title));
        assertEquals(invite, text(page, R.id.btn_invite));
    }

    private static String label(YearMonth month) {
        // For month 3, for example, the label ends in 03月, because MM pads to two digits.
        return month.format(DateTimeFormatter.ofPattern("yyyy年MM月"));
    }

    private static String text(View root, int id) {
        // Lookup scoped to a view, such as a page or a row, so that ids repeated across pages or
        // rows resolve to the right view.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        // Lookup across the whole activity, for the title and header fields.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
