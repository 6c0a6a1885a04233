/*
 * Drives several screens, each opened with an explicit Intent under Robolectric, against a local
 * BackendServer that is started before each test and stopped after it. The screens covered are
 * photo sign-in for an order, the paged leave list and its detail, login expiry, the worker list,
 * the recommend and order forms, contacts read through content providers, and the pin list.
 * Helpers play the device's part: takePhoto writes the camera's output, pullUp and tap send touch
 * events, pickTime confirms the open picker and DeviceBook serves contact rows. Most tests log in
 * first through MainActivityTest.logIn, and results on the server side are read back through its
 * order and upload lookups.
 */
package com.zenvitra.jiamitem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenvitra.Backend;
import com.zenvitra.adapter.GridViewAddImgesAdpter;
import com.zenvitra.cache.SharedPreferencesHelper;
import com.zenvitra.entity.Order;
import com.zenvitra.entity.PointBean;
import com.zenvitra.entity.UserInfo;
import com.zenvitra.entity.Worker;
import com.zenvitra.jiamitem.home.order.LuDanNextActivity;
import com.zenvitra.jiamitem.home.order.OrderActivity;
import com.zenvitra.jiamitem.home.worker.WorkerActivity;
import com.zenvitra.jiamitem.login.LoginActivity;
import com.zenvitra.util.HListView;
import com.zenvitra.util.PointView;
import com.zenvitra.util.UserManage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.BackendServer;
import stubserver.OrderRoutes;

