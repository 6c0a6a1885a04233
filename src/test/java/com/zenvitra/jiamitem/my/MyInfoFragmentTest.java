/*
 * Robolectric tests for the third tab of MainActivity. Each test starts the stub backend, logs in,
 * opens MainActivity and taps the tab, then checks one of three things: the score label, the paged
 * score-details screen, or the rejected-orders screen. The screens the tab links to are built from
 * the Intent that the MainActivity shadow recorded. List checks go through Backend.waitFor because
 * rows arrive only after asynchronous loads.
 */
package com.zenvitra.jiamitem.my;

import static com.zenvitra.jiamitem.MainActivityTest.logIn;
import static com.zenvitra.jiamitem.MainActivityTest.startMain;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zenvitra.Backend;
import com.zenvitra.jiamitem.MainActivity;
import com.zenvitra.jiamitem.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/** The 我的 tab: the score on every tap, its details and the orders the store gave back. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoFragmentTest {

    private BackendServer server;
    private MainActivity main;

    @Before
    public void setUp() {
        // The server is started before logIn and startMain, so the login and the tab's first
        // requests go to it; tearDown stops it after every test.
        server = Backend.start();
        logIn("13800000000", "123456");
        main = startMain(new Intent());
        main.findViewById(R.id.threeLinearLayout).performClick();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void tabTapShowsTheStoreScore() {
        TextView score = main.findViewById(R.id.tv_score);
        Backend.waitFor(() -> score.getText().toString().equals("我的积分：110"));
    }

    @Test
    public void scoreDetailsPageByTwentyNewestFirst() {
        main.findViewById(R.id.ll_score).performClick();
        // getNextStartedActivity only records the Intent, so the details screen is built from it
        // and taken through setup, which starts its first load.
        Activity details = Robolectric.buildActivity(MyScoreActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = details.findViewById(R.id.recyclerView);
        // The first page holds 20 rows. One successful load-more raises the count to 22, so page
        // two brings only 2 rows and the load-more after that finds nothing.
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertEquals("分享订单 +2", text(list, 0, R.id.tv_remark));
        assertEquals("2026-12-17 10:20:00", text(list, 0, R.id.tv_time));
        assertEquals(ContextCompat.getColor(details, R.color.red), color(list, 0));
        assertEquals(ContextCompat.getColor(details, R.color.maincolor), color(list, 2));

        SmartRefreshLayout refresh = details.findViewById(R.id.refreshLayout);
        // Inside Backend.offline the load-more fails and only the toast appears, with the count
        // still 20. The load-more below therefore asks for page two again and reaches 22.
        Backend.offline(server, () -> { // a failed load-more says so; the next one asks for the same page
            refresh.autoLoadMore();
            Backend.waitFor(() -> ShadowToast.showedToast("当前网络不可用，请稍后重试"));
        });
        refresh.autoLoadMore();
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 22);
        refresh.autoLoadMore();
        // The toast is read without waiting, so it has to appear during the autoLoadMore call
        // itself.
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        // A refresh drops the loaded pages and reloads page one, taking the count from 22 back to
        // 20.
        refresh.autoRefresh();
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 20);
    }

    @Test
    public void rejectedOrdersShowTheirRecedeTime() {
        main.findViewById(R.id.tv_reject_order).performClick();
        Activity rejected = Robolectric.buildActivity(RejectOrderActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = rejected.findViewById(R.id.recyclerView);
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("服务类型：管道疏通", text(list, 0, R.id.info_title));
        assertEquals("时间：2026-12-16 10:00", text(list, 0, R.id.info_time));
        assertEquals("退单时间：2026-12-15 18:22:10", text(list, 0, R.id.tv_reject_time));
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_reject_time).getVisibility());
        assertEquals("退单时间：2026-11-30 08:50:00", text(list, 1, R.id.tv_reject_time));
    }

    /**
     * Reads a view in the row at an adapter position. findViewHolderForAdapterPosition returns
     * null for rows that are not laid out, so only on-screen positions can be read.
     */
    static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Same row lookup as text, but returns the current text colour of the row's tv_remark.
     */
    private static int color(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_remark))
                .getCurrentTextColor();
    }
}
