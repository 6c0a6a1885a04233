/*
 * Restores a session at startup. It asks the server for the current user and, if none comes back,
 * sends the view to login. Otherwise it copies the token from the passed-in UserInfo onto the
 * fetched user, saves that user, stores the phone number as "username" in the "config"
 * preferences, and then calls onGetUserInfo. On failure the view still gets onGetUserInfo,
 * followed by the error.
 */
package com.zenvitra.jiamitem.login.presenter;

import com.zenvitra.baselib.bean.ResponseBean;
import com.zenvitra.baselib.mvp.BasePresenter;
import com.zenvitra.baselib.mvp.PresenterView;
import com.zenvitra.baselib.net.base.BaseObserver;
import com.zenvitra.cache.SharedPreferencesHelper;
import com.zenvitra.entity.UserInfo;
import com.zenvitra.net.ServiceManager;
import com.zenvitra.util.UserManage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SplashPresenter extends BasePresenter<SplashPresenter.SplashView> {

    public void getUserInfoByToken(UserInfo info) {
        ServiceManager.getApiService().getUserInfo().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBean<UserInfo>>() {
                    @Override
                    public void onSuccess(ResponseBean<UserInfo> bean) {
                        UserInfo data = bean.getData();
                        // A null data field means no user is bound to the current session, so the
                        // view goes to login.
                        if (data == null) {//未获取到用户信息，重新登录
                            view.toLogin();
                        } else {
                            // The saved user carries the token from the passed-in info, not any
                            // token in the response.
                            data.setToken(info.getToken());
                            UserManage.getInstance().saveLoginUser(data);
                            SharedPreferencesHelper sp = new SharedPreferencesHelper("config");
                            // The username comes from the passed-in info, not from the fetched
                            // data.
                            sp.put("username", info.getContactTelephoneNum());
                            view.onGetUserInfo();
                        }
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        // Failure still calls onGetUserInfo first, so the view moves on as it does
                        // after a success, and then receives the error.
                        view.onGetUserInfo();
                        view.onFailed(throwable);
                    }
                });
    }

    public interface SplashView extends PresenterView{
        void onGetUserInfo();

        void toLogin();
    }
}
