/*
 * Shows the details of one nanny order passed in through an intent, with a button that dials the
 * contact's phone. jumpTo puts the entity under the "data" extra; initView looks up the views and
 * wires the call button, and initData reads the extra back, closes the screen when it is absent,
 * and fills the fields. The service date, work type and work time rows are always hidden, and the
 * requirement and remark views are shown or hidden by which of the two texts are present. No
 * presenter is used.
 */
package com.zenvitra.jiamitem.nanny;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenvitra.baselib.mvp.BasePresenter;
import com.zenvitra.entity.NannyEntity;
import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.base.MvpActivity;

import utils.SystemUtils;

public class NannyDetailActivity extends MvpActivity {

    /**
     * Set only in initData from the intent; the call button reads it when clicked.
     */
    private NannyEntity mNannyOrder;

    private TextView mTvIncome;
    private TextView mTvOrderName;
    private TextView mTvOrderNum;
    private TextView mTvContactNameTitle;
    private TextView mTvContactName;

    private TextView mTvServiceDateTitle;
    private TextView mTvServiceDate;
    private TextView mTvWorkTypeTitle;
    private TextView mTvWorkType;
    private TextView mTvWorkTimeTitle;
    private TextView mTvWorkTime;
    private TextView mTvRequirementTitle;
    private TextView mTvSpecialRequirement;
    private TextView mTvRemark;
    private TextView mTvCustomerAddress;
    private Button mBtnCall;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_nanny_detail;
    }

    @Override
    protected BasePresenter initPresenter() {
        // Returns null because the screen only displays data from the intent and makes no
        // requests.
        return null;
    }

    public static void jumpTo(Context context, NannyEntity info) {
        Intent intent = new Intent(context, NannyDetailActivity.class);
        // The entity goes in as a Serializable extra under "data", the same key and type initData
        // reads back.
        intent.putExtra("data", info);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        initTitle("详情", true);
        mTvIncome = findViewById(R.id.tv_income);
        mTvOrderName = findViewById(R.id.tv_order_name);
        mTvOrderNum = findViewById(R.id.tv_ordernum);
        mTvContactNameTitle = findViewById(R.id.tv_contact_name_title);
        mTvContactName = findViewById(R.id.tv_contact_name);

        mTvServiceDateTitle = findViewById(R.id.tv_service_date_title);
        mTvServiceDate = findViewById(R.id.tv_service_date);
        mTvWorkTypeTitle = findViewById(R.id.tv_work_type_title);
        mTvWorkType = findViewById(R.id.tv_work_type);
        mTvWorkTimeTitle = findViewById(R.id.tv_work_time_title);
        mTvWorkTime = findViewById(R.id.tv_work_time);
        mTvRequirementTitle = findViewById(R.id.tv_requirement_title);
        mTvSpecialRequirement = findViewById(R.id.tv_special_requirement);
        mTvRemark = findViewById(R.id.tv_remark);
        mTvCustomerAddress = findViewById(R.id.tv_customer_address);
        mBtnCall = findViewById(R.id.btn_call);
        mBtnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is read at click time, so it comes from whatever order initData
                // stored.
                SystemUtils.toCallPhone(NannyDetailActivity.this, mNannyOrder.getContactTelephone());
            }
        });
    }

    @Override
    protected void initData() {
        mNannyOrder = (NannyEntity) getIntent().getSerializableExtra("data");
        // With no order in the intent the screen closes at once rather than showing empty fields.
        if (mNannyOrder == null) {
            finish();
            return;
        }
        mTvOrderName.setText(mNannyOrder.getOrderTitle());
        mTvContactName.setText(mNannyOrder.getContactName());
        mTvOrderNum.setText(String.valueOf(mNannyOrder.getOrderId()));
        // These three label/value pairs are hidden whatever the order contains.
        mTvWorkTime.setVisibility(View.GONE);
        mTvWorkTimeTitle.setVisibility(View.GONE);
        mTvServiceDate.setVisibility(View.GONE);
        mTvServiceDateTitle.setVisibility(View.GONE);
        mTvWorkType.setVisibility(View.GONE);
        mTvWorkTypeTitle.setVisibility(View.GONE);

        // When both texts are empty, the requirement view shows the "无其他要求" placeholder and the
        // remark view is hidden; otherwise each view is shown only when its own text is non-empty,
        // so a remark alone leaves just the remark view showing.
        if (TextUtils.isEmpty(mNannyOrder.getSpecialRequirement()) && TextUtils.isEmpty(mNannyOrder.getOrderMark())) {
            mTvSpecialRequirement.setText("无其他要求");
            mTvRemark.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(mNannyOrder.getSpecialRequirement())) {
                mTvSpecialRequirement.setVisibility(View.GONE);
            } else {
                mTvSpecialRequirement.setVisibility(View.VISIBLE);
                mTvSpecialRequirement.setText(mNannyOrder.getSpecialRequirement());
            }

            if (TextUtils.isEmpty(mNannyOrder.getOrderMark())) {
                mTvRemark.setVisibility(View.GONE);
            } else {
                mTvRemark.setVisibility(View.VISIBLE);
                mTvRemark.setText(mNannyOrder.getOrderMark());
            }
        }

        mTvCustomerAddress.setText(mNannyOrder.getWorkAddress());
    }
}
