/*
 * An order-entry screen: the user fills in a form, picks an address, order type and start time on
 * other screens or in a picker, then submits. Picked values come back through onActivityResult
 * into fields that ludan later reads. ludan checks the fields in a fixed order, builds an Order
 * and hands it to the presenter, which calls LudanSuccess when it is done. A text watcher on every
 * input sets a flag, and while that flag is set, both the back arrow and the hardware back key ask
 * for confirmation before the screen closes.
 */
package com.zenvitra.jiamitem.home.order;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zenvitra.baselib.bean.DataBean;
import com.zenvitra.entity.Order;
import com.zenvitra.entity.UserInfo;
import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.base.MvpActivity;
import com.zenvitra.jiamitem.grab.SearchAddressActivity;
import com.zenvitra.jiamitem.home.order.presenter.LuDanPresenter;
import com.zenvitra.util.ToastUtil;
import com.zenvitra.util.UserManage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pickerview.PickerUils;
import pickerview.view.TimePickerView;

import utils.SystemUtils;
import utils.TimeDataUtils;

import widget.CommonDialog;

/**
 * The activity is its own listener for clicks, text changes and radio changes, and the presenter
 * calls back into it, so all handlers share the fields below.
 */
public class LuDanActivity extends MvpActivity<LuDanPresenter> implements View.OnClickListener,TextWatcher,LuDanPresenter.LudanView, RadioGroup.OnCheckedChangeListener {

    /**
     * Request codes for screens started from here; onActivityResult matches 202 and 203.
     */
    public static final int REQUEST_NEXT=201;
    public static final int REQUEST_ORDER_TYPE=202;
    public static final int REQUEST_SEARCH_CITY=203;
    /**
     * initView replaces this with the login user's city code, and a picked address replaces it
     * again if it carries a non-empty code; the order is sent with this value.
     */
    String cityCode="100000";
    /**
     * onCheckedChanged sets it: 1 for any gender, 2 for women, 3 for men.
     */
    private int workerGender=1;//默认不限
    /**
     * Sent as the order's isCharge: 1 when collection is chosen, 0 when it is not.
     */
    private int collectionType=0;//默认不代收
    private RadioGroup mRgGender;
    private RadioButton mRbGenderMan;
    private RadioButton mRbGenderWoman;
    private RadioButton mRbGenderAny;
    private EditText mEtAddressDetail;
    private EditText mEtOrderRemark;
    private TextView mEtAddress;
    /**
     * Stays null until an order type comes back from the type list; its name sets the service
     * length and its value is sent as the order type.
     */
    DataBean mOrderType;
    private TextView mTvOrderTime;
    private TextView mTvOrderType;
    private RadioGroup mRgCollection;
    private RadioButton mRbCollectionTrue;
    private RadioButton mRbCollectionFalse;
    private EditText mEtPhone;
    private EditText mEtWorkerNum;
    private EditText mEtOrderSpecification;
    private EditText mEtWorkerWage;
    private EditText mEtWorkeMaxrWage;
    private EditText mEtAmount;
    private Button mBtnCommit;
    /**
     * Filled from the address search result, and 0 if the result lacks them or no address was
     * picked.
     */
    double lattitude;
    double longitude;
    /**
     * Set by any text change, including text set by the pickers, but not by the radio groups; it
     * decides whether leaving asks for confirmation.
     */
    private boolean isEdited=false;//是否修改数据
    UserInfo loginInfo;

