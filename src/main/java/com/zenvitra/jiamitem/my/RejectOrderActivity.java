/*
 * Lists the store's returned orders in one unpaged request. initData asks the presenter for the
 * list with true, and a pull-down asks again with false. Each reply replaces the adapter's data
 * outright. A failure only ends the refresh spinner before the base class handles the error.
 */
package com.zenvitra.jiamitem.my;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zenvitra.entity.Order;
import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.base.MvpActivity;
import com.zenvitra.jiamitem.my.adapter.RejectOrderAdapter;
import com.zenvitra.jiamitem.my.presenter.RejectOrderPresenter;

import java.util.List;

/**
 * 退单记录: the orders this store gave back, all in one list; pull down reloads it.
 */
public class RejectOrderActivity extends MvpActivity<RejectOrderPresenter> implements RejectOrderPresenter.RejectOrderView {

    private SmartRefreshLayout refreshLayout;
    private RejectOrderAdapter mAdapter;

    public static void jumpTo(Context context) {
        context.startActivity(new Intent(context, RejectOrderActivity.class));
    }

    @Override
    protected RejectOrderPresenter initPresenter() {
        return new RejectOrderPresenter();
    }

    @Override
    protected void initView() {
        initTitle("退单记录", true);
        refreshLayout = findViewById(R.id.refreshLayout);
        mAdapter = new RejectOrderAdapter();
        ((RecyclerView) findViewById(R.id.recyclerView)).setAdapter(mAdapter);
        // Turned off because the whole list comes in one reply and there is no next page to ask
        // for.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPresenter.getList(false);
            }
        });
    }

    @Override
    protected void initData() {
        mPresenter.getList(true);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_list;
    }

    @Override
    public void updateList(List<Order> list) {
        refreshLayout.finishRefresh();
        // Replaces rather than appends, so a repeated refresh does not duplicate rows.
        mAdapter.setNewData(list);
        // Checks the list now held by the adapter, so an empty reply shows the no-records note.
        showEmpty(mAdapter.getData(), "暂时没有记录");
    }

    @Override
    public void onFailed(Throwable e) {
        refreshLayout.finishRefresh();
        super.onFailed(e);
    }
}
