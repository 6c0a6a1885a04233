/*
 * Robolectric tests for the second tab of MainActivity: its paged order list, the three filter
 * panels of drop_menu, the search box, and the detail screen a row opens. setUp logs in against a
 * fresh stub backend, opens the tab and waits until the first page of 10 rows is bound, which
 * every test starts from. The tall h1200dp screen lets more rows get laid out, so text can read
 * rows further down the list. Filter and search changes empty the list and reload page one, and
 * the helpers wait for that reload.
 */
package com.zenvitra.jiamitem.nanny;

import static com.zenvitra.jiamitem.MainActivityTest.logIn;
import static com.zenvitra.jiamitem.MainActivityTest.startMain;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenvitra.Backend;
import com.zenvitra.jiamitem.MainActivity;
import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.widget.CommonDropView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer;

/** The 保姆 tab: the platform's nanny orders, their filters and search, and an order's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class NannyFragmentTest {

    private BackendServer server;
    private MainActivity main;
    private RecyclerView list;

    @Before
    public void setUp() {
        server = Backend.start();
        logIn("13800000000", "123456");
        main = startMain(new Intent());
        main.findViewById(R.id.secondLinearLayout).performClick();
        // The list sits inside drop_menu and is looked up only once it exists. The second wait
        // then holds setUp until page one is bound.
        Backend.waitFor(() -> main.findViewById(R.id.drop_menu).findViewById(R.id.recyclerView) != null);
        list = main.findViewById(R.id.drop_menu).findViewById(R.id.recyclerView);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 10);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listShowsRowsTenAPageUntilTheEnd() {
        assertEquals("朝阳区住家月嫂", text(0, R.id.tv_name));
        assertEquals("工作地址：北京市朝阳区望京西园三区", text(0, R.id.tv_work_address));
        assertEquals("联系人：王女士", text(0, R.id.tv_contact_name));
        assertEquals("联系电话：13911110001", text(0, R.id.tv_telphone));
        assertEquals("9000-12000元", text(0, R.id.tv_income));
        SmartRefreshLayout refresh = main.findViewById(R.id.drop_menu).findViewById(R.id.refreshLayout);
        // Offline, the load-more fails and shows only the toast, so the next load-more asks for
        // page two again. That page carries 3 rows: 10 + 3 = 13.
        Backend.offline(server, () -> { // a failed load-more: the next one asks for the same page
            refresh.autoLoadMore();
            Backend.waitFor(() -> ShadowToast.showedToast("当前网络不可用，请稍后重试"));
        });
        refresh.autoLoadMore();
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 13);
        refresh.autoLoadMore();
        // Read without waiting, so the no-more-data toast has to come from the load-more call
        // itself.
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        refresh.autoRefresh();
        // A refresh replaces the 13 rows with page one's 10.
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 10);
    }

    @Test
    public void eachFilterAndSearchReloadsPageOneAndNoLimitRemovesIt() {
        List<CommonDropView> menus = new ArrayList<>();
        // find walks the tree depth-first in child order, so the three panels come out as city,
        // type and pay.
        find(main.findViewById(R.id.drop_menu), menus);
        CommonDropView city = menus.get(0), type = menus.get(1), pay = menus.get(2);
        // Position 0 of each panel is 不限. Picking position 0 later clears that filter.
        assertEquals("不限", city.getAdapter().getItem(0));

        // City alone leaves 5 rows. The five pay texts checked are the forms the income column
        // takes: a range, a single figure and a small amount.
        pick(city, 1); // 北京: the pay text of each kind of bound
        assertEquals(5, list.getAdapter().getItemCount());
        String[] pays = {"9000-12000元", "6000元", "50元", "5500-7000元", "8000-10000元"};
        for (int i = 0; i < pays.length; i++) assertEquals(pays[i], text(i, R.id.tv_income));
        pick(type, 1); // 月嫂
        assertEquals(1, list.getAdapter().getItemCount());
        // Filters combine. Setting city back to 不限 while 月嫂 stays set widens the list from 1 row
        // to 2, and the second row is 天河区月嫂.
        pick(city, 0);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("天河区月嫂", text(1, R.id.tv_name));
        assertEquals("9000-12000元", text(1, R.id.tv_income));
        pick(type, 0);
        // With type cleared, the pay panel's position 7 alone keeps 3 rows.
        pick(pay, 7); // 10000元以上
        assertEquals(3, list.getAdapter().getItemCount());

        EditText search = main.findViewById(R.id.et_search);
        search.setText("通州");
        // Search is checked with a wait on the count rather than pick. Within the 3 pay-filtered
        // rows, only 通州区产后修复师 matches.
        main.findViewById(R.id.btn_search).performClick();
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("通州区产后修复师", text(0, R.id.tv_name));
        search.setText("");
        // An empty query sent through the keyboard's search action drops the search and leaves the
        // pay filter's 3 rows. Clearing pay afterwards reloads the unfiltered first page of 10.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 3);
        pick(pay, 0);
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void rowOpensDetailWhoseCallButtonDials() {
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The tap only records the Intent, and NannyDetailActivity is built from it so that it
        // shows the tapped order.
        Activity detail = Robolectric.buildActivity(NannyDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("朝阳区住家月嫂", ((TextView) detail.findViewById(R.id.tv_order_name)).getText().toString());
        assertEquals("预产期1月中旬", ((TextView) detail.findViewById(R.id.tv_remark)).getText().toString());
        detail.findViewById(R.id.btn_call).performClick();
        // The call button starts an ACTION_DIAL Intent carrying row 0's contact phone as a tel:
        // URI, which opens the dialer rather than placing a call.
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13911110001", dial.getData().toString());
    }

    /** Taps a row of a filter panel (which empties the list) and waits for the reloaded first page. */
    private void pick(CommonDropView menu, int position) {
        // The empty list is asserted at once, so the panel must clear it synchronously. Because
        // the wait is for more than 0 rows, pick cannot be used for a filter that leaves no rows.
        menu.performItemClick(null, position, position);
        assertEquals(0, list.getAdapter().getItemCount());
        Backend.waitFor(() -> list.getAdapter().getItemCount() > 0);
    }

    private String text(int position, int id) {
        // Reads a view in the row at an adapter position; findViewHolderForAdapterPosition returns
        // null for positions that are not laid out.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static void find(View view, List<CommonDropView> out) {
        // A match is collected and not searched further, so nested panels would not be found.
        if (view instanceof CommonDropView) out.add((CommonDropView) view);
        else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) find(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