    @Override
    protected void initView() {
        loginInfo= UserManage.getInstance().getLoginUserInfo();
        cityCode=loginInfo.getCityCode();
        initTitle("订单录入",false);
        mTitleLeftImgBtn.setVisibility(View.VISIBLE);
        mTitleRightText.setVisibility(View.VISIBLE);
        mTitleRightText.setText("下单记录");
        mTitleLeftImgBtn.setOnClickListener(this);
        mTitleRightText.setOnClickListener(this);
        mTitleRightText.setBackgroundResource(R.color.transparent);
        mLoadingLayout=(ViewGroup) findViewById(R.id.rl_data);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mEtAddress = (TextView) findViewById(R.id.et_address);
        mEtAddressDetail = (EditText) findViewById(R.id.et_address_detail);
        mTvOrderTime = (TextView) findViewById(R.id.tv_order_time);
        mTvOrderType = (TextView) findViewById(R.id.tv_order_type);
        mEtOrderSpecification = (EditText) findViewById(R.id.et_order_specification);
        mEtWorkerNum = (EditText) findViewById(R.id.et_worker_num);
        mEtWorkerWage = (EditText) findViewById(R.id.et_cur_wage);
        mEtWorkeMaxrWage = (EditText) findViewById(R.id.et_max_wage);
        mEtAmount = (EditText) findViewById(R.id.et_amount);
        mRgGender = (RadioGroup) findViewById(R.id.rg_gender);
        mRbGenderMan = (RadioButton) findViewById(R.id.rb_gender_man);
        mRbGenderWoman = (RadioButton) findViewById(R.id.rb_gender_woman);
        mRbGenderAny = (RadioButton) findViewById(R.id.rb_gender_any);
        mRgCollection = (RadioGroup) findViewById(R.id.rg_collection);
        mRbCollectionTrue = (RadioButton) findViewById(R.id.rb_collection_true);
        mRbCollectionFalse = (RadioButton) findViewById(R.id.rb_collection_false);
        mEtOrderRemark = (EditText) findViewById(R.id.et_order_remark);
        mBtnCommit = (Button)findViewById(R.id.btn_commit);

        mBtnCommit.setOnClickListener(this);
        mTvOrderTime.setOnClickListener(this);
        mTvOrderType.setOnClickListener(this);
        mEtAddress.setOnClickListener(this);
        mRgGender.setOnCheckedChangeListener(this);
        mRgCollection.setOnCheckedChangeListener(this);
        // Watchers also sit on the TextViews filled by pickers, so choosing an address, time or
        // type counts as an edit.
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
        // These calls come after the listeners are set, so onCheckedChanged runs and the fields
        // match the checked buttons from the start.
        mRgCollection.check(R.id.rb_collection_false);
        mRgGender.check(R.id.rb_gender_any);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_lu_dan_new;
    }

    @Override
    protected void initData() {

    }

