/*
 * Shows one order's details from the "orderInfo" extra: type, service time, charge flag, address,
 * contact phone, amount, an optional payment image and a remark. It also fills an invisible copy
 * of the key fields that is used for sharing. initView binds the views and reads the order, and
 * initData relies on that order being there. Tapping the address opens navigation to the order's
 * coordinates once fine location is granted. The title button shares the order with the logged-in
 * user's id, and tapping the image opens it enlarged.
 */
package com.zenvitra.jiamitem.grab;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zenvitra.entity.Order;
import com.zenvitra.entity.UserInfo;
import com.zenvitra.entity.Worker;
import com.zenvitra.entity.enumbean.SexEnum;
import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.ShowBigActivity;
import com.zenvitra.jiamitem.base.BaseActivity;
import com.zenvitra.util.GlideUtils;
import com.zenvitra.util.MapUtils;
import com.zenvitra.util.OrderUtils;
import com.zenvitra.util.SharedUtils;
import com.zenvitra.util.ToastUtil;
import com.zenvitra.util.UserManage;

import java.util.List;

public class GrabDetailActivity extends BaseActivity implements View.OnClickListener {

    TextView tvOrderType;
    TextView servicetime;
    TextView beizhunews;
    TextView tvPhone;
    TextView tvAddress;
    ImageView code58;
    LinearLayout code58ll;
    private TextView tvIsCharge;
    RelativeLayout rlAddress;
    RelativeLayout rlRemark;
    TextView tvOrderAmount;
    View shareView;

    Order orderInfo;
    private UserInfo loginInfo;
    /**
     * Request code that links the location permission prompt in onClick to its answer in
     * onRequestPermissionsResult.
     */
    private final int REQUEST_GPS = 200;
    /**
     * The Order is passed as a Serializable extra under "orderInfo", and initView reads it back.
     */
    public static void start(Context context, Order orderInfo) {
        Intent intent = new Intent(context, GrabDetailActivity.class);
        intent.putExtra("orderInfo", orderInfo);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        initTitle("详情",true);
        mTitleRightImgBtn.setImageResource(R.drawable.icon_btn_share);
        mTitleRightImgBtn.setVisibility(View.VISIBLE);
        rlAddress = findViewById(R.id.rl_address);
        rlAddress.setOnClickListener(this);
        tvOrderType = findViewById(R.id.tv_order_type);
        servicetime = findViewById(R.id.tv_service_time);
        tvIsCharge = findViewById(R.id.tv_is_charge);
        beizhunews = findViewById(R.id.tv_remark);
        tvPhone = findViewById(R.id.tv_phone);
        tvAddress = findViewById(R.id.address);
        code58 = findViewById(R.id.code58);
        code58ll = findViewById(R.id.code58ll);
        rlRemark = findViewById(R.id.rl_remark);
        tvOrderAmount = findViewById(R.id.tv_order_amount);
        shareView = findViewById(R.id.view_share);
        // The share layout is INVISIBLE rather than GONE, so it still takes up its place in the
        // layout but is never seen on screen.
        shareView.setVisibility(View.INVISIBLE);
        mTitleRightImgBtn.setOnClickListener(this);
        code58.setOnClickListener(this);
        // The order is read here, and initData uses it without a null check, so it depends on
        // initView having run first with the extra present.
        orderInfo = (Order) getIntent().getSerializableExtra("orderInfo");
    }

