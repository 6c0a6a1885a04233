/*
 * Resets a password with an SMS code. The user sends a code to a phone number, and then submits
 * the code with a new password entered twice. Each input is validated locally before anything goes
 * to ForgetPwdPresenter. The presenter drives the send button through onCountTime and
 * onSendCodeFailed, and it closes the screen through onUpdatePwdSuccess.
 */
package com.zenvitra.jiamitem.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.base.MvpActivity;
import com.zenvitra.jiamitem.login.presenter.ForgetPwdPresenter;
import com.zenvitra.util.ToastUtil;

import utils.SystemUtils;

/**
 * 忘记密码
 */
public class ForgetPwdActivity extends MvpActivity<ForgetPwdPresenter> implements View.OnClickListener,
    ForgetPwdPresenter.ForgetPwdView {

    private EditText etPhone;
    private EditText etCode;
    private Button btnSendCode;
    private EditText etPwd;
    private EditText etPwdConfirm;
    private TextView btnConfirm;

    /**
     * Started with startActivity, so the RESULT_OK set on success has no receiver from this path.
     */
    public static void jumpTo(Context context) {
        Intent starter = new Intent(context, ForgetPwdActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    protected ForgetPwdPresenter initPresenter() {
        return new ForgetPwdPresenter();
    }

    @Override
    protected void initView() {
        etPhone =  findViewById(R.id.et_phone);
        etCode = findViewById(R.id.et_code);
        btnSendCode = findViewById(R.id.btn_send_code);
        etPwd = findViewById(R.id.et_pwd);
        etPwdConfirm = findViewById(R.id.et_pwd_confirm);
        btnConfirm =  findViewById(R.id.btn_confirm);

        btnSendCode.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        // The phone number is read once before the switch because both buttons validate it first.
        String phone = etPhone.getText().toString();
        switch (view.getId()) {
            case R.id.btn_send_code:
                SystemUtils.hideSoftKeyboard(this);
                if (checkPhone(phone)) {
                    // The button is disabled before the request so repeated taps cannot send
                    // twice. It is enabled again only by onSendCodeFailed or when the countdown
                    // reaches 0.
                    btnSendCode.setEnabled(false);
                    mPresenter.sendCode(etPhone.getText().toString());
                }
                break;
            case R.id.btn_confirm:
                SystemUtils.hideSoftKeyboard(this);
                String code = etCode.getText().toString();
                String pwd = etPwd.getText().toString();
                String pwdConfirm = etPwdConfirm.getText().toString();
                // The checks run in a fixed order and stop at the first failure, so only one toast
                // is shown. The order is phone, empty code, code length other than exactly 6,
                // empty password, password shorter than 6, and confirmation missing or different.
                // For example, the code "12345" stops at the format toast, and the password
                // "abc12" stops at the password length toast.
                if (!checkPhone(phone)) return;
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.show("请输入验证码");
                    return;
                } else if (code.length() != 6) {
                    ToastUtil.show("验证码格式错误");
                    return;
                } else if (TextUtils.isEmpty(pwd)) {
                    ToastUtil.show("请输入密码");
                    return;
                } else if (pwd.length() < 6) {
                    ToastUtil.show("密码格式错误");
                    return;
                } else if (TextUtils.isEmpty(pwdConfirm) || !pwdConfirm.equals(pwd)) {
                    ToastUtil.show("两次密码输入不一致");
                    return;
                }
                mPresenter.updatePwd(phone, pwd, code);
                break;
            default:
        }
    }

    /**
     * Shows a toast for the first problem and returns false. An empty number is reported before a
     * malformed one.
     */
    private Boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("请输入手机号码");
            return false;
        } else if (!SystemUtils.isMobileNO(phone)) {
            ToastUtil.show("手机号码格式错误");
            return false;
        }
        return true;
    }

    /**
     * A positive time keeps the button disabled and shows the seconds left, such as "59秒后重试". A
     * time of 0 or less re-enables it with its send label.
     */
    @Override
    public void onCountTime(long time) {
        if (time > 0) {
            btnSendCode.setEnabled(false);
            btnSendCode.setText(time + "秒后重试");
        } else {
            btnSendCode.setEnabled(true);
            btnSendCode.setText("发送验证码");
        }
    }

    @Override
    public void onSendCodeFailed() {
        // The button is re-enabled with the label "获取验证码", which differs from the label
        // onCountTime restores.
        SystemUtils.hideSoftKeyboard(this);
        btnSendCode.setEnabled(true);
        btnSendCode.setText("获取验证码");
    }

    @Override
    public void onUpdatePwdSuccess() {
        // Returns RESULT_OK with an empty intent and closes the screen, so the caller sees only
        // success.
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
