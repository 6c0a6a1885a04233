/*
 * Presenter for the login screen. If the agreement box is unchecked it shows a toast and returns
 * without any request. Otherwise it posts the phone number and md5(pass + PASS_STRING), then
 * passes the returned UserInfo to the view or reports the failure.
 */
package com.zenvitra.jiamitem.login.presenter;

import com.zenvitra.baselib.bean.ResponseBean;
import com.zenvitra.baselib.mvp.BasePresenter;
import com.zenvitra.baselib.mvp.PresenterView;
import com.zenvitra.baselib.net.RequestBodyBuilder;
import com.zenvitra.baselib.net.base.BaseObserver;
import com.zenvitra.entity.UserInfo;
import com.zenvitra.net.ServiceManager;
import com.zenvitra.util.Contant;
import com.zenvitra.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

public class LoginPresenter extends BasePresenter<LoginPresenter.LoginView> {

    public void login(String phone,String pass,boolean isCheck) {
        // The view still receives showSuccess on this early return, where no network call is made.
        if (!isCheck) {
            ToastUtil.show("请勾选同意下方的《用户协议》");
            view.showSuccess();
            return;
        }
        Map<String,String> map = new HashMap<>();
        map.put("contactTelephoneNum", phone);
        // Same password hash scheme as registration and password reset.
        map.put("password", Contant.md5(pass + Contant.PASS_STRING));
        RequestBody body = RequestBodyBuilder.getBuilder().createBody(map);
        ServiceManager.getApiService().login(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBean<UserInfo>>(view) {
                    @Override
                    public void onSuccess(ResponseBean<UserInfo> bean) {
                        // The UserInfo from the response is passed on unchanged; storing it is
                        // left to the view.
                        view.onLoginSuccess(bean.getData());
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        view.showSuccess();
                        view.onFailed(throwable);
                    }
                });
    }

    public interface LoginView extends PresenterView{
        void onLoginSuccess(UserInfo info);
    }
}
