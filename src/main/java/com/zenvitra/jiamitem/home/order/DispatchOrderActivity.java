/*
 * Lets the user pick one or more workers for an order and hands them to the presenter as a
 * dispatch or a redispatch. A caller starts it through jumpTo with an order and a type. initView
 * reads the type to label the title action, and initData reads the order and asks the presenter
 * for the workers, which come back through onGetWorkerList into the adapter. Tapping the title
 * action gathers the selected worker ids and calls dispatchOrder. The result callbacks either
 * close the screen with RESULT_OK or enable the action again.
 */
package com.zenvitra.jiamitem.home.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvitra.entity.Order;
import com.zenvitra.entity.Worker;
import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.base.MvpActivity;
import com.zenvitra.jiamitem.home.order.adapter.DispatchOrderAdapter;
import com.zenvitra.jiamitem.home.order.presenter.DispatchOrderPresenter;
import com.zenvitra.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class DispatchOrderActivity extends MvpActivity<DispatchOrderPresenter> implements DispatchOrderPresenter.DispatchOrderView, View.OnClickListener {


    private RecyclerView recyclerView;
    DispatchOrderAdapter adapter;
    private Order mOrder;

    /**
     * Read from the "type" extra, and 1 when it is absent. A value of 1 labels the action 派单 and
     * any other value 改派; the same value is passed to dispatchOrder.
     */
    int dispatchStatus;

    /**
     * 请求工人的页面
     */
    public static void jumpTo(Activity activity, int requestCode, Order order, int type) {
        // Started for a result, so the caller's onActivityResult gets requestCode with RESULT_OK
        // once onDispatchSuccess runs.
        Intent intent = new Intent(activity, DispatchOrderActivity.class);
        intent.putExtra("order", order);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected DispatchOrderPresenter initPresenter() {
        return new DispatchOrderPresenter();
    }

    @Override
    protected void initView() {
        initTitle("选择工人", true);
        mTitleRightText.setVisibility(View.VISIBLE);
        dispatchStatus = getIntent().getIntExtra("type", 1);
        mTitleRightText.setText(dispatchStatus == 1 ? "派单" : "改派");
        recyclerView = findViewById(R.id.recyclerView);
        mLoadingLayout = findViewById(R.id.fl_data);

        mTitleRightText.setOnClickListener(this);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

    }

    @Override
    protected void initData() {
        mOrder = (Order) getIntent().getSerializableExtra("order");

        adapter = new DispatchOrderAdapter();
        recyclerView.setAdapter(adapter);
        mPresenter.getDispatchWorkerList(1);
    }

    @Override
    public void onGetWorkerList(List<Worker> list) {
        adapter.setNewData(list);
    }

    @Override
    public void onDispatchSuccess() {
        showSuccess();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onDispatchFailed() {
        mTitleRightText.setEnabled(true);
        showSuccess();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.title_right_text:
                // Disabled first so that further taps cannot send a second request while one is
                // pending. Each path that ends without success enables it again: no worker
                // selected here, or onDispatchFailed.
                mTitleRightText.setEnabled(false);
                List<String> list = new ArrayList<>();
                if (adapter.getData() != null) {
                    for (int i = 0; i < adapter.getData().size(); i++) {
                        if (adapter.getData().get(i).isSelected()) {
                            // Ids are sent as strings in adapter order; for example, selected
                            // workers with ids 5 and 9 give ["5", "9"].
                            list.add(String.valueOf(adapter.getData().get(i).getId()));
                        }
                    }
                }
                if (list.size() > 0) {
                    mPresenter.dispatchOrder(mOrder.getOrderNum(), list, dispatchStatus);
                } else {
                    mTitleRightText.setEnabled(true);
                    ToastUtil.show("请选择工人");
                }
                break;
        }

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_dispatch_order;
    }
}