/** Screens of another version (nothing starts them): each opened by an explicit Intent. */
@RunWith(RobolectricTestRunner.class)
public class OldStackScreensTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void logIn() {
        MainActivityTest.logIn("13800000000", "123456");
    }

    /**
     * The cast is unchecked, so the id must name a TextView inside the row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The camera's part: writes the photo where the app's Intent asks, then returns RESULT_OK. */
    private static void takePhoto(Activity screen, byte[] photo) throws IOException {
        // Takes the screen's last start-for-result; the test fails if the screen launched nothing
        // or launched something other than the camera.
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output uri must come from the app's FileProvider authority.
        assertEquals("com.zenvitra.jiamitem.fileProvider", out.getAuthority());
        // (the file behind the uri: the provider's paths hold the screen's photo folder)
        Files.write(new File(QianDaoActivity.getSDCardDir(screen, "MyDownLoad"), out.getLastPathSegment()).toPath(), photo);
        // The result carries no data Intent, since the screen reads the photo from the path it
        // requested.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        // Idles the looper so the screen's result handling, and the new grid cell, happen before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static QianDaoActivity signIn(String orderNum) {
        // duomeitiFileList is static, so it is reset for each screen; files left over from an
        // earlier test would otherwise be sent with this one.
        QianDaoActivity.duomeitiFileList = new ArrayList<>();
        return Robolectric.buildActivity(QianDaoActivity.class, new Intent().putExtra("address", "建国路88号")
                .putExtra("latitude", 39.9).putExtra("longitude", 116.4).putExtra("id", "1")
                .putExtra("orderNum", orderNum)).setup().get();
    }

    @Test
    public void signInTakesPhotosUploadsThemAndMarksOrderSignedIn() throws IOException {
        logIn();
        // orderStatus 3 is the state before sign-in; a successful sign-in turns it into 4, as
        // asserted further down.
        JsonObject order = new Gson().fromJson("{\"orderNum\":\"JM-SIGN\",\"createId\":0,\"allianceIds\":1001,"
                + "\"orderStatus\":3,\"orderType\":\"1\",\"beginTime\":\"2024-03-01 09:00:00\"}", JsonObject.class);
        OrderRoutes.addOrder(server, order);
        QianDaoActivity screen = signIn("JM-SIGN");
        screen.findViewById(R.id.submitll).performClick();
        // Submitting without a photo is refused with a toast, and nothing is sent.
        assertEquals("必须上传签到照片", ShadowToast.getTextOfLatestToast());

        GridView grid = screen.findViewById(R.id.addgridview);
        grid.getChildAt(0).findViewById(R.id.iv_image).performClick();
        String[] asked = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        assertEquals(Arrays.asList(asked), Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions));
        shadowOf(screen.getApplication()).grantPermissions(asked);
        // The permissions are granted in the shadow application first, so later checks see them.
        // The result handler is then called by hand with all three codes 0, which is
        // PERMISSION_GRANTED.
        screen.onRequestPermissionsResult(1, asked, new int[]{0, 0, 0});
        takePhoto(screen, "first".getBytes());
        // Two cells: the new photo and the add cell. Deleting the photo's cell leaves one cell and
        // empties the static file list.
        assertEquals(2, grid.getAdapter().getCount());
        grid.getChildAt(1).findViewById(R.id.bt_del).performClick();
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(0, QianDaoActivity.duomeitiFileList.size());

        grid.getChildAt(0).findViewById(R.id.iv_image).performClick();
        takePhoto(screen, "second".getBytes());
        screen.findViewById(R.id.submitll).performClick();
        // Upload and order update reply on other threads; waitFor idles the looper until the
        // screen finishes.
        Backend.waitFor(screen::isFinishing);
        assertEquals(QianDaoActivity.RESULT_BACK, shadowOf(screen).getResultCode());
        order = server.order("JM-SIGN");
        assertEquals(4, order.get("orderStatus").getAsInt());
        assertEquals("建国路88号", order.get("signInAddress").getAsString());
        // beforePhoto on the stored order names the uploaded file. Its bytes are "second", so the
        // deleted first photo was never sent.
        assertEquals("second", new String(server.upload(order.get("beforePhoto").getAsString())));

        // an order the store does not hold: the server's msg, the screen stays
        QianDaoActivity other = signIn("JM-NONE");
        ((GridView) other.findViewById(R.id.addgridview)).getChildAt(0).findViewById(R.id.iv_image).performClick();
        // The photo is taken before submitting, so the photo check passes and the request reaches
        // the server.
        takePhoto(other, "third".getBytes());
        other.findViewById(R.id.submitll).performClick();
        // JM-NONE was never added to the server, which answers with its own message; the screen
        // shows that text and stays open.
        Backend.waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(other.isFinishing());
        // the server fails (HTTP 500): the request failed, the screen stays
        server.route("/worker/task/updateTask", r -> {
            throw new IllegalStateException("down");
        });
        other.findViewById(R.id.submitll).performClick();
        Backend.waitFor(() -> "请求失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(other.isFinishing());
    }

    @Test
    public void photoGridSwapsAnEditedPhotoAndShowsEveryPhotoAtItsLimit() throws IOException {
        // This test needs no login: it only exercises the photo grid.
        QianDaoActivity screen = signIn("JM-GRID");
        GridView grid = screen.findViewById(R.id.addgridview);
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        grid.getChildAt(0).findViewById(R.id.iv_image).performClick();
        takePhoto(screen, "first".getBytes());
        // an edited photo comes back for row 1, the first photo
        screen.sendBroadcast(new Intent("android.intent.action.MY_BROADCAST").putExtra("position", "1").putExtra("msg", "/edited.jpg"));
        shadowOf(Looper.getMainLooper()).idle();
        // datas is private and is read by reflection to check the path that was swapped in.
        List<Map<String, Object>> datas = ReflectionHelpers.getField(screen, "datas");
        assertEquals("/edited.jpg", datas.get(0).get("path"));

        // with room for 3 cells, 2 photos fill it: the add cell gives way, the last photo shows
        ((GridViewAddImgesAdpter) grid.getAdapter()).setMaxImages(3);
        grid.getChildAt(0).findViewById(R.id.iv_image).performClick();
        takePhoto(screen, "second".getBytes());
        assertEquals(2, grid.getChildCount());
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.bt_del).getVisibility());
        // one receiver a row, however often the rows were drawn
        assertEquals(2, shadowOf(screen.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.intentFilter.hasAction("android.intent.action.MY_BROADCAST")).count());
    }

    @Test
    public void signInShowsGalleryPhotosAndSendsNothingWhenTheirUploadFails() throws IOException {
        logIn();
        OrderRoutes.addOrder(server, new Gson().fromJson("{\"orderNum\":\"JM-PICK\",\"createId\":0,\"allianceIds\":1001,"
                + "\"orderStatus\":3,\"orderType\":\"1\",\"beginTime\":\"2024-03-01 09:00:00\"}", JsonObject.class));
        QianDaoActivity screen = signIn("JM-PICK");
        // A real file under the app's files folder. The second picked path names a file that is
        // never created.
        File kept = new File(screen.getFilesDir(), "kept.jpg");
        Files.write(kept.toPath(), "kept".getBytes());
        // the gallery's second photo was deleted after it was picked: the upload fails
        ArrayList<String> picked = new ArrayList<>(Arrays.asList(kept.getPath(), new File(screen.getFilesDir(), "gone.jpg").getPath()));
        // Request code 1 with a RESULT_PICS_ARRAY extra plays the gallery picker's reply.
        screen.onActivityResult(1, Activity.RESULT_OK, new Intent().putStringArrayListExtra("RESULT_PICS_ARRAY", picked));
        shadowOf(Looper.getMainLooper()).idle();
        // Three cells: both picked paths are shown even though one has no file, plus the add cell.
        assertEquals(3, ((GridView) screen.findViewById(R.id.addgridview)).getChildCount());

        screen.findViewById(R.id.submitll).performClick();
        Backend.waitFor(() -> "请求失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // The status is still 3, so the order update was not sent after the upload failed.
        assertEquals(3, server.order("JM-PICK").get("orderStatus").getAsInt());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void leaveListPagesByTenAndOpensDetail() {
        logIn();
        // 24 leaves of the store: pages of 10, 10 and 4, each added below the rows shown
        List<JsonObject> leaves = ReflectionHelpers.getField(server, "leaves");
        leaves.addAll(leaves.subList(0, 12));
        QingjiaListActivity screen = Robolectric.buildActivity(QingjiaListActivity.class).setup().get();
        PullToRefreshListView pull = screen.findViewById(R.id.listview);
        ListView list = pull.getRefreshableView();
        // The first page holds 10 rows.
        Backend.waitFor(() -> list.getAdapter().getCount() == 10);
        // Row 2 is a weekly leave. getView with a null convertView builds a fresh row just for
        // reading.
        View weekly = list.getAdapter().getView(2, null, list);
        assertEquals("开始时间：2024-03-01 00:00:00", text(weekly, R.id.info_title));
        assertEquals("结束时间：2024-05-31 23:59:59", text(weekly, R.id.info_content));
        assertEquals("请假类型：周", text(weekly, R.id.info_time));
        assertEquals("请假规则：周一,周三,周五", text(weekly, R.id.info_rule));
        assertEquals("请假原因：每周一三五接送孩子", text(weekly, R.id.info_rmb));
        assertEquals("是否批准：未批准", text(weekly, R.id.info_shenpi));

        // a pull while the server can't be reached: its failure shows and the same page comes next
        Backend.offline(server, () -> {
            pullUp(pull);
            Backend.waitFor(() -> "请求失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        });
        // The progress dialog must be closed after the failed pull.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The failed pull did not move the page on: this pull loads rows 11 to 20, and row 2 still
        // reads as before.
        pullUp(pull);
        Backend.waitFor(() -> list.getAdapter().getCount() == 20);
        assertEquals("请假规则：周一,周三,周五", text(list.getAdapter().getView(2, null, list), R.id.info_rule));
        // Runs tasks the main looper has scheduled within the next second before the next drag
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pullUp(pull);
        // The last page adds 4 rows: 10 + 10 + 4 = 24.
        Backend.waitFor(() -> list.getAdapter().getCount() == 24);
        // Row 11 lies on the second page and is a monthly leave that was approved.
        View monthly = list.getAdapter().getView(11, null, list);
        assertEquals("请假规则：1号,15号", text(monthly, R.id.info_rule));
        assertEquals("是否批准：已批准", text(monthly, R.id.info_shenpi));

        // The click starts the detail screen, and its Intent is replayed into
        // QinajiaDetailActivity.
        monthly.performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        QinajiaDetailActivity detail = Robolectric.buildActivity(QinajiaDetailActivity.class, open).setup().get();
        assertEquals("2024-05-01 00:00:00", text(detail.getWindow().getDecorView(), R.id.begintime));
        assertEquals("2024-08-31 23:59:59", text(detail.getWindow().getDecorView(), R.id.endtime));
        assertEquals("月", text(detail.getWindow().getDecorView(), R.id.qingjiatype));
        assertEquals("1号,15号", text(detail.getWindow().getDecorView(), R.id.qingjiarule));
        // The remark row must be visible for the reason text below to be seen.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.beizhull).getVisibility());
        assertEquals("每月1号15号盘点", text(detail.getWindow().getDecorView(), R.id.qingjiareason));
        assertEquals("已批准", text(detail.getWindow().getDecorView(), R.id.ispizhun));
    }

    /** Drags the list up from its last row, as a user pulls for the next page. */
    private static void pullUp(PullToRefreshListView pull) {
        // Selecting the last row scrolls the list to its end, where an upward drag pulls for more.
        pull.getRefreshableView().setSelection(pull.getRefreshableView().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // DOWN at y 300, then MOVE and UP at y 100: a 200 px upward drag at x 10, all stamped with
        // the same time.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
        }
    }

    @Test
    public void expiredTokenExitsToLoginClearingStoredData() {
        // A user with only an id and a token the server does not accept.
        UserManage.getInstance().saveLoginUser(new Gson().fromJson("{\"id\":\"1001\",\"token\":\"gone\"}", UserInfo.class));
        // A stored user name under config, which the expiry handling has to clear.
        new SharedPreferencesHelper("config").put("username", "13800000000");
        QingjiaListActivity screen = Robolectric.buildActivity(QingjiaListActivity.class).setup().get();
        // The list request is refused, and the screen starts LoginActivity; the checks below then
        // show that it finished and cleared both the login and the name.
        Backend.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertNull(UserManage.getInstance().getLoginUserInfo());
        // Reading back the default "" shows the name key was removed or emptied.
        assertEquals("", new SharedPreferencesHelper("config").getSharedPreference("username", ""));
        // the server choice is no user data: it stays
        assertEquals(server.baseUrl(), new SharedPreferencesHelper("server_config").getSharedPreference("base", ""));
    }

    @Test
    public void dispatchListShowsWorkersAndDialsPhone() {
        ArrayList<Worker> workers = new ArrayList<>();
        // sex 2 yields the sex text checked on row 0; sex 1 hides that field, as row 1's check
        // shows.
        workers.add(new Gson().fromJson("{\"name\":\"王芳\",\"sex\":2,\"createTime\":\"2024-03-01 09:00\",\"skillLevel\":\"高级\",\"telephone\":\"13900000001\"}", Worker.class));
        workers.add(new Gson().fromJson("{\"name\":\"赵强\",\"sex\":1,\"createTime\":\"2024-03-02 10:00\",\"skillLevel\":\"初级\",\"telephone\":\"13900000002\"}", Worker.class));
        ServiceWorkerActivity screen = Robolectric.buildActivity(ServiceWorkerActivity.class,
                new Intent().putExtra("data", workers)).setup().get();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listview)).getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(0, null, list);
        assertEquals("姓名：王芳", text(row, R.id.info_name));
        assertEquals("性别：女", text(row, R.id.info_sex));
        assertEquals("服务时间：2024-03-01 09:00", text(row, R.id.info_time));
        assertEquals("技能等级：高级", text(row, R.id.info_type));
        assertEquals("联系电话：13900000001", text(row, R.id.info_phone));
        assertEquals(View.GONE, adapter.getView(1, null, list).findViewById(R.id.info_sex).getVisibility());

        // Tapping row 1's phone starts ACTION_DIAL with a tel: uri of that number, which opens the
        // dialer instead of calling directly.
        adapter.getView(1, null, list).findViewById(R.id.info_phone).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000002", dial.getDataString());
    }

    /**
     * The id must name an EditText.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Sets a column of the open time picker as a scroll would, then confirms. */
    private static void pickTime(int column, int value) {
        // Idles once so the picker dialog opened by the click is showing.
        Backend.waitFor(() -> true);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // A breadth-first walk that appends children to the list it is iterating, so the
        // NumberPickers are collected in layout order.
        List<View> views = new ArrayList<>(Collections.singletonList(picker.getWindow().getDecorView()));
        List<NumberPicker> columns = new ArrayList<>();
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (v instanceof NumberPicker) columns.add((NumberPicker) v);
            else if (v instanceof ViewGroup) for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) views.add(((ViewGroup) v).getChildAt(c));
        }
        // A negative column leaves the picker at its defaults and only confirms.
        if (column >= 0) {
            // setValueInternal is NumberPicker's private setter; with notify true it fires the
            // value-change listener as a scroll does, which the public setValue does not.
            ReflectionHelpers.callInstanceMethod(columns.get(column), "setValueInternal",
                    ClassParameter.from(int.class, value), ClassParameter.from(boolean.class, true));
        }
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The first row of a list screen's RecyclerView once loaded. */
    private static Object firstRow(Activity list) {
        // The cast requires the screen's recyclerView to use a BaseQuickAdapter.
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter();
        Backend.waitFor(() -> adapter.getData().size() > 0);
        return adapter.getItem(0);
    }

    /**
     * The fields, and the values typed into them, are listed in the order the form checks them.
     */
    private static final int[] RECOMMEND_FIELDS = {R.id.nameedit, R.id.heightedit, R.id.weightedit, R.id.idcardedit, R.id.phoneedit, R.id.nowaddresstext, R.id.jiguantext};
    private static final String[] RECOMMEND_VALUES = {"孙丽", "160", "52", "110101199001011234", "13600000009", "朝阳区望京", "河北保定"};

    @Test
    public void recommendFormAsksForEachFieldThenSavesWorker() {
        logIn();
        TuiJianActivity form = Robolectric.buildActivity(TuiJianActivity.class).setup().get();
        String[] toasts = {"姓名不能为空", "身高不能为空", "体重不能为空", "身份证号不能为空", "联系电话不能为空", "当前住址不能为空", "户口所在地不能为空"};
        // Each round taps next with field i still empty, expects toast i, then fills field i. This
        // only passes if the form validates the fields in this exact order.
        for (int i = 0; i < RECOMMEND_FIELDS.length; i++) {
            form.findViewById(R.id.next).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            type(form, RECOMMEND_FIELDS[i], RECOMMEND_VALUES[i]);
        }
        form.findViewById(R.id.ll_date).performClick();
        // Column 0 is set to 1990 and the other columns keep their defaults, which gives the date
        // asserted next.
        pickTime(0, 1990);
        assertEquals("1990-01-01", ((TextView) form.findViewById(R.id.tv_selected_start)).getText().toString());
        form.findViewById(R.id.next).performClick();
        Backend.waitFor(form::isFinishing);
        assertEquals(TuiJianActivity.RESULT_BACK, shadowOf(form).getResultCode());

        // The worker list loads from the server, so its first row shows that the form's values
        // were stored. The fields are joined with | so that one assert compares them all.
        Worker saved = (Worker) firstRow(Robolectric.buildActivity(WorkerActivity.class).setup().get());
        assertEquals("孙丽|2|1990|160|52|110101199001011234|13600000009|朝阳区望京|河北保定", String.join("|", saved.getName(),
                "" + saved.getSex(), saved.getBirthYear(), "" + saved.getHeight(), "" + saved.getWeight(), saved.getIdNumber(),
                saved.getTelephone(), saved.getAddress(), saved.getNativePlace()));
    }

    @Test
    public void recommendFormRefusedOrUnsentShowsWhyAndClosesItsProgress() {
        logIn();
        TuiJianActivity form = Robolectric.buildActivity(TuiJianActivity.class).setup().get();
        for (int i = 0; i < RECOMMEND_FIELDS.length; i++) type(form, RECOMMEND_FIELDS[i], RECOMMEND_VALUES[i]);
        // A second login gets a new login for the store, so the request this form sends next is
        // refused.
        logIn(); // the store signs in again elsewhere: this form's login is refused
        form.findViewById(R.id.next).performClick();
        // The refusal shows the expiry message, closes the progress dialog, and leaves the form
        // open.
        Backend.waitFor(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Then with no server at all: the generic failure toast, the dialog closed and the form
        // still open.
        Backend.offline(server, () -> {
            form.findViewById(R.id.next).performClick();
            Backend.waitFor(() -> "请求失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        });
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(form.isFinishing());
    }

    @Test
    public void oldOrderFormAsksForTimeAmountAndWorkersThenPlacesOrder() {
        logIn();
        LuDanNextActivity form = Robolectric.buildActivity(LuDanNextActivity.class, new Intent().putExtra("phone", "13912345678")
                .putExtra("detail", "望京SOHO T1").putExtra("district", "朝阳区").putExtra("type", "3").putExtra("quantity", "2")
                .putExtra("sex", "女").putExtra("longitude", 116.47).putExtra("lattitude", 39.99)).setup().get();
        // Five refusals in order. After each one the next input is set: first the time, then
        // amount 200, then worker counts. The 11-digit count is past Integer.MAX_VALUE and gives
        // the format error, 0 gives the minimum error, and 2 passes.
        String[] toasts = {"请选择服务时间", "订单金额不能为空", "工人数量不能为空", "工人数量格式错误", "工人数量至少为1"};
        for (int i = 0; i < toasts.length; i++) {
            form.findViewById(R.id.submit).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            if (i == 0) {
                form.findViewById(R.id.ll_date).performClick();
                pickTime(-1, 0);
            } else {
                // Index 0 of the value array is never used, because round 0 picks the time
                // instead.
                type(form, i == 1 ? R.id.ordermonedit : R.id.workernum, new String[]{"", "200", "99999999999", "0", "2"}[i]);
            }
        }
        // The remark field, which is an EditText, since type casts to one.
        type(form, R.id.tv_name_title, "自带工具");
        // The start time as shown; the stored beginTime is this text with ":00" appended.
        String begin = ((TextView) form.findViewById(R.id.tv_selected_start)).getText().toString();
        form.findViewById(R.id.submit).performClick();
        Backend.waitFor(form::isFinishing);
        assertEquals(LuDanNextActivity.RESULT_BACK, shadowOf(form).getResultCode());

        // OrderActivity with source 3 lists the order just placed as its first row.
        Order placed = (Order) firstRow(Robolectric.buildActivity(OrderActivity.class, new Intent().putExtra("source", 3)).setup().get());
        JsonObject stored = server.order(placed.getOrderNum());
        // The expected address joins district and detail. Worker sex 2 comes from the intent's sex
        // extra, quantity 2 and type 3 come from the intent, and cityCode is read from the
        // server's stored record.
        assertEquals("朝阳区望京SOHO T1|" + begin + ":00|3|200|2|2|2|13912345678|自带工具|100000", String.join("|",
                placed.getAddress(), placed.getBeginTime(), placed.getOrderType(), placed.getAmount(), "" + placed.getWorkerNum(),
                "" + placed.getWorkerSex(), placed.getQuantity(), placed.getTelephoneNum(), placed.getRemark(),
                stored.get("cityCode").getAsString()));
    }

    @Test
    public void oldOrderFormRefusedOrUnansweredClosesItsDialogAndStays() {
        logIn();
        // a type the server does not know: it answers code 500 with its msg; then the server fails (HTTP 500)
        LuDanNextActivity form = Robolectric.buildActivity(LuDanNextActivity.class, new Intent().putExtra("phone", "13912345678")
                .putExtra("detail", "望京SOHO T1").putExtra("district", "朝阳区").putExtra("type", "99").putExtra("quantity", "1")
                .putExtra("sex", "女")).setup().get();
        form.findViewById(R.id.ll_date).performClick();
        pickTime(-1, 0);
        type(form, R.id.ordermonedit, "200");
        type(form, R.id.workernum, "1");
        // The first submit sends the unknown type 99 and shows the server's message. The route
        // swap at the end of that round makes the second submit fail on the server.
        for (String toast : new String[]{"服务类型不存在", "请求失败，请重试"}) {
            form.findViewById(R.id.submit).performClick();
            Backend.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            server.route("/alliance/business/order/placeOrder", r -> { throw new IllegalStateException("down"); });
        }
        assertFalse(form.isFinishing());
    }

    /** The phone's contact book and SIM as content providers: rows of name and number. */
    public static class DeviceBook extends ContentProvider {
        /**
         * Rows keyed by provider authority. The map is static so the test can fill it before the
         * providers are built.
         */
        static final Map<String, String[][]> ROWS = new HashMap<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : ROWS.get(uri.getAuthority())) {
                // addRow needs exactly as many values as the projection has columns, so this fits
                // a four-column query with name and number first, followed by 0 and 7.
                cursor.addRow(new Object[]{row[0], row[1], 0L, 7L});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static List<String> contacts(ContactsActivity screen) {
        List<String> out = new ArrayList<>();
        // mContactsPhonbook is private; each entry's name and telephone are read by reflection and
        // joined with a space.
        for (Object entry : (List<?>) ReflectionHelpers.getField(screen, "mContactsPhonbook")) {
            out.add(ReflectionHelpers.getField(entry, "name") + " " + ReflectionHelpers.getField(entry, "telephone"));
        }
        return out;
    }

    @Test
    public void contactsAreReadFromPhoneAndSimOnceAllowed() {
        // The row with an empty number is not in the expected list below, so the screen must skip
        // it.
        DeviceBook.ROWS.put(ContactsContract.AUTHORITY, new String[][]{{"张三", "13700000001"}, {"无号码", ""}, {"李四", "13700000002"}});
        DeviceBook.ROWS.put("icc", new String[][]{{"SIM王五", "13700000003"}});
        // One provider instance under the contacts authority and one under icc, so the screen's
        // phone and SIM queries both reach DeviceBook.
        Robolectric.buildContentProvider(DeviceBook.class).create(ContactsContract.AUTHORITY);
        Robolectric.buildContentProvider(DeviceBook.class).create("icc");

        ContactsActivity screen = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        String[] asked = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
        assertEquals(Arrays.asList(asked), Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions));
        // Nothing is read before the grant.
        assertEquals(0, contacts(screen).size());

        shadowOf(screen.getApplication()).grantPermissions(asked);
        // The result handler is called by hand, after granting in the shadow application, so the
        // read that follows finds both permissions held.
        screen.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        List<String> expected = Arrays.asList("张三 13700000001", "李四 13700000002", "SIM王五 13700000003");
        assertEquals(expected, contacts(screen));
        // already allowed: read when the screen opens
        assertEquals(expected, contacts(Robolectric.buildActivity(ContactsActivity.class).setup().get()));
        // one of the two already held: only the other is asked, and its grant reads them
        shadowOf(screen.getApplication()).denyPermissions(Manifest.permission.WRITE_CONTACTS);
        // WRITE_CONTACTS is now denied while READ_CONTACTS is still held, so the new screen asks
        // only for WRITE_CONTACTS.
        ContactsActivity partly = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        String[] write = {Manifest.permission.WRITE_CONTACTS};
        assertEquals(Arrays.asList(write), Arrays.asList(shadowOf(partly).getLastRequestedPermission().requestedPermissions));
        // Granting that single missing permission is enough for the screen to read all three
        // contacts.
        partly.onRequestPermissionsResult(1, write, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(expected, contacts(partly));
    }

    private static void tap(View view, float x, float y) {
        // DOWN, then UP 50 ms later at the same point: a tap that goes through the list's own
        // touch handling instead of performClick.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void pinsListTapToastsOrReturnsCountInDeleteMode() {
        // pointList is static, so it is cleared first to keep pins from earlier runs out of the
        // list.
        PointView.pointList.clear();
        for (int i = 1; i <= 3; i++) {
            PointBean pin = new PointBean();
            pin.icon = R.drawable.push_pin;
            pin.text = "图钉" + i;
            // The counts come out as 10, 20 and 30; the delete-mode tap on the third pin returns
            // 30.
            pin.count = 10 * i;
            PointView.pointList.add(pin);
        }
        ShowPointActivity screen = Robolectric.buildActivity(ShowPointActivity.class).setup().get();
        HListView list = screen.findViewById(R.id.list);
        assertEquals(3, list.getChildCount());
        View second = list.getChildAt(1);
        assertEquals("图钉2", text(second, R.id.text));
        // Taps 5 px inside the second child at y 10. In normal mode this toasts the pin's text and
        // finishes the screen.
        tap(list, second.getLeft() + 5, 10);
        assertEquals("点击了图钉2", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        // The extra data "delete" opens the screen in delete mode, where a tap returns the pin's
        // count with RESULT_OK and finishes.
        screen = Robolectric.buildActivity(ShowPointActivity.class, new Intent().putExtra("data", "delete")).setup().get();
        list = screen.findViewById(R.id.list);
        tap(list, list.getChildAt(2).getLeft() + 5, 10);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(30, shadowOf(screen).getResultIntent().getIntExtra("data", 0));
        assertTrue(screen.isFinishing());
    }
}