    private void ludan(){
        String phone=mEtPhone.getText().toString();
        String address=mEtAddress.getText().toString();
        String addressDetial=mEtAddressDetail.getText().toString();
        String time=mTvOrderTime.getText().toString();
        // Worked out before validation; it is empty when no type or time is set, but those cases
        // are refused below before it is used.
        String endTime=getEndServiceTime(time);
        // An empty worker count means 1 worker. The field takes digits only: more of them than an
        // int holds are refused.
        int workerNum;
        try {
            workerNum=TextUtils.isEmpty(mEtWorkerNum.getText())?1:Integer.parseInt( mEtWorkerNum.getText().toString());
        } catch (NumberFormatException e) {
            ToastUtil.show("工人数量格式错误");
            return;
        }

        String specification=mEtOrderSpecification.getText().toString();
        if (TextUtils.isEmpty(specification)){
            specification="1";
        }

          String curWage=mEtWorkerWage.getText().toString();
        String maxWage=mEtWorkeMaxrWage.getText().toString();
        String amount=mEtAmount.getText().toString();
        String remark=mEtOrderRemark.getText().toString();

        // Checks run in this order, and the first failure shows its message and stops, so the user
        // sees one problem at a time.
        if (TextUtils.isEmpty(address)){
            ToastUtil.show("请选择服务地址");
            return;
        }
        if (TextUtils.isEmpty(addressDetial)){
            ToastUtil.show("请输入详细地址");
            return;
        }
        if (TextUtils.isEmpty(time)){
            ToastUtil.show("请选择服务时间");
            return;
        }
        if (mOrderType==null){
            ToastUtil.show("请选择服务类型");
            return;
        }
        if (TextUtils.isEmpty(amount)){
            ToastUtil.show("请输入订单金额");
            return;
        }
        if (TextUtils.isEmpty(curWage)){
            ToastUtil.show("请输入起拍价格");
            return;
        }
        if (TextUtils.isEmpty(maxWage)){
            ToastUtil.show("请输入正常微信群价");
            return;
        }
        // Compared as whole numbers: a start price of 120 against a group price of 100 is refused,
        // while equal prices pass.
        if (Integer.parseInt(curWage)>Integer.parseInt(maxWage)){
            ToastUtil.show("起拍价格应该小于等于正常微信群价");
            return;
        }
        if (TextUtils.isEmpty(phone)){
            ToastUtil.show("请输入客户联系电话");
            return;
        }else {
            if (!SystemUtils.isMobileNO(phone)){
                ToastUtil.show("手机号格式错误");
                return;
            }
        }
        Order order1=new Order();
        order1.setTelephoneNum(phone);
        order1.setCityCode(cityCode);
        // District takes the picked address, and the full address joins it to the typed detail
        // with no separator.
        order1.setDistrict(address);
        order1.setAddress(address+addressDetial);//详细地址
        order1.setLatitude(lattitude);
        order1.setLongitude(longitude);
        order1.setWorkerNum(workerNum);
        order1.setQuantity(specification);
        order1.setOrderType(mOrderType.getValue());
        // The picker gives minutes only, so seconds are added: "09:30" becomes "09:30:00".
        order1.setBeginTime(time+":00");//服务开始时间
        order1.setEndTime(endTime+":00");//服务结束时间
        // The worker wage and the start price both take the same entered value.
        order1.setWage(curWage);//工人工价
        order1.setStartingPrice(curWage);//起拍价
        order1.setWeChatPrice(maxWage);//微信群价
        order1.setAmount(amount);//总金额
        order1.setWorkerSex(workerGender);
        order1.setIsCharge(collectionType);
        order1.setRemark(remark);
        // The presenter sends the order and calls LudanSuccess when it is done.
        mPresenter.LuDan(order1);
    }

