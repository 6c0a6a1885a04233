/*
 * Shows an existing order in an editable form, checks the edited values and sends the updated
 * order to the presenter. initView binds the views and click handlers, and initData fills them
 * from the order passed to jumpTo. The address search and the type list return through
 * onActivityResult into the coordinate, cityCode and mOrderType fields, and radio changes land in
 * workerGender and collectionType. ludan reads all of these, writes them into the same Order
 * object and calls updateOrder. onUpdateOrderSuccess then posts an event, sets the result and
 * closes the screen.
 */
package com.zenvitra.jiamitem.home.order;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zenvitra.baselib.base.BaseEventMsg;
import com.zenvitra.baselib.bean.DataBean;
import com.zenvitra.entity.Order;
import com.zenvitra.entity.UserInfo;
import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.base.MvpActivity;
import com.zenvitra.jiamitem.grab.SearchAddressActivity;
import com.zenvitra.jiamitem.home.order.presenter.EditOrderPresenter;
import com.zenvitra.util.ToastUtil;
import com.zenvitra.util.UserManage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

import pickerview.PickerUils;
import pickerview.view.TimePickerView;

import utils.SystemUtils;
import utils.TimeDataUtils;

import widget.CommonDialog;

public class EditOrderActivity extends MvpActivity<EditOrderPresenter> implements EditOrderPresenter.EditOrderView, View.OnClickListener, TextWatcher, RadioGroup.OnCheckedChangeListener {


    private EditText mEtPhone;
    private TextView mEtAddress;
    private EditText mEtAddressDetail;
    private TextView mTvOrderTime;
    private EditText mEtWorkerNum;
    private EditText mEtOrderSpecification;
    private TextView mTvOrderType;
    private EditText mEtWorkerWage;
    private EditText mEtWorkeMaxrWage;
    private EditText mEtAmount;
    private RadioGroup mRgGender;
    private RadioButton mRbGenderMan;
    private RadioButton mRbGenderWoman;
    private RadioButton mRbGenderAny;
    private RadioGroup mRgCollection;
    private RadioButton mRbCollectionTrue;
    private RadioButton mRbCollectionFalse;
    private EditText mEtOrderRemark;
    private Button mBtnCommit;

    /**
     * The order read from the intent. initData fills the form from it, and ludan writes the edited
     * values back into this same object before sending it.
     */
    private Order mOrder;
    private RelativeLayout mRlAmount;

    public static void jumpTo(Activity activity, Order order) {
        Intent intent = new Intent(activity, EditOrderActivity.class);
        intent.putExtra("order", order);
        activity.startActivity(intent);
    }

    @Override
    protected EditOrderPresenter initPresenter() {
        return new EditOrderPresenter();
    }

    UserInfo loginInfo;
    String cityCode = "100000";

    @Override
    protected void initView() {
        loginInfo = UserManage.getInstance().getLoginUserInfo();
        // The login user's city code replaces the field default; initData puts the order's in its
        // place, and a non-empty cityCode from the address search replaces it again.
        cityCode = loginInfo.getCityCode();
        initTitle("修改订单", true);
        mEtPhone = findViewById(R.id.et_phone);
        mEtAddress = (TextView) findViewById(R.id.et_address);
        mEtAddressDetail = findViewById(R.id.et_address_detail);
        mTvOrderTime = findViewById(R.id.tv_order_time);
        mTvOrderType = findViewById(R.id.tv_order_type);
        mEtOrderSpecification = findViewById(R.id.et_order_specification);
        mEtWorkerNum = findViewById(R.id.et_worker_num);
        mEtWorkerWage = findViewById(R.id.et_cur_wage);
        mEtWorkeMaxrWage = findViewById(R.id.et_max_wage);
        mEtAmount = findViewById(R.id.et_amount);
        mRlAmount = findViewById(R.id.rl_amount);
        mRgGender =  findViewById(R.id.rg_gender);
        mRbGenderMan = findViewById(R.id.rb_gender_man);
        mRbGenderWoman = findViewById(R.id.rb_gender_woman);
        mRbGenderAny = findViewById(R.id.rb_gender_any);
        mRgCollection = findViewById(R.id.rg_collection);
        mRbCollectionTrue =  findViewById(R.id.rb_collection_true);
        mRbCollectionFalse =  findViewById(R.id.rb_collection_false);
        mEtOrderRemark = findViewById(R.id.et_order_remark);
        mBtnCommit = (Button) findViewById(R.id.btn_commit);
        mBtnCommit.setOnClickListener(this);
        mTvOrderTime.setOnClickListener(this);
        mTvOrderType.setOnClickListener(this);
        mEtAddress.setOnClickListener(this);
    }

