/*
 * Shows one order handed in through the intent extra "data" and lets the user call the customer,
 * open navigation, view an image, dispatch or reassign, cancel or return the order, edit it and
 * share it. initView binds the views and reads the order, then initData fills every row from it.
 * initData runs again when an edit comes back with an updated order. Dispatch, edit and navigation
 * leave through other screens or a permission request and return via onActivityResult or
 * onRequestPermissionsResult. Cancel and return go to the presenter, whose success callbacks post
 * an event and close the screen, while a countdown on the return button is cancelled in onDestroy.
 */
package com.zenvitra.jiamitem.home.order;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvitra.baselib.base.BaseEventMsg;
import com.zenvitra.baselib.bean.DataBean;
import com.zenvitra.cache.GlobalData;
import com.zenvitra.datepicker.DateFormatUtils;
import com.zenvitra.entity.Order;
import com.zenvitra.entity.UserInfo;
import com.zenvitra.entity.Worker;
import com.zenvitra.entity.enumbean.OrderStatusEnum;
import com.zenvitra.entity.enumbean.SexEnum;
import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.ShowBigActivity;
import com.zenvitra.jiamitem.base.MvpActivity;
import com.zenvitra.jiamitem.home.order.adapter.OrderWorkerListAdapter;
import com.zenvitra.jiamitem.home.order.presenter.OrderDetailPresenter;
import com.zenvitra.net.ServiceManager;
import com.zenvitra.util.MapUtils;
import com.zenvitra.util.OrderUtils;
import com.zenvitra.util.SharedUtils;
import com.zenvitra.util.UserManage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.HttpUrl;
import org.greenrobot.eventbus.EventBus;

import utils.SystemUtils;

import widget.CommonDialog;

/**
 * Serves as the click listener for its own views and as the presenter's view callback, so
 * presenter results arrive in oncancelOrderSuccess and onRejectOrderSuccess below.
 */
public class OrderDetailActivity extends MvpActivity<OrderDetailPresenter> implements View.OnClickListener, OrderDetailPresenter.OrderDetailView {

    private TextView mTvWorkerTitle;
    /**
     * The order being shown, read by initData and by every click handler; onActivityResult
     * replaces it with the edited copy before refilling the screen.
     */
    Order orderInfo;
    TextView tv_order_type;
    TextView tv_service_time;
    TextView tv_pay_type;
    TextView tv_is_charge;
    private RelativeLayout rl_consumer_confirm;
    private TextView tv_consumer_confirm;
    TextView tvTelephone;
    TextView tvAddress;
    ImageView code58;
    RelativeLayout rlTelephone;
    RelativeLayout rlRemark;
    TextView tvOrderAmount;
    TextView workertext;
    TextView tvRemark;
    private TextView tvOrderStatus;
    /**
     * Request codes tell the edit result apart from the dispatch result in onActivityResult.
     */
    private static final int REQUESTCODE_EDIT = 100;
    private static final int REQUESTCODE_DISPATCH = 101;
    private Button btnCancel;
    private Button btnDispatch;
    private LinearLayout layoutBottom;
    /**
     * 取消订单倒计时
     */
    CountDownTimer timer;
    private UserInfo loginInfo;
    RelativeLayout map_route;
    /**
     * Tags the location permission request made from the address row, so the grant handler knows
     * to resume navigation.
     */
    private final int REQUEST_GPS = 200;
    private TextView mTvArrivingTime, mTvSignedTime, mTvCompleteTime, mTvLeaveTime;
    private RecyclerView mRcWorker;
    private RelativeLayout mRlWorker, mRlCallStatus;
    private TextView mTvCallStatus;

    /**
     * Kept INVISIBLE rather than GONE, so it is still laid out; initShareView fills it and the
     * share button passes it to SharedUtils.shareOrder.
     */
    View shareView;

