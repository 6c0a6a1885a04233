/*
 * Lists orders page by page through OrderPresenter, in a mode chosen by the "source" extra. Source
 * 3 is the order-record mode, with its own title, adapter flag and detail screen; any other value
 * gives order management. refresh resets to page 1 and asks for a replacing list, while load-more
 * advances the page and asks for an appended one. The presenter answers through updateList or
 * loadMore, both of which store whether a next page exists. Confirmed cancel or reject actions, a
 * reject event and any RESULT_OK from a started screen all end in refresh.
 */
package com.zenvitra.jiamitem.home.order;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvitra.baselib.base.BaseEventMsg;
import com.zenvitra.entity.Order;
import com.zenvitra.entity.UserInfo;
import com.zenvitra.entity.Worker;
import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.base.MvpActivity;
import com.zenvitra.jiamitem.home.order.adapter.OrderAdapter;
import com.zenvitra.jiamitem.home.order.presenter.OrderPresenter;
import com.zenvitra.jiamitem.monitor.PlayActivity;
import com.zenvitra.util.ToastUtil;
import com.zenvitra.util.UserManage;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import widget.CommonDialog;

public class OrderActivity extends MvpActivity<OrderPresenter> implements View.OnClickListener, OrderPresenter.OrderView {

    /**
     * Used for the record-mode detail screen and for LuDanActivity. onActivityResult ignores the
     * request code, so request 100 from OrderDetailActivity is handled the same way.
     */
    public static final int REQUEST_XIADAN = 101;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private OrderAdapter adapter;
    /**
     * Counts from 1: refresh sets it to 1, and two load-mores then request pages 2 and 3.
     */
    private int page = 1;

    int source;//3：下单记录
    UserInfo loginInfo;
    /**
     * Overwritten by every updateList or loadMore reply; it decides whether onLoadMore requests
     * another page.
     */
    boolean mIsHasNext = true;

    public static void jumpTo(Context context, int source) {
        Intent intent = new Intent(context, OrderActivity.class);
        intent.putExtra("source", source);
        context.startActivity(intent);
    }

    @Override
    protected OrderPresenter initPresenter() {
        return new OrderPresenter();
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_order;
    }

    @Override
    protected void initView() {
        // A missing extra yields -1, which falls into order-management mode.
        source = getIntent().getIntExtra("source", -1);
        if (source == 3) {
            initTitle("下单记录", true);
        } else {
            initTitle("订单管理", true);
        }

        loginInfo = UserManage.getInstance().getLoginUserInfo();

        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mLoadingLayout = findViewById(R.id.fl_data);
        adapter = new OrderAdapter(source == 3 ? true : false);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Order data = (Order) adapter.getItem(position);
                // Taps on positions that have no item are ignored.
                if (data == null) return;
                if (source == 3) {
                    MyOrderDetailActivity.jumpToForResult(OrderActivity.this, data, REQUEST_XIADAN);
                } else {
                    Intent intent = new Intent(OrderActivity.this, OrderDetailActivity.class);
                    intent.putExtra("data", data);
                    startActivityForResult(intent, 100);
                }
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Order order = (Order) adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.tv_reject://取消/退单
                        // getEnableCancel() equal to 1 picks the cancel wording; any other value
                        // picks the reject wording. The listener is attached right after showNow.
                        CommonDialog commonDialog = CommonDialog.newInstance(order.getEnableCancel() == 1 ? "是否确认取消此订单？" : "是否确认对此订单进行退单操作？");
                        commonDialog.showNow(getSupportFragmentManager(), "reject");
                        commonDialog.setOnDialogClickListener(new CommonDialog.OnDialogClickListener() {
                            @Override
                            public void onConfirmClick(DialogFragment fragment) {
                                fragment.dismiss();
                                // The call chosen here does not depend on the wording flag. If the
                                // logged-in user created the order, cancelOrder runs; otherwise
                                // rejectOrder runs. Long.parseLong throws if the user id is not
                                // numeric.
                                if (order.getCreateId() == Long.parseLong(loginInfo.getId())) {
                                    mPresenter.cancelOrder(order.getOrderNum());
                                } else {
                                    mPresenter.rejectOrder(order.getOrderNum());
                                }
                            }
                        });
                        break;
                    case R.id.tv_play://查看视频
                        // Only the first worker with a non-empty camera serial opens PlayActivity.
                        // If no worker has one, nothing happens.
                        if (order.getWorkerList() == null) return;
                        for (int i = 0; i < order.getWorkerList().size(); i++) {
                            Worker worker = order.getWorkerList().get(i);
                            if (!TextUtils.isEmpty(worker.getCameraDeviceSerial())) {
                                PlayActivity.jumpTo(OrderActivity.this, worker.getCameraDeviceSerial(), worker.getCameraCode());
                                return;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // When the last reply said there is no next page, the page is not advanced and the
                // loading indicator is closed at once.
                if (mIsHasNext) {
                    page++;
                    loadMore(page);
                } else {
                    ToastUtil.show("没有更多数据了");
                    refreshLayout.finishLoadMore();
                }

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refresh();
            }
        });
    }

    @Override
    protected void initData() {
        refresh();
    }


    private void refresh() {
        page = 1;
        mPresenter.getList(page, true, source);
    }

    private void loadMore(int page) {
        mPresenter.getList(page, false, source);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_right_text) {
            // The record screen is opened under REQUEST_XIADAN; coming back with RESULT_OK reloads
            // page 1.
            startActivityForResult(new Intent(this, LuDanActivity.class), REQUEST_XIADAN);
        }
    }

    @Override
    public void updateList(List<Order> data, boolean isHasNext) {
        mIsHasNext = isHasNext;
        // Replaces the whole list, so page 1 results never mix with older pages.
        adapter.setNewData(data);
        refreshLayout.finishRefresh();
        // The empty state is checked against everything the adapter now holds, not only this
        // reply.
        showEmpty(adapter.getData(), "没有更多数据");
    }


    @Override
    public void loadMore(List<Order> data, boolean isHasNext) {
        mIsHasNext = isHasNext;
        // Appends to the rows already loaded, keeping earlier pages above the new ones.
        adapter.addData(data);
        refreshLayout.finishLoadMore();
        showEmpty(adapter.getData(), "没有更多数据");
    }

    @Override
    public void onRejectOrderSuccess() {
        refresh();
    }

    @Override
    public void oncancelOrderSuccess() {
        refresh();
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventMsg(BaseEventMsg event) {
        String type = event.getType();
        switch (type) {
            case "eventmsg_reject_order_success":
                refresh();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code qualifies; other result codes leave the list as it is.
        if (resultCode == RESULT_OK) {
            refresh();
        }
    }
}
