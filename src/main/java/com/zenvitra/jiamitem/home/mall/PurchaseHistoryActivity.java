/*
 * Lists past goods orders with pull-to-refresh and with load-more turned off. initView sets up the
 * divider and the refresh listener. initData creates the adapter and makes the first request. Both
 * paths end in onGetList, which stops the refresh spinner, replaces the rows and shows the empty
 * state when there are none.
 */
package com.zenvitra.jiamitem.home.mall;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvitra.entity.GoodsOrderBean;
import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.base.MvpActivity;
import com.zenvitra.jiamitem.home.mall.adapter.PurchaseHistoryAdapter;
import com.zenvitra.jiamitem.home.mall.presenter.PurchaseHistoryPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class PurchaseHistoryActivity extends MvpActivity<PurchaseHistoryPresenter> implements PurchaseHistoryPresenter.PurchaseHistoryView {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    private PurchaseHistoryAdapter mAdapter;

    /**
     * Starts the screen from any Context and passes no extras.
     */
    public static void jumpTo(Context context) {
        context.startActivity(new Intent(context, PurchaseHistoryActivity.class));
    }

    @Override
    protected PurchaseHistoryPresenter initPresenter() {
        return new PurchaseHistoryPresenter();
    }

    @Override
    protected void initView() {
        initTitle("交易记录", true);

        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(this,DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this,R.drawable.shape_divider_05));
        recyclerView.addItemDecoration(itemDecoration);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull reloads the whole list, and the result replaces the rows rather than
                // adding to them.
                mPresenter.getGoodsOrderList();
            }
        });
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    protected void initData() {
        // The adapter is attached before the first request, so the first result has an adapter to
        // fill.
        mAdapter = new PurchaseHistoryAdapter();
        recyclerView.setAdapter(mAdapter);

        mPresenter.getGoodsOrderList();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_purchase_history;
    }

    @Override
    public void onGetList(List<GoodsOrderBean> orderBeans) {
        refreshLayout.finishRefresh();
        mAdapter.setNewData(orderBeans);

        // Checks the adapter's data after the replacement, so an empty result shows the message.
        showEmpty(mAdapter.getData(),"暂时没有记录");
    }
}