    @Override
    protected void initData() {

        // The user is read once here; its id is used later by the share action.
        loginInfo=UserManage.getInstance().getLoginUserInfo();
        String orderTypeText=TextUtils.isEmpty(orderInfo.getOrderTypeDesc())?"其他":orderInfo.getOrderTypeDesc();
        tvOrderType.setText(orderTypeText);
        String server_time = orderInfo.getBeginTime();
        // Cuts everything from the last colon onward, so 09:30:00 becomes 09:30. The begin time
        // must contain a colon, because otherwise lastIndexOf returns -1 and substring fails.
        servicetime.setText(server_time.substring(0, server_time.lastIndexOf(":")));
        if (orderInfo.isCharge()){
            tvIsCharge.setText("需要代收费用");
        }else {
            tvIsCharge.setText("不需要代收费用");
        }
        phonenum = orderInfo.getTelephoneNum();
        OrderUtils orderUtils=new OrderUtils(orderInfo);
        tvAddress.setText(orderUtils.getGrabAddress());
        tvPhone.setText(orderUtils.getGrabContactPhoneNum());
        tvOrderAmount.setText(orderInfo.getAmount());
        // The payment image row is shown only when the payment type is 1 and an image path is set;
        // otherwise the whole row is removed from the layout.
        if (orderInfo.getPaymentType() == 1 && !TextUtils.isEmpty(orderInfo.getFangxinImageTmp())) {
            code58ll.setVisibility(View.VISIBLE);
            GlideUtils.display(this,orderInfo.getFangxinImageTmp(),code58);
        } else {
            code58ll.setVisibility(View.GONE);
        }
        // An empty or null remark hides the remark row completely.
        if (TextUtils.isEmpty(orderInfo.getRemark())) {
            rlRemark.setVisibility(View.GONE);
        } else {
            rlRemark.setVisibility(View.VISIBLE);
            beizhunews.setText(orderInfo.getRemark());
        }
        initShareView(orderInfo);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location request is handled; an empty result array, which comes back when the
        // prompt is interrupted, counts as denied.
        if (requestCode == REQUEST_GPS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                MapUtils.goToNaviActivity(GrabDetailActivity.this, "", orderInfo.getLatitude(), orderInfo.getLongitude());
            } else {
                ToastUtil.show("未开启定位权限,请手动到设置去开启权限");
            }
        }
    }
    String phonenum = "";
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_address:
                // Navigation needs fine location. Without it, the system prompt is shown and
                // navigation continues in onRequestPermissionsResult; with it, navigation starts
                // at once.
                if (ContextCompat.checkSelfPermission(GrabDetailActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(GrabDetailActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            REQUEST_GPS);
                } else {
                    MapUtils.goToNaviActivity(GrabDetailActivity.this, "", orderInfo.getLatitude(), orderInfo.getLongitude());
                }
                break;
            case R.id.title_right_img_btn:
                // Hands over the invisible share layout that initShareView filled, together with
                // the order and the user id.
                SharedUtils.shareOrder(this,orderInfo,loginInfo.getId(),shareView);
                break;
            case R.id.code58:
                Intent intent = new Intent(this, ShowBigActivity.class);
                // GlideUtils.getImgUrl converts the stored image path before it is passed under
                // "zoomurl" to the enlarged view.
                intent.putExtra("zoomurl", GlideUtils.getImgUrl(orderInfo.getFangxinImageTmp()));
                startActivity(intent);
                break;
        }
    }
    /**
     * Fills the share layout with the same type fallback and shortened time as initData, plus the
     * shortened address and the worker's sex.
     */
    private void initShareView(Order orderInfo) {
        TextView shareType = findViewById(R.id.tv_share_type);
        TextView shareTime = findViewById(R.id.tv_share_time);
        TextView shareAmount = findViewById(R.id.tv_share_amount);
        TextView shareSex = findViewById(R.id.tv_share_sex);
        LinearLayout shareSexLayout = findViewById(R.id.ll_share_sex);
        TextView shareAddress = findViewById(R.id.tv_share_address);
        shareType.setText(TextUtils.isEmpty(orderInfo.getOrderTypeDesc())?"其他":orderInfo.getOrderTypeDesc());
        String serve_time = orderInfo.getBeginTime();
        shareTime.setText(serve_time.substring(0, serve_time.lastIndexOf(":")));
        shareAmount.setText(orderInfo.getAmount());
        // Addresses longer than 8 characters are cut to 8 plus "…": 10 characters become 8 + "…".
        // Shorter ones lose their last two characters: 6 characters become 4 + "…", and one of 0
        // or 1 characters shows only "…".
        if (orderInfo.getAddress().length()>8){
            shareAddress.setText(orderInfo.getAddress().substring(0,8)+"…");
        }else {
            shareAddress.setText(orderInfo.getAddress().substring(0,Math.max(0,orderInfo.getAddress().length()-2))+"…");
        }
        // Only the first worker's sex is shown; with no workers, both the sex row and its divider
        // line are hidden.
        List<Worker> workerList = orderInfo.getWorkerList();
        if(workerList!=null && workerList.size()>0){
            shareSex.setText(SexEnum.getEnumType(workerList.get(0).getSex()).getName());
        }else {
            shareSexLayout.setVisibility(View.GONE);
            findViewById(R.id.line_share_sex).setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_grab_detail;
    }
}