    /**
     * 根据服务类型名称中的小时数计算结束时间，默认1小时
     */
    private String getEndServiceTime(String beginTime){
        int hour=0;
        String endTime="";
        // With no type or start time, it returns an empty string.
        if (mOrderType==null || TextUtils.isEmpty(beginTime)){
            return endTime;
        }
        // The whole number directly before "小时" counts, and dropping the last two characters of
        // the match leaves it. A type name with "3小时" gives 3 hours and "12小时" 12; a name with
        // no such match falls back to 1 hour.
        Pattern p = Pattern.compile("[1-9]\\d*[小][时]");
        Matcher matcher = p.matcher(mOrderType.getName());
        if (matcher.find()) {
            hour = Integer.parseInt(matcher.group().substring(0,matcher.group().length()-2) );
        }
        // The pattern cannot start with 0, so hour is still 0 only when nothing matched.
        if (hour==0){
            hour=1;
        }
        // Same pattern as the picker output, so the begin time parses and the end time keeps the
        // same shape.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        //解析时间数据
        try {
            date = sdf.parse(beginTime);
            // Worked out in long, as hours past 596 would overflow an int. A start of "...
            // 09:30" with a 3-hour type gives "... 12:30".
            long l = date.getTime() + (hour * 60 * 60 * 1000L);//时间
             // DateFormat.format(Object) reads the Long as epoch milliseconds.
             endTime=sdf.format(l);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return endTime;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
      isEdited=true;
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before any click is handled.
        SystemUtils.hideSoftKeyboard(this);
        switch (v.getId()){
            case R.id.title_left_img_btn:
                // The back arrow follows the same rule as the hardware back key in onKeyDown.
                if (isEdited){
                    showConfirmDialog();
                }else {
                    finish();
                }
                break;
            case R.id.title_right_text:
                // Opens the same order list that LudanSuccess opens.
                OrderActivity.jumpTo(this,3);
                break;
            case R.id.btn_commit:
                ludan();
                break;
            case R.id.et_address:
                // The picked address comes back under REQUEST_SEARCH_CITY.
                SearchAddressActivity.jumpToForResult(this,false,REQUEST_SEARCH_CITY);
                break;
            case R.id.tv_order_type:
                OrderTypeSearchListActivity.jumpTo(this,REQUEST_ORDER_TYPE);
                break;
            case R.id.tv_order_time:
                PickerUils.showTimePicker(this, 0, 1, 1000L*60*60, new PickerUils.PickerCallBack() {
                    @Override
                    public void timeCallBack(String date, TimePickerView pvTime) {
                        long time= TimeDataUtils.stringToLong(date,"yyyy-MM-dd HH:mm");
                        // Only times more than 59 minutes after now are taken; otherwise the
                        // picker stays open so another time can be chosen.
                        if (time> System.currentTimeMillis()+1000*60*59){
                            mTvOrderTime.setText(date);
                            pvTime.dismiss();
                        }else {
                            ToastUtil.showLong("服务时间需大于当前时间1小时");
                        }

                    }
                },new boolean[]{true, true, true,true, true});
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results are used only on RESULT_OK; cancelled or unmatched results leave the form
        // unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQUEST_ORDER_TYPE:
                if (resultCode==RESULT_OK){
                    mOrderType= (DataBean) data.getSerializableExtra("orderType");
                    // setText fires the watcher, so picking a type marks the form as edited.
                    mTvOrderType.setText(mOrderType.getName());
                }
                break;
            case REQUEST_SEARCH_CITY://查找地址后返回
                if (resultCode==RESULT_OK){
                     lattitude = data.getDoubleExtra("lat", 0);
                     longitude = data.getDoubleExtra("lon", 0);
                    mEtAddress.setText(data.getStringExtra("addressfull"));
                    String code=data.getStringExtra("cityCode");
                    //用于订单上传城市编码
                    if (!TextUtils.isEmpty(code)){
                        cityCode=code;
                    }
                }
                break;
        }
    }

    @Override
    protected LuDanPresenter initPresenter() {
        return new LuDanPresenter();
    }

    @Override
    public void LudanSuccess() {
        // Closing this screen after opening the list means going back from the list does not
        // return to the filled form.
        OrderActivity.jumpTo(this,3);
        finish();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // One handler serves both radio groups; their button ids differ, so one switch covers
        // both.
        switch (checkedId){
            case R.id.rb_gender_any:
                workerGender=1;
                break;
            case R.id.rb_gender_man:
                workerGender=3;
                break;
            case R.id.rb_gender_woman:
                workerGender=2;
                break;
            case R.id.rb_collection_true:
                collectionType=1;
                break;
            case R.id.rb_collection_false:
                collectionType=0;
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When there are edits, the back press is consumed and the dialog decides; otherwise the
        // default handling closes the screen.
        if (keyCode== KeyEvent.KEYCODE_BACK){
            if (isEdited){
                showConfirmDialog();
                return true;
            }else {
                return super.onKeyDown(keyCode, event);
            }

        }
        return super.onKeyDown(keyCode, event);

    }
    private void showConfirmDialog(){
        CommonDialog dialog=CommonDialog.newInstance("是否退出当前编辑？（退出后内容将不保存）");
        // Only the confirm handler closes the screen; dismissing the dialog any other way leaves
        // the form as it is.
        dialog.setOnDialogClickListener(new CommonDialog.OnDialogClickListener() {
            @Override
            public void onConfirmClick(DialogFragment dialog) {
                finish();
            }
        });
        dialog.show(getSupportFragmentManager(),"exitdialpg");
    }
}
