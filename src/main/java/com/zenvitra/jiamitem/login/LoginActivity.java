/*
 * The app's login entry point. When a saved user with a token exists, it skips straight to
 * MainActivity. Otherwise it shows the form, prefilled with the last username, and checks for an
 * app update. A successful login registers push tags, stores the user, remembers the phone as the
 * next username and opens MainActivity. The register button is started for a result, and a
 * successful registration also goes to MainActivity. The experience view opens the
 * forgotten-password screen.
 */
package com.zenvitra.jiamitem.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zenvitra.cache.SharedPreferencesHelper;
import com.zenvitra.entity.UserInfo;
import com.zenvitra.jiamitem.MainActivity;
import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.WebViewActivity;
import com.zenvitra.jiamitem.base.MvpActivity;
import com.zenvitra.jiamitem.login.presenter.LoginPresenter;
import com.zenvitra.push.PushUtils;
import com.zenvitra.util.SpanUtil;
import com.zenvitra.util.ToastUtil;
import com.zenvitra.util.UpdateUtil;
import com.zenvitra.util.UserManage;

import utils.SystemUtils;

/**
 * 登陆
 *
 */
public class LoginActivity extends MvpActivity<LoginPresenter> implements View.OnClickListener,
    LoginPresenter.LoginView {

    TextView experience;
    Button login;
    EditText password;
    EditText username;
    TextView register;
    private CheckBox cb;
    private TextView tvAgreement;

    /**
     * Clears the stored login even when activity is null. NEW_TASK with CLEAR_TASK empties the
     * back stack, so the login screen becomes the only one left, and the caller is finished as
     * well.
     */
    public static void  jumpLogin(Activity activity) {
        UserManage.getInstance().clearLoginInfo();
        if (activity != null) {
            Intent starter = new Intent(activity, LoginActivity.class);
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(starter);
            activity.finish();
        }
    }

    /**
     * Sets a white status bar colour itself and returns false.
     */
    @Override
    protected boolean isDefaultStatusBar() {
        setStatusBarColor(R.color.white);
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    protected LoginPresenter initPresenter() {
        return new LoginPresenter();
    }

    @Override
    protected void initView() {
        cb = findViewById(R.id.cb);
        tvAgreement = findViewById(R.id.tv_agreement);
        login = findViewById(R.id.login);
        password = findViewById(R.id.password);
        username = findViewById(R.id.username);
        experience = findViewById(R.id.experience);
        register = findViewById(R.id.register);
        // Points the inherited mLoadingLayout at fl_data in this layout.
        mLoadingLayout = findViewById(R.id.fl_data);

        experience.setOnClickListener(this);
        login.setOnClickListener(this);
        register.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // 获取已登录的用户信息
        UserInfo user = UserManage.getInstance().getLoginUserInfo();
        // A stored user with a non-empty token counts as logged in. A user without a token falls
        // through to the login form.
        if (user != null && !TextUtils.isEmpty(user.getToken())) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Offsets 6 and 12 are tied to this exact agreement text, so changing the wording
            // means changing them too. A click on that span opens the agreement in
            // WebViewActivity.
            SpanUtil.setUnderLine("已阅读并同意《用户协议》。", R.color.buttoncolor, 6, 12, tvAgreement, new SpanUtil.OnTextClickListener() {
                @Override
                public void onTextClick(View view) {
                    WebViewActivity.jumpTo(LoginActivity.this, "https://api.service.example/static/dist/global/UserAgreemengLianMeng.html");
                }
            });
            checkUpdate();
            // Prefills the username from the "config" preferences, or an empty string if none is
            // stored. onLoginSuccess writes this value with the contact phone number.
            String name = (String) new SharedPreferencesHelper("config").getSharedPreference("username", "");
            username.setText(name);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login) {// 登陆
            SystemUtils.hideSoftKeyboard(this);
            // The username is checked before the password, so with both empty only the username
            // toast appears.
            if (!TextUtils.isEmpty(username.getText())) {
                if (!TextUtils.isEmpty(password.getText())) {
                    String user = username.getText().toString();
                    String pwd = password.getText().toString();
                    user.intern();
                    // The agreement checkbox state is passed along as is, and this screen does not
                    // block login when it is unchecked.
                    mPresenter.login(user, pwd, cb.isChecked());
                } else {
                    ToastUtil.show("密码不能为空");
                }
            } else {

                ToastUtil.show("用户名不能为空");
            }
        } else if (v.getId() == R.id.register) {
            // Request code 100 must match the check in onActivityResult.
            startActivityForResult(new Intent(this, RegisterActivity.class), 100);
        } else if (v.getId() == R.id.experience) {
            ForgetPwdActivity.jumpTo(this);
        }
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        // Push tags are set and the user is saved before MainActivity starts. This activity is
        // then finished so Back does not return to login.
        PushUtils.setUTagAndAlias(this, userInfo);
        UserManage.getInstance().saveLoginUser(userInfo);
        SharedPreferencesHelper helper = new SharedPreferencesHelper("config");
        helper.put("username", userInfo.getContactTelephoneNum());
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }


    public void checkUpdate() {
        UpdateUtil updateUtil = new UpdateUtil(this);
        updateUtil.checkUpdate();//gengxin
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK from the register screen moves on to MainActivity. Any other result
        // leaves the login form open.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }
}
