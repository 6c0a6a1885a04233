/*
 * Drives the worker-management and city-picker screens under Robolectric against a local backend
 * server, checking what the screens show and what the server ends up storing. Each test runs after
 * setUp, which starts the server and logs in as PHONE, and tearDown stops the server afterwards.
 * Workers are seeded with server.addWorker using maps built by worker(). Each screen is built from
 * the Intent the previous screen started, and results are handed back with receiveResult. The
 * helpers at the end scroll a RecyclerView to a row, advance the main looper and search the view
 * tree for a message, so assertions on list content go through the adapter's data and bound rows.
 */
package com.zenvitra.jiamitem.home.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenvitra.Backend;
import com.zenvitra.cache.SharedPreferencesHelper;
import com.zenvitra.entity.CityBean;
import com.zenvitra.entity.Worker;
import com.zenvitra.jiamitem.MainActivity;
import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.common.SelectCityActivity;
import com.zenvitra.jiamitem.grab.SearchAddressActivity;
import com.zenvitra.jiamitem.login.LoginActivity;
import com.zenvitra.util.UserManage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.BackendServer;

/** Worker jobs (工作台 → 工人管理) and the city picker, through the real screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WorkerJobsTest {

    /**
     * Store account the tests log in with; workers added under another phone belong to a different
     * store and must not appear in its list.
     */
    private static final String PHONE = "13800000000";
    /**
     * cityPickerWithoutListShowsFailure replaces this server, so tearDown stops whichever server
     * is current.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.username, PHONE);
        type(login, R.id.password, "123456");
        ((CheckBox) login.findViewById(R.id.cb)).setChecked(true);
        // The login form sends its request only with the agreement box (cb) checked just above.
        login.findViewById(R.id.login).performClick();
        // Waits until login has started the next screen, then consumes that Intent so each test's
        // own getNextStartedActivity calls see only the screens the test opens.
        Backend.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        shadowOf(login).getNextStartedActivity();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void workbenchListsStoreWorkersTwentyAPage() {
        // Seeds 21 own workers. Sex is 2 + i % 2 (odd i gives 3, even gives 2), except worker 18,
        // which gets 0. approvalStatus is i % 3, so consecutive rows cover all three statuses.
        for (int i = 1; i <= 21; i++) {
            server.addWorker(PHONE, worker("工人" + i, i == 18 ? 0 : 2 + i % 2, i % 3));
        }
        // A worker of another store, which the list leaves out: 21 own workers give a first page
        // of 20 rows, then 1 more.
        server.addWorker("13900000000", worker("别家工人", 2, 1));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((GridView) main.findViewById(R.id.workview)).performItemClick(null, 2, 2);
        // Grid position 2 of the workbench opens the worker list, which is built from that started
        // Intent.
        WorkerActivity list = Robolectric.buildActivity(WorkerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The first page holds 20 rows, newest first. Row 0 is 工人21: sex 3 shows 男, status 21 % 3
        // = 0 shows 未审核, and the phone is 137 followed by 00000021.
        Backend.waitFor(() -> rows(list) == 20);
        assertEquals("姓名：工人21", text(list, 0, R.id.info_name));
        assertEquals("性别：男", text(list, 0, R.id.info_sex));
        assertEquals("服务时间：2024-05-01 09:00", text(list, 0, R.id.info_time));
        assertEquals("技能等级：高级", text(list, 0, R.id.info_type));
        assertEquals("联系电话：13700000021", text(list, 0, R.id.info_phone));
        assertEquals("审核状态：未审核", text(list, 0, R.id.tv_status));
        // Row 1 is 工人20: sex 2 shows 女 and status 20 % 3 = 2 shows 审核中. Row 2 is 工人19, whose
        // status 1 shows 已审核.
        assertEquals("性别：女", text(list, 1, R.id.info_sex));
        assertEquals("审核状态：审核中", text(list, 1, R.id.tv_status));
        assertEquals("审核状态：已审核", text(list, 2, R.id.tv_status));
        // Row 3 is 工人18, seeded with sex 0, for which the sex line is hidden.
        assertEquals(View.GONE, holder(list, 3).findViewById(R.id.info_sex).getVisibility());

        // The second pull loads the one remaining worker; a third pull finds none and only shows a
        // toast.
        pullUp(list);
        Backend.waitFor(() -> rows(list) == 21);
        pullUp(list);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        ((SmartRefreshLayout) list.findViewById(R.id.refreshLayout)).autoRefresh();
        // A refresh reloads from the first page, so the list drops back to 20 rows instead of
        // growing.
        Backend.waitFor(() -> rows(list) == 20);
    }

    @Test
    public void addedWorkerIsListedUnapproved() {
        // With no workers seeded, the list shows its empty message.
        WorkerActivity list = Robolectric.buildActivity(WorkerActivity.class).setup().get();
        Backend.waitFor(() -> shown(list, "您还没有添加工人"));
        // The title's right button opens the add form. Its Intent is kept so the form's result can
        // be delivered to the list at the end.
        list.findViewById(R.id.title_right_img_btn).performClick();
        Intent addIntent = shadowOf(list).getNextStartedActivity();
        AddWorkerActivity add = Robolectric.buildActivity(AddWorkerActivity.class, addIntent).setup().get();
        assertEquals("添加工人", ((TextView) add.findViewById(R.id.title_text)).getText().toString());
        type(add, R.id.et_name, "王芳");
        type(add, R.id.et_height, "160");
        type(add, R.id.et_weight, "50");
        type(add, R.id.et_idcard, "11010119900307123X");
        type(add, R.id.et_phone, "13711112222");
        type(add, R.id.et_native_place, "安徽亳州");

        // The city row opens the real picker. Row 9 is 亳州, which comes after 热门城市, six hot cities,
        // the B header and 北京. The picker's result Intent is handed back to the form.
        add.findViewById(R.id.rl_city).performClick();
        Intent cityIntent = shadowOf(add).getNextStartedActivity();
        SelectCityActivity pick = Robolectric.buildActivity(SelectCityActivity.class, cityIntent).setup().get();
        Backend.waitFor(() -> rows(pick) > 0);
        holder(pick, 9).performClick();
        shadowOf(add).receiveResult(cityIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        assertEquals("亳州", ((TextView) add.findViewById(R.id.tv_city)).getText().toString());

        // Once a city is chosen, the address row opens the address search limited to that city;
        // its result supplies the coordinates and the full address.
        add.findViewById(R.id.tv_address).performClick();
        Intent addressIntent = shadowOf(add).getNextStartedActivity();
        assertEquals(SearchAddressActivity.class.getName(), addressIntent.getComponent().getClassName());
        assertEquals("亳州", addressIntent.getStringExtra("limitCity"));
        shadowOf(add).receiveResult(addressIntent, Activity.RESULT_OK, new Intent().putExtra("lat", 33.86)
                .putExtra("lon", 115.78).putExtra("addressfull", "谯城区汤王大道1号"));

        // Confirming the birth-date dialog without changing it sets the year the test expects: the
        // current year minus 20.
        add.findViewById(R.id.rl_birth_date).performClick();
        // Runs the looper so the dialog is shown before getLatestDialog reads it.
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 20);
        assertEquals(year, ((TextView) add.findViewById(R.id.tv_birthdate)).getText().toString());

        // The form finishes with RESULT_OK only after the server has accepted the worker, hence
        // the wait.
        add.findViewById(R.id.next).performClick();
        Backend.waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The stored worker carries the picked city's code, the address latitude and the birth
        // year; the test expects sex 2 from this form.
        JsonObject stored = server.workers(PHONE).get(0);
        assertEquals("341600", stored.get("cityCode").getAsString());
        assertEquals(33.86, stored.get("latitude").getAsDouble(), 1e-9);
        assertEquals(year, stored.get("birthYear").getAsString());
        assertEquals(2, stored.get("sex").getAsInt());

        // Delivering RESULT_OK to the list for the add request makes it reload and show the new
        // worker as unapproved.
        shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, null);
        Backend.waitFor(() -> rows(list) == 1);
        assertEquals("姓名：王芳", text(list, 0, R.id.info_name));
        assertEquals("审核状态：未审核", text(list, 0, R.id.tv_status));
    }

    @Test
    public void formStopsAtFirstMissingOrWrongFieldAndNeedsCityBeforeAddress() {
        AddWorkerActivity add = Robolectric.buildActivity(AddWorkerActivity.class).setup().get();
        // Asking for an address before any city is refused with a toast and starts no screen.
        add.findViewById(R.id.tv_address).performClick();
        assertEquals("请先选择工人所在城市", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(add).getNextStartedActivity());

        // Each row is field, value and expected toast. The toast is expected on the click before
        // the value is typed, so each click stops at the first field still missing or wrong. The
        // ID number appears twice: first its emptiness check, then, with the first value typed,
        // its format check.
        Object[][] steps = {{R.id.et_name, "王芳", "工人姓名不能为空"}, {R.id.et_height, "160", "工人身高不能为空"},
                {R.id.et_weight, "50", "工人体重不能为空"}, {R.id.et_idcard, "110101199013071234", "工人身份证号不能为空"},
                {R.id.et_idcard, "110101199003071234", "请输入正确的身份证号码"}, {R.id.et_phone, "13711112222", "联系电话不能为空"}};
        for (Object[] step : steps) {
            add.findViewById(R.id.next).performClick();
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
            type(add, (Integer) step[0], (String) step[1]);
        }
        // With every text field filled, the current address is the next missing field.
        add.findViewById(R.id.next).performClick();
        assertEquals("当前住址不能为空", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.rl_city).performClick();
        // A CityBean holding only a name is enough for the form to accept a city and then open the
        // address picker.
        CityBean city = new CityBean();
        city.setName("北京");
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data", city));
        add.findViewById(R.id.tv_address).performClick();
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("addressfull", "朝阳区建国路1号"));
        // The native place field was never filled, so saving stops there: nothing reaches the
        // server and the form stays open.
        add.findViewById(R.id.next).performClick();
        assertEquals("户口所在地不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(server.workers(PHONE).isEmpty());
        assertFalse(add.isFinishing());
    }

    @Test
    public void rowOpensDetailWithWorkerFieldsAndItsEditUpdatesTheWorker() {
        // The worker is seeded with a city code so the test can check the code survives a save
        // that never touches the city.
        Map<String, Object> held = worker("王芳", 2, 1);
        held.put("cityCode", "341600");
        server.addWorker(PHONE, held);
        WorkerActivity list = Robolectric.buildActivity(WorkerActivity.class).setup().get();
        Backend.waitFor(() -> rows(list) == 1);
        holder(list, 0).performClick();
        WorkerDetailActivity detail = Robolectric.buildActivity(WorkerDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // Pairs each view id with its expected text by index. The detail shows height and weight
        // with units, and sex 2 as 女.
        int[] ids = {R.id.title_text, R.id.tv_name, R.id.tv_sex, R.id.tv_phone, R.id.address, R.id.tv_birthdate,
                R.id.tv_height, R.id.tv_weight, R.id.tv_idcard, R.id.tv_native_place};
        String[] texts = {"详情", "王芳", "女", "13700000000", "北京市朝阳区建国路1号", "1990", "160（cm）", "50（kg）",
                "11010119900307123X", "安徽亳州"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(texts[i], ((TextView) detail.findViewById(ids[i])).getText().toString());
        }

        // 编辑 (hidden in this version) opens the form on this worker; a save changes it in place
        detail.findViewById(R.id.title_right_text).performClick();
        // The form opened from the detail screen is titled 编辑 and edits this worker rather than
        // adding one.
        AddWorkerActivity edit = Robolectric.buildActivity(AddWorkerActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("编辑", ((TextView) edit.findViewById(R.id.title_text)).getText().toString());
        type(edit, R.id.et_name, "王芳芳");
        edit.findViewById(R.id.next).performClick();
        Backend.waitFor(edit::isFinishing);
        // There is still one worker: the save replaced the name and kept the seeded city code.
        assertEquals(1, server.workers(PHONE).size());
        JsonObject stored = server.workers(PHONE).get(0);
        assertEquals("王芳芳|341600", stored.get("name").getAsString() + "|" + stored.get("cityCode").getAsString());
    }

    @Test
    public void oldEditFormUpdatesWorker() {
        server.addWorker(PHONE, worker("王芳", 2, 1));
        // nothing in the app starts this screen: an explicit Intent with the worker as the list holds it
        Worker held = new Gson().fromJson(server.workers(PHONE).get(0), Worker.class);
        // The worker is passed under the data extra as the list would hold it, parsed from the
        // server's JSON into Worker. setClassName names the screen by the application package and
        // class.
        EditWorkerActivity edit = Robolectric.buildActivity(EditWorkerActivity.class,
                new Intent().putExtra("data", held).setClassName("com.zenvitra.jiamitem",
                        EditWorkerActivity.class.getName())).setup().get();
        assertEquals("王芳", ((TextView) edit.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("女", ((TextView) edit.findViewById(R.id.tv_sex)).getText().toString());
        type(edit, R.id.tv_name, "王芳芳");
        // Sex is typed as text; the test expects 男 to be stored as 3, matching the list's mapping.
        type(edit, R.id.tv_sex, "男");
        type(edit, R.id.address, "朝阳区建国路2号");
        edit.findViewById(R.id.next).performClick();
        Backend.waitFor(edit::isFinishing);
        // This form ends with its own RESULT_BACK code. Fields not edited here, such as height and
        // approvalStatus, keep their stored values.
        assertEquals(EditWorkerActivity.RESULT_BACK, shadowOf(edit).getResultCode());
        JsonObject stored = server.workers(PHONE).get(0);
        assertEquals("王芳芳", stored.get("name").getAsString());
        assertEquals(3, stored.get("sex").getAsInt());
        assertEquals("朝阳区建国路2号", stored.get("address").getAsString());
        assertEquals(160, stored.get("height").getAsInt());
        assertEquals(1, stored.get("approvalStatus").getAsInt());
    }

    @Test
    public void failedFirstPageShowsFailure() throws IOException {
        WorkerActivity list = Robolectric.buildActivity(WorkerActivity.class).setup().get();
        Backend.waitFor(() -> shown(list, "您还没有添加工人"));
        // Binding port 0 gets a free local port. Closing the socket when the block ends leaves
        // nothing listening there, so requests to that port fail to connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            // The new base address takes effect for the refresh below, after the list has already
            // loaded once.
            new SharedPreferencesHelper("server_config").put("base", "http://127.0.0.1:" + closed.getLocalPort());
        }
        ((SmartRefreshLayout) list.findViewById(R.id.refreshLayout)).autoRefresh();
        // A first page that fails shows the retry message instead of the empty one.
        Backend.waitFor(() -> shown(list, "加载失败，点击重试"));
    }

    @Test
    public void cityPickerSortsByPinyinUnderLettersHotFirstAndReturnsCity() {
        SelectCityActivity pick = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        Backend.waitFor(() -> rows(pick) > 0);
        List<String> labels = new ArrayList<>();
        // Header rows are labelled by their letter and city rows by their name, giving one flat
        // list to compare.
        for (Object o : adapter(pick).getData()) {
            CityBean c = (CityBean) o;
            labels.add(c.getItemType() == CityBean.TYPE_LETTER ? c.getFirstLetter() : c.getName());
        }
        // Hot cities come first under 热门城市, then each letter header followed by its cities. A city
        // can appear in both parts, as 北京 does.
        assertEquals("[热门城市, 北京, 上海, 广州, 深圳, 天津, 杭州, B, 北京, 亳州, C, 成都, 重庆, G, 广州, H, 杭州, N, 南京, "
                + "Q, 青岛, S, 上海, 深圳, 苏州, T, 天津, W, 武汉, X, 西安]", labels.toString());

        View side = pick.findViewById(R.id.side_view);
        assertEquals(View.VISIBLE, side.getVisibility());
        long now = SystemClock.uptimeMillis();
        // Touches the middle of the fourth of 27 equal slots on the sidebar: the height times 3.5
        // / 27.
        float y = side.getHeight() * (3 + 0.5f) / 27; // "C": after 热门, A and B
        side.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        idle();
        RecyclerView rv = pick.findViewById(R.id.recyclerView);
        // The C header is at position 10: after the 7 hot-city rows come B, 北京 and 亳州. The touch
        // scrolls that header to the top.
        assertEquals(10, ((GridLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition());

        // Tapping a letter header picks nothing; tapping the city below it (成都) finishes the
        // picker with that city in the data extra.
        holder(pick, 10).performClick();
        assertFalse(pick.isFinishing());
        holder(pick, 11).performClick();
        assertTrue(pick.isFinishing());
        CityBean picked = (CityBean) shadowOf(pick).getResultIntent().getSerializableExtra("data");
        assertEquals("成都", picked.getName());
        assertEquals("510100", picked.getValue());
    }

    @Test
    public void cityPickerWithoutListShowsFailure() throws IOException {
        // Stops the running server so a new one can start from a modified copy of the seed data.
        server.stop();
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // With cities set to JSON null, the picker gets no list and must show its failure message.
        seed.add("cities", JsonNull.INSTANCE);
        Path file = Files.createTempFile("seed", ".json");
        Files.write(file, seed.toString().getBytes(StandardCharsets.UTF_8));
        server = new BackendServer(file);
        // baseUrl() after start(0) supplies the address the app reads from server_config.
        server.start(0);
        new SharedPreferencesHelper("server_config").put("base", server.baseUrl());
        UserManage.getInstance().clearLoginInfo(); // the new server knows no token
        SelectCityActivity pick = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        Backend.waitFor(() -> shown(pick, "获取城市列表失败"));
        // Without a list, the letter sidebar stays hidden.
        assertEquals(View.GONE, pick.findViewById(R.id.side_view).getVisibility());
    }

    /** Drags the list up from its last row, as a user pulls for the next page. */
    private static void pullUp(Activity a) {
        // Scrolling to the last row puts the list at its end, so the upward drag is taken as a
        // pull for the next page rather than a scroll.
        holder(a, rows(a) - 1);
        View refresh = a.findViewById(R.id.refreshLayout);
        long t = SystemClock.uptimeMillis();
        // Down at y 300, move to y 100, up at y 100: a 200-pixel upward drag at x 10, with every
        // event stamped at the same time.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
        }
    }

    /**
     * Builds one worker's JSON fields. Everything except name, sex and status is fixed, which the
     * detail screen's expected texts rely on.
     */
    private static Map<String, Object> worker(String name, int sex, int approvalStatus) {
        Map<String, Object> w = new HashMap<>();
        w.put("name", name);
        w.put("sex", sex);
        w.put("approvalStatus", approvalStatus);
        // A name of the form 工人N gets 137 followed by N padded to eight digits, so 工人7 gives
        // 13700000007. Any other name gets 13700000000. A name starting with 工人 but not followed
        // by digits would make parseInt throw.
        w.put("telephone", "137" + String.format("%08d", name.startsWith("工人") ? Integer.parseInt(name.substring(2)) : 0));
        w.put("createTime", "2024-05-01 09:00");
        w.put("skillLevel", "高级");
        w.put("address", "北京市朝阳区建国路1号");
        w.put("birthYear", "1990");
        w.put("height", 160);
        w.put("weight", 50);
        w.put("idNumber", "11010119900307123X");
        w.put("nativePlace", "安徽亳州");
        return w;
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static BaseQuickAdapter<?, ?> adapter(Activity a) {
        // Every screen that uses this helper keeps its list in R.id.recyclerView with a
        // BaseQuickAdapter.
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter();
    }

    private static int rows(Activity a) {
        // Counts adapter data, not laid-out views, so in the city picker the count includes header
        // rows.
        return adapter(a).getData().size();
    }

    /** Runs the main looper's due tasks and the next frames (layout). */
    private static void idle() {
        // Advances the main looper's clock by 100 ms, running posted and delayed tasks that fall
        // due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static View holder(Activity a, int position) {
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // Scrolling and then idling lays out and binds the row. Without this,
        // findViewHolderForAdapterPosition returns null for an off-screen row and reading itemView
        // throws.
        rv.scrollToPosition(position);
        idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity a, int position, int id) {
        return ((TextView) holder(a, position).findViewById(id)).getText().toString();
    }

    /** Whether a shown view of the screen has this text (the loading states' messages). */
    private static boolean shown(Activity a, String text) {
        // Breadth-first walk from the decor view: children are appended while the index advances,
        // so the loop reaches every view in the tree.
        List<View> views = new ArrayList<>();
        views.add(a.getWindow().getDecorView());
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            // isShown also requires every ancestor to be visible, so a message inside a hidden
            // state layout does not count.
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
                return true;
            }
            for (int c = 0; v instanceof ViewGroup && c < ((ViewGroup) v).getChildCount(); c++) {
                views.add(((ViewGroup) v).getChildAt(c));
            }
        }
        return false;
    }
}
