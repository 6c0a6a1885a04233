/*
 * Shows one order that arrives in the intent extra "order". It fills the detail rows, the worker
 * list and a hidden share card from that order. initData reads the order and calls setOrderData,
 * which relies on the views bound in initView and finishes by filling the share card through
 * initShareView. The same redraw runs again when an "eventmsg_update_order_success" event delivers
 * a replacement order, and it also sets RESULT_OK for the opener. The title image button shares
 * the order together with shareView, and the title text opens EditOrderActivity.
 */
package com.zenvitra.jiamitem.home.order;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvitra.baselib.base.BaseEventMsg;
import com.zenvitra.entity.Order;
import com.zenvitra.entity.Worker;
import com.zenvitra.entity.enumbean.OrderStatusEnum;
import com.zenvitra.entity.enumbean.SexEnum;
import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.base.MvpActivity;
import com.zenvitra.jiamitem.home.order.adapter.OrderWorkerListAdapter;
import com.zenvitra.jiamitem.home.order.presenter.EditOrderPresenter;
import com.zenvitra.util.SharedUtils;
import com.zenvitra.util.UserManage;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyOrderDetailActivity extends MvpActivity<EditOrderPresenter> implements View.OnClickListener{

    private RelativeLayout mLlWorkers;
    private RecyclerView mRcWorker;
    private TextView mTvOrderType;
    private TextView mTvOrderStatus;
    private RelativeLayout mRlCallStatus;
    private TextView mTvCallStatus;
    private TextView mTvServiceTime;
    private RelativeLayout mRlOrderAmount;
    private TextView mTvOrderAmount;
    private RelativeLayout mRlWorkerWage;
    private TextView mTvWorkerWage;
    private RelativeLayout mRlWorkerRealWage;
    private TextView mTvWorkerRealWage;
    private RelativeLayout mRlWorkerCount;
    private TextView mTvWorkerCount;
    private RelativeLayout mRlRemark;
    private TextView mTvRemark;
    private RelativeLayout mRlPhone;
    private TextView mTvTelephone;
    private RelativeLayout mRlAddress;
    private TextView mTvAddress;
    private TextView mTvArrivingTime;
    private TextView mTvSignedTime;
    private TextView mTvCompleteTime;
    private TextView mTvLeaveTime;
    private Order mOrderBean;
    private TextView mTvWorkerTitle;
    View shareView;

    /**
     * The order travels as a Serializable extra under "order", which initData reads back.
     * requestCode is handed back to the caller's onActivityResult, where OrderActivity refreshes
     * its list on RESULT_OK.
     */
    public static void jumpToForResult(Activity activity, Order orderBean, int requestCode) {
        Intent intent = new Intent(activity,MyOrderDetailActivity.class);
        intent.putExtra("order",orderBean);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected EditOrderPresenter initPresenter() {
        return new EditOrderPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_order_detail;
    }

    @Override
    protected void initView() {
        initTitle("详情", true);
        mTitleRightImgBtn.setImageResource(R.drawable.icon_btn_share);
        mTitleRightImgBtn.setVisibility(View.VISIBLE);
        // The text button is shown or hidden later, in setOrderData, according to the order
        // status.
        mTitleRightText.setText("修改");

        mLlWorkers = findViewById(R.id.ll_workers);
        mRcWorker = findViewById(R.id.rc_worker);

        mTvOrderType = findViewById(R.id.tv_order_type);
        mTvOrderStatus = findViewById(R.id.tv_order_status);
        mRlCallStatus = findViewById(R.id.rl_call_status);
        mTvCallStatus = findViewById(R.id.tv_call_status);
        mTvServiceTime = findViewById(R.id.tv_service_time);
        mRlOrderAmount = findViewById(R.id.rl_order_amount);
        mTvOrderAmount = findViewById(R.id.tv_order_amount);
        mRlWorkerWage = findViewById(R.id.rl_worker_wage);
        mTvWorkerWage = findViewById(R.id.tv_worker_wage);
        mRlWorkerRealWage = findViewById(R.id.rl_worker_real_wage);
        mTvWorkerRealWage = findViewById(R.id.tv_worker_real_wage);
        mRlWorkerCount = findViewById(R.id.rl_worker_count);
        mTvWorkerCount = findViewById(R.id.tv_worker_count);
        mRlRemark = findViewById(R.id.rl_remark);
        mTvRemark = findViewById(R.id.tv_remark);
        mRlPhone = findViewById(R.id.rl_phone);
        mTvTelephone = findViewById(R.id.tv_telephone);
        mRlAddress = findViewById(R.id.rl_address);
        mTvAddress = findViewById(R.id.tv_address);
        mTvArrivingTime = findViewById(R.id.tv_arriving_time);
        mTvSignedTime = findViewById(R.id.tv_signed_time);
        mTvCompleteTime = findViewById(R.id.tv_complete_time);
        mTvLeaveTime = findViewById(R.id.tv_leave_time);

        shareView = findViewById(R.id.view_share);
        // INVISIBLE keeps the share card laid out but not visible; the same view is later passed
        // to SharedUtils.shareOrder.
        shareView.setVisibility(View.INVISIBLE);

        mTitleRightImgBtn.setOnClickListener(this);
        mTitleRightText.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mOrderBean = (Order) getIntent().getSerializableExtra("order");
        // With no order, no row is filled in. The share click checks for null, but the edit click
        // still passes mOrderBean on as it is.
        if (mOrderBean == null) return;
        setOrderData();
    }

    private void setOrderData() {
        mTvOrderType.setText(mOrderBean.getOrderTypeDesc());
        mTvOrderStatus.setText(OrderStatusEnum.getEnumType(mOrderBean.getOrderStatus()).getName());
        String beginTime = mOrderBean.getBeginTime();
        // Drops the first five characters and everything from the last colon on. A value with no
        // colon, or with its last colon before index 5, throws.
        mTvServiceTime.setText(beginTime.substring(5,beginTime.lastIndexOf(":")));
        mRlOrderAmount.setVisibility(View.VISIBLE);
        mTvOrderAmount.setText(mOrderBean.getAmount());
        mTvWorkerWage.setText(mOrderBean.getStartingPrice()+"  —  "+mOrderBean.getWeChatPrice());
        mTvWorkerRealWage.setText(mOrderBean.getWage());
        mTvWorkerCount.setText(mOrderBean.getWorkerNum()+"");
        mTvTelephone.setText(mOrderBean.getTelephoneNum());
        mTvRemark.setText(mOrderBean.getRemark());
        mTvAddress.setText(mOrderBean.getAddress());
        // Each of the four timestamps below shows "--" when it is null or empty.
        if (TextUtils.isEmpty(mOrderBean.getArriveTime())) {
            mTvArrivingTime.setText("--");
        } else {
            mTvArrivingTime.setText(mOrderBean.getArriveTime());
        }
        if (TextUtils.isEmpty(mOrderBean.getLeaveTime())) {
            mTvLeaveTime.setText("--");
        } else {
            mTvLeaveTime.setText(mOrderBean.getLeaveTime());
        }
        if (TextUtils.isEmpty(mOrderBean.getSignInTime())) {
            mTvSignedTime.setText("--");
        } else {
            mTvSignedTime.setText(mOrderBean.getSignInTime());
        }
        if (TextUtils.isEmpty(mOrderBean.getFinishTime())) {
            mTvCompleteTime.setText("--");
        } else {
            mTvCompleteTime.setText(mOrderBean.getFinishTime());
        }

        // Cancelled and undispatched orders hide the worker block here, but the worker-list check
        // below sets the same visibility again and so decides the final state.
        boolean isNormalOrder = true;
        switch (OrderStatusEnum.getEnumType(mOrderBean.getOrderStatus())) {
            case CANCLE://已取消
            case UNDISPATCH://未分配
                isNormalOrder = false;
                break;
            default:
                break;
        }
        if (isNormalOrder) {
            mLlWorkers.setVisibility(View.VISIBLE);
        } else {
            mLlWorkers.setVisibility(View.GONE);
        }

        // A new adapter is built on every call, so a redraw after an update replaces the previous
        // worker list instead of adding to it.
        OrderWorkerListAdapter mOrderWorkerListAdapter = new OrderWorkerListAdapter();
        mRcWorker.setAdapter(mOrderWorkerListAdapter);
        if (mOrderBean.getWorkerList() != null && !mOrderBean.getWorkerList().isEmpty()) {
            mLlWorkers.setVisibility(View.VISIBLE);
            mOrderWorkerListAdapter.setNewData(mOrderBean.getWorkerList());
            mRlCallStatus.setVisibility(View.VISIBLE);
            // Any value above zero counts as contacted; zero or below counts as not contacted.
            String callStatus = mOrderBean.getIsCalled() > 0 ? "工人已联系客户" : "工人未联系客户";
            mTvCallStatus.setText(callStatus);
        } else {
            mLlWorkers.setVisibility(View.GONE);
            mRlCallStatus.setVisibility(View.GONE);
        }


        // Editing is offered only while the order is still undispatched.
        if (mOrderBean.getOrderStatus() == OrderStatusEnum.UNDISPATCH.getKey()) {
            mTitleRightText.setVisibility(View.VISIBLE);
        } else {
            mTitleRightText.setVisibility(View.GONE);
        }

        initShareView(mOrderBean);
    }

    /**
     * Runs on the main thread. Only the update-success type is handled: its data replaces the
     * order and the screen is redrawn. RESULT_OK then makes the opening list refresh when this
     * screen closes. A null type would throw in the string switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOrder(BaseEventMsg event) {
        String type = event.getType();
        switch (type) {
            case "eventmsg_update_order_success":
                mOrderBean = (Order) event.getData();
                setOrderData();
                setResult(Activity.RESULT_OK);
                break;
        }
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_img_btn:
                if (mOrderBean != null) {
                    // The logged-in user's id goes along with the share; this call assumes login
                    // info is present.
                    String userId = UserManage.getInstance().getLoginUserInfo().getId();
                    SharedUtils.shareOrder(this, mOrderBean, userId, shareView);
                }
                break;
            case R.id.title_right_text:
                // If an update-success event is posted afterwards, updateOrder redraws this screen
                // with the new order.
                EditOrderActivity.jumpTo(this, mOrderBean);
                break;
            default:
                break;
        }
    }

    /**
     * The parameter shadows the field; setOrderData passes the field itself, so both hold the same
     * order.
     */
    private void initShareView(Order mOrderBean) {
        TextView tv_share_type = findViewById(R.id.tv_share_type);
        TextView tv_share_time = findViewById(R.id.tv_share_time);
        TextView tv_share_amount = findViewById(R.id.tv_share_amount);
        TextView tv_share_sex = findViewById(R.id.tv_share_sex);
        LinearLayout ll_share_sex = findViewById(R.id.ll_share_sex);
        TextView tv_share_address = findViewById(R.id.tv_share_address);

        // An empty type description falls back to a fixed label.
        tv_share_type.setText(TextUtils.isEmpty(mOrderBean.getOrderTypeDesc()) ? "其他" : mOrderBean.getOrderTypeDesc());
        String beginTime = mOrderBean.getBeginTime();
        // Unlike the detail row, this keeps the leading characters and cuts only from the last
        // colon on. It throws under the same conditions.
        tv_share_time.setText(beginTime.substring(0, beginTime.lastIndexOf(":")));
        tv_share_amount.setText(mOrderBean.getAmount());
        // A 12-char address keeps its first 8 chars plus "…". A 6-char address keeps its first 4
        // plus "…", one shorter than 2 chars only "…". A null address throws.
        if (mOrderBean.getAddress().length() > 8) {
            tv_share_address.setText(mOrderBean.getAddress().substring(0, 8) + "…");
        } else {
            tv_share_address.setText(mOrderBean.getAddress().substring(0, Math.max(0, mOrderBean.getAddress().length() - 2)) + "…");
        }

        List<Worker> workers = mOrderBean.getWorkerList();
        if (workers != null && workers.size() > 0) {
            // Only the first worker's sex is shown, with its row and divider.
            tv_share_sex.setText(SexEnum.getEnumType(workers.get(0).getSex()).getName());
            ll_share_sex.setVisibility(View.VISIBLE);
            findViewById(R.id.line_share_sex).setVisibility(View.VISIBLE);
        } else {
            ll_share_sex.setVisibility(View.GONE);
            findViewById(R.id.line_share_sex).setVisibility(View.GONE);
        }
    }
}