    /**
     * The chosen service type as a name and value pair. initData builds it from the order, and
     * onActivityResult replaces it with a picked type. Its name also sets the end time in
     * getEndServiceTime.
     */
    DataBean mOrderType;

    @Override
    protected void initData() {
        mOrder = (Order) getIntent().getSerializableExtra("order");
        if (mOrder == null) {
            finish();
            return;
        }

        mEtAddress.setText(mOrder.getDistrict());
        // The detail field gets the full address with the district text removed. This matches
        // ludan, which rebuilds the address as district plus detail.
        mEtAddressDetail.setText(mOrder.getAddress().replace(mOrder.getDistrict(), ""));
        // Shown as the picker gives it, "yyyy-MM-dd HH:mm"; saving adds the seconds.
        mTvOrderTime.setText(mOrder.getBeginTime().substring(0, mOrder.getBeginTime().lastIndexOf(":")));
        lattitude = mOrder.getLatitude();
        longitude = mOrder.getLongitude();
        cityCode = mOrder.getCityCode();
        mTvOrderType.setText(mOrder.getOrderTypeDesc());
        mOrderType = new DataBean();
        mOrderType.setName(mOrder.getOrderTypeDesc());
        mOrderType.setValue(String.valueOf(mOrder.getOrderType()));
        mEtOrderSpecification.setText(mOrder.getQuantity() + "");
        mEtWorkerNum.setText(mOrder.getWorkerNum() + "");
        // Listening before the radios are checked, so the order's gender and 代收 are what a save
        // sends when they are left as they are.
        mRgGender.setOnCheckedChangeListener(this);
        mRgCollection.setOnCheckedChangeListener(this);
        if (mOrder.isCharge()) {
            mRgCollection.check(R.id.rb_collection_true);
        } else {
            mRgCollection.check(R.id.rb_collection_false);
        }
        mRlAmount.setVisibility(View.VISIBLE);
        mEtAmount.setText(mOrder.getAmount());

        mEtWorkerWage.setText(mOrder.getStartingPrice());
        mEtWorkeMaxrWage.setText(mOrder.getWeChatPrice());
        mEtPhone.setText(mOrder.getTelephoneNum());
        // Sex codes: 3 checks man, 2 checks woman, and any other value checks any.
        // onCheckedChanged turns the checked radio back into the same code.
        if (mOrder.getWorkerSex() == 3) {
            mRgGender.check(R.id.rb_gender_man);
        } else if (mOrder.getWorkerSex() == 2) {
            mRgGender.check(R.id.rb_gender_woman);
        } else {
            mRgGender.check(R.id.rb_gender_any);
        }
        mEtOrderRemark.setText(mOrder.getRemark());
        mBtnCommit.setText("修改");
        // Watchers are attached only after every field is filled, so the setText calls above do
        // not set isEdited.
        mEtPhone.addTextChangedListener(this);
        mEtAddress.addTextChangedListener(this);
        mEtAddressDetail.addTextChangedListener(this);
        mTvOrderTime.addTextChangedListener(this);
        mTvOrderType.addTextChangedListener(this);
        mEtWorkerNum.addTextChangedListener(this);
        mEtOrderSpecification.addTextChangedListener(this);
        mEtWorkerWage.addTextChangedListener(this);
        mEtWorkeMaxrWage.addTextChangedListener(this);
        mEtAmount.addTextChangedListener(this);
        mEtOrderRemark.addTextChangedListener(this);
    }