    @Override
    protected void initView() {
        initTitle("详情", true);
        mTitleRightImgBtn.setImageResource(R.drawable.icon_btn_share);
        mTitleRightImgBtn.setVisibility(View.VISIBLE);
        mLoadingLayout = findViewById(R.id.rl_data);
        mTvWorkerTitle = findViewById(R.id.tv_worker_title);
        map_route = findViewById(R.id.rl_address);
        map_route.setOnClickListener(this);
        tv_order_type = findViewById(R.id.tv_order_type);
        tv_service_time = findViewById(R.id.tv_service_time);
        tv_pay_type = findViewById(R.id.tv_pay_type);
        tv_is_charge = findViewById(R.id.tv_is_charge);
        rl_consumer_confirm = findViewById(R.id.rl_consumer_confirm);
        tv_consumer_confirm = findViewById(R.id.tv_consumer_confirm);
        tvRemark = findViewById(R.id.tv_remark);
        tvTelephone = findViewById(R.id.tv_telephone);
        tvAddress = findViewById(R.id.address);
        code58 = findViewById(R.id.code58);
        rlTelephone = findViewById(R.id.re_telephone);
        rlRemark = findViewById(R.id.rl_remark);
        tvOrderAmount = findViewById(R.id.tv_order_amount);
        workertext = findViewById(R.id.workertext);
        tvOrderStatus = findViewById(R.id.tv_order_status);
        btnCancel = findViewById(R.id.btn_cancel);
        btnDispatch = findViewById(R.id.btn_dispatch);
        layoutBottom = findViewById(R.id.layout_bottom);
        mRlCallStatus = findViewById(R.id.rl_call_status);
        mTvCallStatus = findViewById(R.id.tv_call_status);

        rlTelephone.setOnClickListener(this);
        code58.setOnClickListener(this);
        mTitleRightText.setOnClickListener(this);
        mTitleRightImgBtn.setOnClickListener(this);
        btnDispatch.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
         mTvArrivingTime = findViewById(R.id.tv_arriving_time);
         mTvSignedTime = findViewById(R.id.tv_signed_time);
         mTvCompleteTime = findViewById(R.id.tv_complete_time);
         mTvLeaveTime = findViewById(R.id.tv_leave_time);

        mRlWorker = findViewById(R.id.rl_worker);
        mRcWorker = findViewById(R.id.rc_worker);
        shareView = findViewById(R.id.view_share);
        shareView.setVisibility(View.INVISIBLE);

        // initData dereferences this with no null check, so the starting intent must carry a
        // serializable Order under "data".
        orderInfo = (Order) getIntent().getSerializableExtra("data");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void initData() {
        // Used only by the share button, which sends the logged-in user's id with the order.
        loginInfo = UserManage.getInstance().getLoginUserInfo();
        // Stored in the field because MyAdapter reads the activity's workers list directly, not
        // the list given to its constructor.
        workers = orderInfo.getWorkerList();

        // The worker list and the call-status row are shown together and only for a non-empty
        // list; any isCalled value above 0 reads as the customer having been contacted.
        if (workers != null && !workers.isEmpty()) {
            OrderWorkerListAdapter adapter = new OrderWorkerListAdapter();
            mRcWorker.setAdapter(adapter);
            adapter.setNewData(orderInfo.getWorkerList());
            mRlWorker.setVisibility(View.VISIBLE);
            mRlCallStatus.setVisibility(View.VISIBLE);
            mTvCallStatus.setText(orderInfo.getIsCalled() > 0 ? "工人已联系客户" : "工人未联系客户");
        } else {
            mRlCallStatus.setVisibility(View.GONE);
            mRlWorker.setVisibility(View.GONE);
        }
        // Looks up the display text by the order's type key in the cached map under
        // "orderTypeList_new"; a key missing from the map sets null text.
        GlobalData.getInstance().getGlobalData("orderTypeList_new", new GlobalData.GlobalDataCallback() {
            @Override
            public void onGetDataByKey(Object result) {
                LinkedHashMap<String,String> testList=(LinkedHashMap) result;
                tv_order_type.setText(testList.get(orderInfo.getOrderType()));
            }
        });

        // Compares the payment type as a string with each entry's value and takes the first match,
        // so paymentType 2 matches value "2"; with no match the text is left unchanged.
        GlobalData.getInstance().getGlobalData("paymentType_new", new GlobalData.GlobalDataCallback() {
            @Override
            public void onGetDataByKey(Object result) {
                List<DataBean> testList = (List<DataBean>) result;
                if (testList != null) {
                    for (int i = 0; i < testList.size(); i++) {
                        if (String.valueOf(orderInfo.getPaymentType()).equals(testList.get(i).getValue())) {
                            tv_pay_type.setText(testList.get(i).getName());
                            break;
                        }
                    }
                }
            }
        });
        OrderUtils orderUtils = new OrderUtils(orderInfo);
        orderUtils.showIsCharge(tv_is_charge);
        orderUtils.showServiceTime(tv_service_time);
        orderUtils.showPhone(tvTelephone);

        // The consumer-confirm row appears only when the quick-order flag equals 3, and reads as
        // clicked only when the city58 state also equals 3.
        if (orderInfo.getIsQuickOrder() == 3) {
            rl_consumer_confirm.setVisibility(View.VISIBLE);
            if (orderInfo.getCity58OrderState()==3) {
                tv_consumer_confirm.setText("已点击");
            } else {
                tv_consumer_confirm.setText("未点击（客户点击完成后才能核算)");
            }
        } else {
            rl_consumer_confirm.setVisibility(View.GONE);
        }

        tvAddress.setText(orderInfo.getAddress());
        tvOrderAmount.setText(orderInfo.getAmount());
        if (TextUtils.isEmpty(orderInfo.getRemark())) {
            rlRemark.setVisibility(View.GONE);
        } else {
            rlRemark.setVisibility(View.VISIBLE);
            tvRemark.setText(orderInfo.getRemark());
        }
        // An unsigned order whose isSetOut is 0 gets a fixed "未出发" label in black; every other
        // case takes both name and colour from the status enum.
        if (orderInfo.getOrderStatus() == OrderStatusEnum.UNSIGN.getKey() && orderInfo.getIsSetOut() == 0) {
            tvOrderStatus.setText("未出发");
            tvOrderStatus.setTextColor(ContextCompat.getColor(this, R.color.black3));
        } else {
            tvOrderStatus.setText(OrderStatusEnum.getEnumType(orderInfo.getOrderStatus()).getName());
            tvOrderStatus.setTextColor(ContextCompat.getColor(this, OrderStatusEnum.getEnumType(orderInfo.getOrderStatus()).getColorResId()));
        }

        // 派单或改派button: "待派单" 显示派单, 其他状态显示改派
        if (orderInfo.getOrderStatus() == OrderStatusEnum.UNDISPATCH.getKey()) {
            // The bottom bar is visible either way; dispatchStatus records which mode the dispatch
            // screen opens in when the button is pressed.
            layoutBottom.setVisibility(View.VISIBLE);
            dispatchStatus = 1;
            btnDispatch.setText("派单");
        } else {
            layoutBottom.setVisibility(View.VISIBLE);
            btnDispatch.setText("改派");
            dispatchStatus = 2;
        }

        // 是否可以取消
        if (orderInfo.getEnableCancel() == 1) {
            // 可取消
            btnCancel.setText("取消");
            // The edit entry is shown only for cancellable orders still awaiting dispatch; other
            // enableCancel values leave its visibility untouched.
            mTitleRightText.setText("修改");
            if (orderInfo.getOrderStatus() == OrderStatusEnum.UNDISPATCH.getKey()) {
                mTitleRightText.setVisibility(View.VISIBLE);
            }
            else {
                mTitleRightText.setVisibility(View.GONE);
            }
        }
        else if (orderInfo.getEnableCancel() == 2) {
            // 不可取消
            btnCancel.setVisibility(View.GONE);
        }
        else {
            // 判断是否 "待派单" "待接单"
            if (orderInfo.getOrderStatus() == OrderStatusEnum.UNDISPATCH.getKey() || orderInfo.getOrderStatus() == OrderStatusEnum.UNORDER.getKey()) {
                // The return window runs until the order's expiry time, parsed with the same
                // pattern the order string uses.
                btnCancel.setVisibility(View.VISIBLE);
                // 获取当前时间
                long currentTime = System.currentTimeMillis();
                // 过期时间
                long endTime = DateFormatUtils.str2Long(orderInfo.getExpiredTime(), "yyyy-MM-dd HH:mm:ss");
                // 剩余响应时间
                long alltime = endTime - currentTime;
                if(alltime>0) {
                    // 还在期限内
                    timer = new CountDownTimer(endTime - currentTime, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            btnCancel.setText("退单（" + millisUntilFinished / 1000 + "S）");
                        }

                        @Override
                        public void onFinish() {
                            btnCancel.setText("退单");
                            // When time runs out the same event as a successful return is posted,
                            // but this screen stays open.
                            EventBus.getDefault().post(new BaseEventMsg("eventmsg_reject_order_success"));
                        }
                    };
                    // The timer is also kept in the field so onDestroy can stop it.
                    btnCancel.setTag(timer);
                    timer.start();
                } else {
                    // 超过截止时间
                    btnCancel.setText("退单");
                }
            }
            else if (orderInfo.getOrderStatus() == OrderStatusEnum.UNSIGN.getKey() || orderInfo.getOrderStatus() == OrderStatusEnum.UNFEEDBACK.getKey()) {
                // 待签到/待反馈状态显示退单按钮
                    btnCancel.setVisibility(View.VISIBLE);
                    btnCancel.setText("退单");
            }
            else {
                    btnCancel.setVisibility(View.GONE);
            }
        }

        // Each of the four timestamp rows falls back to "--" when the order has no value for it.
        if (TextUtils.isEmpty(orderInfo.getArriveTime())) {
            mTvArrivingTime.setText("--");
        } else {
            mTvArrivingTime.setText(orderInfo.getArriveTime());
        }

        if (TextUtils.isEmpty(orderInfo.getLeaveTime())) {
            mTvLeaveTime.setText("--");
        } else {
            mTvLeaveTime.setText(orderInfo.getLeaveTime());
        }

        if (TextUtils.isEmpty(orderInfo.getSignInTime())) {
            mTvSignedTime.setText("--");
        } else {
            mTvSignedTime.setText(orderInfo.getSignInTime());
        }

        if (TextUtils.isEmpty(orderInfo.getFinishTime())) {
            mTvCompleteTime.setText("--");
        } else {
            mTvCompleteTime.setText(orderInfo.getFinishTime());
        }

        // Runs last, after the visible rows, so a refill after an edit also refreshes the share
        // card.
        initShareView(orderInfo);
    }

