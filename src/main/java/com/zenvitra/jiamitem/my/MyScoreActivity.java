/*
 * Pages through the store's score history. initData and a pull-down fetch page 1, which
 * onUpdateList swaps in whole. A pull-up asks for page + 1 only when the last reply said more
 * pages exist, and onLoadMore appends that page. page advances only once a load-more reply
 * arrives, so a failed request leaves it on the last page shown and the next pull-up retries the
 * same number.
 */
package com.zenvitra.jiamitem.my;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.zenvitra.entity.ScoreEntitiy;
import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.base.MvpActivity;
import com.zenvitra.jiamitem.my.adapter.ScoreListAdapter;
import com.zenvitra.jiamitem.my.presenter.MyScorePresenter;
import com.zenvitra.util.ToastUtil;

import java.util.List;

/**
 * 积分明细: the store's score changes, 20 a page; pull down reloads page 1, pull up loads the next.
 */
public class MyScoreActivity extends MvpActivity<MyScorePresenter> implements MyScorePresenter.MyScoreView {

    private SmartRefreshLayout refreshLayout;
    private ScoreListAdapter mAdapter;
    /**
     * Number of the last page actually shown, starting at 1.
     */
    private int page = 1;
    /**
     * Taken from the latest reply; it stays false until the first reply arrives, so an early
     * pull-up only shows the toast.
     */
    private boolean mIsHasNext;

    public static void jumpTo(Context context) {
        context.startActivity(new Intent(context, MyScoreActivity.class));
    }

    @Override
    protected MyScorePresenter initPresenter() {
        return new MyScorePresenter();
    }

    @Override
    protected void initView() {
        initTitle("积分明细", true);
        refreshLayout = findViewById(R.id.refreshLayout);
        mAdapter = new ScoreListAdapter();
        ((RecyclerView) findViewById(R.id.recyclerView)).setAdapter(mAdapter);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Reset first so that a later load-more counts on from page 1 again.
                page = 1;
                mPresenter.getScoreList(page);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (mIsHasNext) {
                    // page moves on in onLoadMore, once that page has come
                    mPresenter.getScoreList(page + 1);
                } else {
                    ToastUtil.show("没有更多数据了");
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    @Override
    protected void initData() {
        mPresenter.getScoreList(page);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_list;
    }

    @Override
    public void onUpdateList(List<ScoreEntitiy> list, boolean hasNextPage) {
        mIsHasNext = hasNextPage;
        refreshLayout.finishRefresh();
        // Replaces everything, so a refresh after several pages drops the appended ones.
        mAdapter.setNewData(list);
        // showEmpty reads the adapter's list after the replacement, so an empty first page shows
        // the no-records note.
        showEmpty(mAdapter.getData(), "暂时没有记录");
    }

    @Override
    public void onLoadMore(List<ScoreEntitiy> list, boolean hasNextPage) {
        mIsHasNext = hasNextPage;
        // Example: after pages 1 and 2 are shown, page is 2, so the next pull-up asks for 3.
        page++;
        refreshLayout.finishLoadMore();
        mAdapter.addData(list);
    }

    @Override
    public void onFailed(Throwable e) {
        // the failed page may have been a refresh or a load-more: both end, and page stays
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        super.onFailed(e);
    }
}