    /**
     * Service location coordinates. They are taken from the order, replaced by an address search
     * result and written back into the order by ludan.
     */
    double lattitude, longitude;//服务地点
    /**
     * REQUEST_ORDER_TYPE and REQUEST_SEARCH_CITY match the cases handled in onActivityResult.
     */
    public static final int REQUEST_NEXT = 201;
    public static final int REQUEST_ORDER_TYPE = 202;
    public static final int REQUEST_SEARCH_CITY = 203;


    /**
     * Validates the form and submits the update. The checks run in a fixed order, and the first
     * failure shows a toast and returns before mOrder is touched: address, detail, time, type,
     * amount, starting price, WeChat price, starting price not above the WeChat price, phone
     * present, phone format. An empty worker count or quantity defaults to 1.
     */
    private void ludan() {
        String mobile = mEtPhone.getText().toString();
        String address = mEtAddress.getText().toString();
        String addressDetail = mEtAddressDetail.getText().toString();
        String beginTime = mTvOrderTime.getText().toString();
        String endTime;
        int workerNum;
        try {
            workerNum = TextUtils.isEmpty(mEtWorkerNum.getText()) ? 1 : Integer.parseInt(mEtWorkerNum.getText().toString());
        } catch (NumberFormatException e) {
            // The field takes digits only: more of them than an int holds are refused.
            ToastUtil.show("工人数量格式错误");
            return;
        }
        String quantity = mEtOrderSpecification.getText().toString();
        if (TextUtils.isEmpty(quantity)) {
            quantity = "1";
        }
        String wage = mEtWorkerWage.getText().toString();
        String highWage = mEtWorkeMaxrWage.getText().toString();
        String amount = mEtAmount.getText().toString();
        String remark = mEtOrderRemark.getText().toString();

        if (TextUtils.isEmpty(address)) {
            ToastUtil.show("请选择服务地址");
            return;
        } else if (TextUtils.isEmpty(addressDetail)) {
            ToastUtil.show("请输入详细地址");
            return;
        }

        if (TextUtils.isEmpty(beginTime)) {
            ToastUtil.show("请选择服务时间");
            return;
        }
        // Computed before the type check below. getEndServiceTime returns an empty string when no
        // type is set, and in that case the type check stops the save.
        endTime = getEndServiceTime(beginTime);

        if (mOrderType == null) {
            ToastUtil.show("请选择服务类型");
            return;
        }
        if (TextUtils.isEmpty(amount)) {
            ToastUtil.show("请输入订单金额");
            return;
        }
        if (TextUtils.isEmpty(wage)) {
            ToastUtil.show("请输入起拍价格");
            return;
        }
        if (TextUtils.isEmpty(highWage)) {
            ToastUtil.show("请输入正常微信群价");
            return;
        }
        int wage_cur = Integer.parseInt(wage);
        int highWage_cur = Integer.parseInt(highWage);

        // Example: a starting price of 200 with a WeChat price of 180 is refused, while 180 with
        // 180 passes.
        if (wage_cur > highWage_cur) {
            ToastUtil.show("起拍价格应该小于等于正常微信群价");
            return;
        }

        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.show("请输入客户联系电话");
            return;
        }
        if (!SystemUtils.isMobileNO(mobile)) {
            ToastUtil.show("手机号格式错误");
            return;
        }

