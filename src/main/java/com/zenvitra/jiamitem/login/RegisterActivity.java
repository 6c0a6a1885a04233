/*
 * Registration screen that collects a franchise name, contact name, phone, SMS code, password,
 * city and address, then hands them to RegisterPresenter. City and address come back from two
 * picker screens through onActivityResult, which fills cityCode, the coordinates and the text
 * fields that the register click reads later. The send-code button is disabled while a request is
 * in flight. After a successful send, a one-second Timer counts it down from 60 and then
 * re-enables it. Registration ends when the presenter reports onLoginSuccess, at which point the
 * screen returns RESULT_OK and closes.
 */
package com.zenvitra.jiamitem.login;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.zenvitra.entity.CityBean;
import com.zenvitra.entity.UserInfo;
import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.base.MvpActivity;
import com.zenvitra.jiamitem.common.SelectCityActivity;
import com.zenvitra.jiamitem.grab.SearchAddressActivity;
import com.zenvitra.jiamitem.login.presenter.RegisterPresenter;
import com.zenvitra.util.NetUtils;
import com.zenvitra.util.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

import utils.SystemUtils;

/**
 * 注册页面
 */
public class RegisterActivity extends MvpActivity<RegisterPresenter> implements View.OnClickListener, RegisterPresenter.RegisterView {

    @Override
    protected RegisterPresenter initPresenter() {
        return new RegisterPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_register;
    }
    /**
     * Holds the chosen city name; the address picker refuses to open while its text is empty.
     */
    private TextView tvCity;

    /**
     * The countdown task currently scheduled; its own body cancels itself through this field when
     * the count reaches zero.
     */
    TimerTask task;
    boolean sendState = true;
    /**
     * Seconds left to show on the send button, decremented once per tick; onSendCodeSuccess sets
     * it to 60 before scheduling, so the initial 600 is replaced before any tick reads it.
     */
    private int time = 600;
    /**
     * One Timer thread shared by every countdown; onDestroy cancels it, after which it cannot
     * schedule again.
     */
    private Timer timer = new Timer();