    /**
     * Sizes a ListView to its full content by measuring every row, for lists placed inside a
     * scrolling parent; the adapter must be a MyAdapter, and a null adapter leaves the height as
     * it is.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        MyAdapter listAdapter = (MyAdapter) listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED in both directions, so each row reports its natural
            // height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers fall only between rows: three rows of 100 px with a 2 px divider give 300 + 2 ×
        // 2 = 304.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_GPS: {
                // Only the single location permission is requested under REQUEST_GPS, so index 0
                // is its result; an interrupted request returns none and counts as a refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //执行相应操作
                    MapUtils.goToNaviActivity(this, orderInfo.getAddress(), orderInfo.getLatitude(), orderInfo.getLongitude());
                } else {
                    //访问被拒绝
                    Toast.makeText(this, "未开启定位权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer exists only when the countdown branch in initData ran, hence the null check.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.re_telephone:
                SystemUtils.toCallPhone(this, orderInfo.getTelephoneNum());
                break;
            case R.id.code58:
                // Builds the image address by appending the order's image path to a fixed host and
                // routing it through ServiceManager.chooseServer before opening the full-size
                // viewer.
                ShowBigActivity.jumpTo(this, ServiceManager.chooseServer(HttpUrl.get("http://www.homeservice.example" + orderInfo.getFangxinImageTmp())).toString());
                break;
            case R.id.btn_cancel:

                // enableCancel 1 cancels at once with no prompt; any other value the button can
                // show for asks for confirmation and then returns the order through rejectOrder
                // (value 2 hides the button).
                if (orderInfo.getEnableCancel() == 1) {
                    mPresenter.cancelOrder(orderInfo.getOrderNum());
                }
                else {
                    CommonDialog commonDialog = CommonDialog.newInstance("是否确认对此订单进行退单操作？");
                    // The listener is attached after showNow; only the confirm action is handled
                    // here.
                    commonDialog.showNow(getSupportFragmentManager(), "reject");
                    commonDialog.setOnDialogClickListener(new CommonDialog.OnDialogClickListener() {
                        @Override
                        public void onConfirmClick(DialogFragment dialogFragment) {
                            dialogFragment.dismiss();
                            mPresenter.rejectOrder(orderInfo.getOrderNum());
                        }
                    });
                }
                break;
            case R.id.rl_address:
                // Navigation needs fine location, so a missing grant asks for it first.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    //申请定位权限
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_GPS);
                    // Returns rather than falling through to navigation;
                    // onRequestPermissionsResult starts it once the user grants access.
                    return;
                }
                MapUtils.goToNaviActivity(this, orderInfo.getAddress(), orderInfo.getLatitude(), orderInfo.getLongitude());
                break;

            case R.id.btn_dispatch:
                // Opened for a result so a successful dispatch can close this screen as well.
                DispatchOrderActivity.jumpTo(this, REQUESTCODE_DISPATCH, orderInfo, dispatchStatus);
                break;
            case R.id.title_right_text:
                // The edit screen receives the order under "order" and must send the updated one
                // back under "data".
                startActivityForResult(new Intent(this, EditOrderActivity.class).putExtra("order", orderInfo), REQUESTCODE_EDIT);
                break;
            case R.id.title_right_img_btn:
                SharedUtils.shareOrder(this, orderInfo, loginInfo.getId(), shareView);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An edit result without data is ignored, so the screen keeps the old order.
        if (requestCode == REQUESTCODE_EDIT && resultCode == RESULT_OK) {
            if (data != null) {
                orderInfo = (Order) data.getSerializableExtra("data");
                // Marks this screen's own result as OK so the caller knows the order changed, then
                // refills every row from the edited order.
                setResult(RESULT_OK);
                initData();
            }
        } else if (requestCode == REQUESTCODE_DISPATCH && resultCode == RESULT_OK) {
            // 派单成功
            setResult(RESULT_OK);
            // After a dispatch the shown order is out of date, so the screen closes instead of
            // refreshing.
            finish();
        }
    }

    @Override
    protected OrderDetailPresenter initPresenter() {
        return new OrderDetailPresenter();
    }

    @Override
    public void oncancelOrderSuccess() {
        // Both success callbacks post the same event string used by the countdown's finish, then
        // close the screen.
        EventBus.getDefault().post(new BaseEventMsg("eventmsg_reject_order_success"));
        finish();
    }

    @Override
    public void onRejectOrderSuccess() {
        EventBus.getDefault().post(new BaseEventMsg("eventmsg_reject_order_success"));
        finish();
    }

    /**
     * Starts empty and is replaced by the order's worker list in initData, possibly with null.
     */
    List<Worker> workers = new ArrayList<>();
    int dispatchStatus;//1是派单，2是改派