        mOrder.setTelephoneNum(mobile);//客户联系电话
        mOrder.setCityCode(cityCode);
        mOrder.setDistrict(address);//服务地址
        // District and detail are joined with no separator, and initData splits them again by
        // removing the district text.
        mOrder.setAddress(address + addressDetail);
        mOrder.setLatitude(lattitude);
        mOrder.setLongitude(longitude);
        mOrder.setWorkerNum(workerNum);
        mOrder.setQuantity(quantity);

        mOrder.setOrderType(mOrderType.getValue());
        mOrder.setOrderTypeDesc(mOrderType.getName());
        mOrder.setBeginTime(beginTime + ":00");
        mOrder.setEndTime(endTime + ":00");
        // The starting price is stored both as the wage and as the starting price.
        mOrder.setWage(wage);
        mOrder.setStartingPrice(wage);
        mOrder.setWeChatPrice(highWage);

        mOrder.setAmount(amount);
        mOrder.setWorkerSex(workerGender);
        mOrder.setIsCharge(collectionType);
        mOrder.setRemark(remark);

        mPresenter.updateOrder(mOrder);
    }

    /**
     * Adds the service duration to beginTime. The duration comes from the first whole number right
     * before "小时" in the type name, and is 1 hour when there is none. For example, a name with
     * "3小时" and a begin of 09:30 gives 12:30, and "12小时" gives 21:30.
     */
    private String getEndServiceTime(String beginTime) {
        if (mOrderType == null||TextUtils.isEmpty(beginTime)) {
            return "";
        }
        String serviceTime = mOrderType.getName();
        // Default duration when the type name has no number before 小时.
        int hour = 1;
        // The match has to begin with a digit from 1 to 9, so a name whose only count is "0小时", or
        // one without 小时, keeps the default of 1. "10小时" matches whole and gives 10.
        Matcher m = Pattern.compile("[1-9]\\d*[小][时]").matcher(serviceTime);
        if (m.find()) {

            String serviceDuration = m.group();
            // Drops the two trailing characters "小时", leaving the number.
            hour = Integer.parseInt(serviceDuration.substring(0, serviceDuration.length() - 2));
        }
        // Same pattern as the picker text, so beginTime parses and the end time is formatted the
        // same way.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long time = 0;
        try {
            Date startDate = sdf.parse(beginTime);
            // Worked out in long, as hours past 596 would overflow an int.
            time = startDate.getTime() + hour * 60 * 60 * 1000L;
        } catch (ParseException e) {
            // If the text does not parse, the end time comes back empty.
            e.printStackTrace();
            return "";
        }
        return sdf.format(time);
    }


    /**
     * The defaults match the 不限 and 不代收 radios. onCheckedChanged keeps both in step with whatever
     * radio is checked.
     */
    private int workerGender = 1;//性别
    private int collectionType = 0;//代收：0 不代收，1 代收

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Set to true by afterTextChanged on any watched field and never reset. The back key and the
     * title back button read it to choose between closing at once and asking first.
     */
    boolean isEdited = false;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        isEdited = true;
    }

    @Override
    public void onClick(View view) {
        // Runs before every case, so the keyboard is closed before a picker, dialog or other
        // screen opens.
        SystemUtils.hideSoftKeyboard(this);
        switch (view.getId()) {
            // Same rule as the back key in onKeyDown: the screen asks first only when a watched
            // field has changed.
            case R.id.title_left_img_btn://左上角返回
                if (isEdited) {
                    showConfirmDialog();
                } else {
                    finish();
                }
                break;
            case R.id.et_address://服务地点
                SearchAddressActivity.jumpToForResult(EditOrderActivity.this, false, REQUEST_SEARCH_CITY);
                break;
            case R.id.tv_order_time://服务时间
                PickerUils.showTimePicker(this, 0, 1, 3600000, new PickerUils.PickerCallBack() {
                    @Override
                    public void timeCallBack(String time, TimePickerView pickerView) {
                        long pickTime = TimeDataUtils.stringToLong(time, "yyyy-MM-dd HH:mm");
                        // Accepts only a time more than 3540000 ms (59 minutes) after now. Because
                        // the time is read at minute precision, at 10:00:00 a pick of 11:00 passes
                        // and 10:59 does not. On refusal the picker stays open for another pick.
                        if (pickTime > System.currentTimeMillis() + 3540000) {
                            mTvOrderTime.setText(time);
                            pickerView.dismiss();
                        } else {
                            ToastUtil.showLong("服务时间需大于当前时间1小时");
                        }
                    }
                }, new boolean[]{true, true, true, true, true});
                break;
            case R.id.tv_order_type://服务类型
                OrderTypeSearchListActivity.jumpTo(this, REQUEST_ORDER_TYPE);
                break;
            case R.id.btn_commit://修改订单
                ludan();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ORDER_TYPE://服务类型
                if (resultCode == RESULT_OK) {
                    // The picked type comes under "orderType". It replaces the order's own type,
                    // so it also changes the end time computed when saving.
                    mOrderType = (DataBean) data.getSerializableExtra("orderType");
                    mTvOrderType.setText(mOrderType.getName());
                }
                break;
            case REQUEST_SEARCH_CITY: //服务地点
                if (resultCode == RESULT_OK) {
                    // A coordinate missing from the result becomes 0.
                    lattitude = data.getDoubleExtra("lat", 0);
                    longitude = data.getDoubleExtra("lon", 0);
                    // The full address goes into the district field. ludan saves it as the
                    // district and puts it in front of the detail.
                    mEtAddress.setText(data.getStringExtra("addressfull"));
                    String newCityCode = data.getStringExtra("cityCode");
                    // An empty or missing city code keeps the previous one, which is the order's
                    // own code unless an earlier search replaced it.
                    if (!TextUtils.isEmpty(newCityCode)) {
                        //有cityCode
                        cityCode = newCityCode;//需更改地区码
                    }
                }
                break;
        }
    }

    /**
     * 监听退出按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed only when a watched field has changed, leaving the choice to the
        // dialog. Otherwise the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isEdited) {
                showConfirmDialog();
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void showConfirmDialog() {
        // Only a confirm handler is set, and it finishes the screen without calling ludan, so the
        // edits are dropped.
        CommonDialog commonDialog = CommonDialog.newInstance("是否退出当前编辑？（退出后内容将不保存）");
        commonDialog.setOnDialogClickListener(new CommonDialog.OnDialogClickListener() {
            @Override
            public void onConfirmClick(DialogFragment dialogFragment) {
                finish();
            }
        });
        commonDialog.show(getSupportFragmentManager(), "exitdialpg");
    }

    @Override
    public void onUpdateOrderSuccess(Order order) {
        // Posts the updated order under "eventmsg_update_order_success" for EventBus subscribers,
        // then returns it in the result under "data".
        EventBus.getDefault().post(new BaseEventMsg<Order>("eventmsg_update_order_success", order));
        // OrderDetailActivity waits for the edited order under "data".
        setResult(RESULT_OK, new Intent().putExtra("data", order));
        finish();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // One listener serves both radio groups, which are told apart by the checked id alone.
        // Gender maps to 2 for woman, 3 for man and 1 for any. 代收 sets collectionType to 1 and
        // shows the amount row, and 不代收 sets it to 0 and hides the row.
        switch (checkedId) {
            case R.id.rb_gender_woman://女
                workerGender = 2;
                break;
            case R.id.rb_gender_man://男
                workerGender = 3;
                break;
            case R.id.rb_gender_any://不限
                workerGender = 1;
                break;
            case R.id.rb_collection_true://代收
                mRlAmount.setVisibility(View.VISIBLE);
                collectionType = 1;
                break;
            case R.id.rb_collection_false://不代收
                mRlAmount.setVisibility(View.GONE);
                collectionType = 0;
                break;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_lu_dan_new;
    }
}