    /**
     * Coordinates from the address picker result (0 if the extras are missing), sent unchanged
     * with the registration.
     */
    double lattitude;
    double longitude;
    TextView tvAddress;
    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setStatusBarColor(R.color.maincolor);
        initTitle("注册", true);
        mLoadingLayout = (ViewGroup) findViewById(R.id.fl_data);
        registerbutton = findViewById(R.id.registerbutton);
        sendsmode = (Button) findViewById(R.id.sendsmode);
        etContactPhone = findViewById(R.id.cellphone);
        etSMSCode = findViewById(R.id.smode);
        etAllianceName = findViewById(R.id.et_alliance_name);
        etContactName = findViewById(R.id.et_contact_name);
        etPwd = findViewById(R.id.password);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvCity = findViewById(R.id.tv_city);
        // All four clickable views route into onClick, which switches on the view id.
        registerbutton.setOnClickListener(this);
        tvCity.setOnClickListener(this);
        sendsmode.setOnClickListener(this);
        tvAddress.setOnClickListener(this);
    }

    EditText etAllianceName;
    EditText etContactName;
    EditText etSMSCode;
    EditText etContactPhone;
    EditText etPwd;
    TextView registerbutton;
    Button sendsmode;
    /**
     * Used only before requesting an SMS code: the number must be exactly 11 characters and start
     * with "1", so "13800000000" passes and "23800000000" fails.
     */
    private Boolean checkPhone() {
        String phone = etContactPhone.getText().toString();
        // The trim check also rejects input made only of spaces.
        if (TextUtils.isEmpty(phone) || "".equals(phone.trim())) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (phone.length() != 11 || !phone.startsWith("1")) {
            Toast.makeText(this, "手机号码格式错误", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * The request codes tell the city-picker and address-picker results apart in onActivityResult.
     */
    private static final int REQUESTCODE_SELECTCITY = 11;
    private static final int REQUESTCODE_ADDRESS = 5;
    /**
     * Set only from the city picker result; registration is refused while it is empty.
     */
    private String cityCode;

    @Override
    public void onClick(View v) {
        SystemUtils.hideSoftKeyboard(this);
        switch (v.getId()) {
            case R.id.tv_address:
                // The address search is scoped to the selected city name, so a city must be chosen
                // first.
                if (TextUtils.isEmpty(tvCity.getText())) {
                    ToastUtil.show("请先选择加盟商所在城市");
                    return;
                }
                SearchAddressActivity.jumpToForResult(this, tvCity.getText().toString(), REQUESTCODE_ADDRESS);
                break;
            case R.id.tv_city:
                SelectCityActivity.jumpTo(this, REQUESTCODE_SELECTCITY);
                break;
            case R.id.registerbutton: //注册
                // The network check runs before any field is validated.
                if (!NetUtils.isOpenNetwork(this)) {
                    ToastUtil.show("当前网络不可用");
                    return;
                }
                String phone = etContactPhone.getText().toString();
                String code = etSMSCode.getText().toString();
                String contactName = etContactName.getText().toString();
                String pwd = etPwd.getText().toString();
                String name = etAllianceName.getText().toString();
                // Checks run in a fixed order and stop at the first failure, so the user sees one
                // toast at a time.
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show("加盟商名称不能为空");
                    return;
                }
                // Only the length is checked here; the leading "1" rule applies only in
                // checkPhone.
                if (TextUtils.isEmpty(phone) || phone.length() != 11) {
                    ToastUtil.show("手机号格式错误");
                    return;
                }
                if (TextUtils.isEmpty(cityCode)) {
                    ToastUtil.show("请选择所在城市");
                    return;
                }
                if (TextUtils.isEmpty(tvAddress.getText())){
                    ToastUtil.show("请选择加盟商地址");
                    return;
                }
                // The SMS code must be exactly 6 characters.
                if (TextUtils.isEmpty(code) ||code.length()!=6) {
                    ToastUtil.show("验证码格式错误");
                    return;
                }
                if (TextUtils.isEmpty(contactName)) {
                    ToastUtil.show("用户名不能为空");
                    return;
                }
                // The password must be at least 6 characters; it is passed in plain form and the
                // presenter hashes it.
                if (TextUtils.isEmpty(pwd) || pwd.length()<6) {
                    ToastUtil.show("密码格式错误");
                    return;
                }
                // UserInfo carries the profile fields, while the code and password travel as
                // separate arguments.
                UserInfo info = new UserInfo();
                info.setContactTelephoneNum(phone);
                info.setContactName(contactName);
                info.setName(name);
                info.setCityCode(cityCode);
                info.setAddress(tvAddress.getText().toString());
                info.setLatitude(lattitude);
                info.setLongitude(longitude);
                mPresenter.register(info, code, pwd);
                break;
            case R.id.sendsmode: //发送验证码
                if (checkPhone()) {
                    // Disabled before the request so repeated taps cannot send twice;
                    // onSendCodeFailed or the end of the countdown re-enables it.
                    sendsmode.setEnabled(false);
                    mPresenter.sendCode(etContactPhone.getText().toString());
                }
                break;
        }
    }

    @Override
    public void onSendCodeSuccess() {
        ToastUtil.show("我们已发送一条验证短信到您的手机,请注意查收!");

        // The task runs on the Timer's own thread, so every view update is posted back with
        // runOnUiThread.
        task = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With time = 60 and no delay, the first tick shows "60秒后重试" right away,
                        // later ticks show 59 down to 1, and the 61st tick sees 0, restores the
                        // button and cancels the task.
                        if (time <= 0) {
                            sendsmode.setEnabled(true);
                            sendsmode.setBackgroundResource(R.drawable.corner_maincolor);
                            sendsmode.setTextColor(Color.parseColor("#FFFFFF"));
                            sendsmode.setText("获取验证码");
                            task.cancel();
                        } else {
                            sendsmode.setText(time + "秒后重试");
                            sendsmode.setBackgroundResource(R.drawable.corner_gray);
                            sendsmode.setTextColor(Color.parseColor("#FFFFFF"));
                        }
                        time--;
                    }
                });
            }
        };
        // The reset must come before scheduling because, with a delay of 0, the first tick can run
        // at once.
        time = 60;
        timer.schedule(task, 0, 1000);
    }

    @Override
    public void onSendCodeFailed(int failCode) {
        // failCode 1 is the daily-limit case raised locally by RegisterPresenter; any other code
        // gets the generic message.
        if (failCode == 1) {
            ToastUtil.show("今日发送验证码次数已达到最大限制");
        } else {
            ToastUtil.show("发送验证码失败，请联系管理员！");
        }
        // Restores the button to the same look the countdown gives it when it ends.
        sendsmode.setEnabled(true);
        sendsmode.setBackgroundResource(R.drawable.corner_maincolor);
        sendsmode.setTextColor(Color.parseColor("#FFFFFF"));
        sendsmode.setText("获取验证码");
    }

    @Override
    public void onLoginSuccess() {
        // RESULT_OK tells the caller that registration and the follow-up login both succeeded.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops pending ticks from touching views after the activity is gone.
        timer.cancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUESTCODE_SELECTCITY:
                if (resultCode == RESULT_OK) {
                    // When RESULT_OK is returned, data is expected to carry a CityBean under
                    // "data"; its value becomes cityCode.
                    CityBean cityBean = (CityBean) data.getSerializableExtra("data");
                    tvCity.setText(cityBean.getName());
                    cityCode = cityBean.getValue();
                }
                break;
            case REQUESTCODE_ADDRESS: //地址回调
                if (resultCode == RESULT_OK) {
                    // Missing "lat" or "lon" extras give 0.0.
                    lattitude = data.getDoubleExtra("lat",0);
                    longitude = data.getDoubleExtra("lon",0);
                    tvAddress.setText(data.getStringExtra("addressfull"));
                }
                break;
        }
    }
}