    /**
     * Renders worker rows for a ListView; the row count and the items come from the activity's
     * workers field, so rows follow whatever initData last stored there.
     */
    class MyAdapter extends BaseAdapter {
        private List<Worker> list;
        private Context context;

        public MyAdapter(Context context, List<Worker> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null workers list counts as zero rows rather than failing.
            return workers != null ? workers.size() : 0;
        }

        @Override
        public Worker getItem(int position) {
            return workers != null ? workers.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Held as a field and overwritten on every getView call, so it is valid only for the row
         * currently being bound.
         */
        ViewHolder viewHolder = null;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when no recycled view is offered; recycled rows carry
            // their holder in the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.detailadapter, null);
                viewHolder.info_name = convertView.findViewById(R.id.info_name);
                viewHolder.info_sex = convertView.findViewById(R.id.info_sex);
                viewHolder.info_time = convertView.findViewById(R.id.info_time);
                viewHolder.info_type = convertView.findViewById(R.id.info_type);
                viewHolder.info_phone = convertView.findViewById(R.id.info_phone);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag(); // 从convertView的tag中取出ViewHolder
            }
            final Worker worker = getItem(position);
            if (worker != null) {
                viewHolder.info_name.setText("姓名：" + worker.getName());

                // 性别：2为女，3为男，其他不显示
                if (worker.getSex() == 2) {
                    viewHolder.info_sex.setVisibility(View.VISIBLE);
                    viewHolder.info_sex.setText("性别：女");
                } else if (worker.getSex() == 3){
                    viewHolder.info_sex.setVisibility(View.VISIBLE);
                    viewHolder.info_sex.setText("性别：男");
                } else {
                    viewHolder.info_sex.setVisibility(View.GONE);
                }

                viewHolder.info_time.setText("服务时间：" + worker.getCreateTime());
                viewHolder.info_type.setText("技能等级：" + worker.getSkillLevel());
                viewHolder.info_phone.setText("联系电话：" + worker.getTelephone());
            }
            // The dial listener is set even when the worker is null and captures that worker, so
            // the phone text and the dialled number always come from the same item.
            viewHolder.info_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + worker.getTelephone()));
                    // NEW_TASK is added because the dial intent is started from the adapter rather
                    // than a direct activity call.
                    call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(call);
                }
            });
            return convertView;

        }

        class ViewHolder {
            TextView info_name;
            TextView info_sex;
            TextView info_time;

            TextView info_type;
            TextView info_phone;
        }
    }


    /**
     * Fills the hidden share card from the given order; called at the end of initData.
     */
    private void initShareView(Order order) {
        TextView sharetype = findViewById(R.id.tv_share_type);
        TextView sharetime = findViewById(R.id.tv_share_time);
        TextView shareamount = findViewById(R.id.tv_share_amount);
        TextView sharesex = findViewById(R.id.tv_share_sex);
        LinearLayout shareSex = findViewById(R.id.ll_share_sex);
        TextView shareaddress = findViewById(R.id.tv_share_address);
        // A missing type description shows "其他".
        sharetype.setText(TextUtils.isEmpty(order.getOrderTypeDesc()) ? "其他" : order.getOrderTypeDesc());
        String beginTime = order.getBeginTime();
        // Drops everything from the last colon, so a begin time ending in 09:30:00 shows 09:30;
        // the begin time must contain a colon.
        sharetime.setText(beginTime.substring(0, beginTime.lastIndexOf(":")));
        shareamount.setText(order.getAmount());
        // Addresses longer than 8 characters keep their first 8. Shorter ones lose their last 2
        // characters, so a 6-character address keeps 4 and one of 0 or 1 keeps none. Both get "…"
        // appended.
        if (order.getAddress().length() > 8) {
            shareaddress.setText(order.getAddress().substring(0, 8) + "…");
        } else {
            shareaddress.setText(order.getAddress().substring(0, Math.max(0, order.getAddress().length() - 2)) + "…");
        }
        // The share card shows the first worker's sex; with no workers both the row and its
        // separator line are hidden.
        List<Worker> workerList = order.getWorkerList();
        if (workerList != null && workerList.size() > 0) {
            sharesex.setText(SexEnum.getEnumType(workerList.get(0).getSex()).getName());
        } else {
            shareSex.setVisibility(View.GONE);
            findViewById(R.id.line_share_sex).setVisibility(View.GONE);
        }
    }
}
