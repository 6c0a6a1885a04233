/*
 * Presenter behind RegisterActivity. sendCode enforces a local limit of 5 successful sends per
 * phone number per day, counted in shared preferences under a key made of the date (yyyyMMdd)
 * followed by the phone number. register hashes the password, posts the registration and, on
 * success, logs in at once with the same hash. login stores the returned user through UserManage
 * before telling the view, which then finishes the screen.
 */
package com.zenvitra.jiamitem.login.presenter;

import com.zenvitra.baselib.bean.ResponseBean;
import com.zenvitra.baselib.mvp.BasePresenter;
import com.zenvitra.baselib.mvp.PresenterView;
import com.zenvitra.baselib.net.RequestBodyBuilder;
import com.zenvitra.baselib.net.base.BaseObserver;
import com.zenvitra.baselib.utils.LogUtils;
import com.zenvitra.cache.SharedPreferencesHelper;
import com.zenvitra.entity.UserInfo;
import com.zenvitra.net.ServiceManager;
import com.zenvitra.util.Contant;
import com.zenvitra.util.ToastUtil;
import com.zenvitra.util.UserManage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.RequestBody;

public class RegisterPresenter extends BasePresenter<RegisterPresenter.RegisterView> {

    /**
     * Holds the per-day send counters.
     */
    SharedPreferencesHelper mSpHelper = new SharedPreferencesHelper();
    /**
     * The date part of the counter key; the constructor's value is recomputed on every sendCode.
     */
    private String timeStr;
    /**
     * Count read by the latest sendCode; the success callback writes count + 1 from this field.
     */
    private int count;

    public RegisterPresenter() {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        timeStr = dateFormat.format(date);
        LogUtils.d("aaa", timeStr);
    }

    public void sendCode(String phone) {
        // Recomputed each call so the key follows the current day, e.g. the eight-digit date
        // joined with an 11-digit phone gives a 19-character key.
        timeStr = new SimpleDateFormat("yyyyMMdd").format(new Date());
        String key= timeStr+phone;
        count = mSpHelper.getSPInt(key, 0);
        // At 5 or more sends the view gets failCode 1 and no request is made.
        if (count >= 5) {//当天发送次数已达5次
            view.onSendCodeFailed(1);
        } else {
            RequestBody body = RequestBodyBuilder.getBuilder().add("contactTelephoneNum", phone).build();
            ServiceManager.getApiService().sendCode(body).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<ResponseBean>(view) {
                        @Override
                        public void onSuccess(ResponseBean bean) {
                            // Only successful sends increase the counter; failed requests do not
                            // use up the limit.
                            mSpHelper.put(key, count+1);
                            if (view != null) {
                                view.showSuccess();
                                view.onSendCodeSuccess();
                            }
                        }

                        @Override
                        public void onFail(Throwable e) {
                            if (view != null) {
                                // failCode 0 makes the activity show its generic failure message.
                                view.onSendCodeFailed(0);
                                view.showSuccess();
                            }
                        }
                    });
        }

    }

    public void register(UserInfo info, String code, String pwd) {
        // The hash is computed once and reused for the automatic login, so login receives an
        // already-hashed value.
        String pass_md5 = Contant.md5(pwd+Contant.PASS_STRING);
        RequestBody body = RequestBodyBuilder.getBuilder()
                .add("contactTelephoneNum", info.getContactTelephoneNum())
                .add("contactName", info.getContactName())
                .add("code", code)
                .add("name", info.getName())
                .add("password", pass_md5)
                .add("cityCode", info.getCityCode())
                .add("address", info.getAddress())
                .add("latitude", String.valueOf(info.getLatitude()))
                .add("longitude", String.valueOf(info.getLongitude()))
                .build();
        ServiceManager.getApiService().registered(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<ResponseBean>(view) {
            @Override
            public void onSuccess(ResponseBean bean) {

                ToastUtil.show(bean.getMsg());
                // Success does not notify the view directly; the view hears about it through
                // onLoginSuccess once the login finishes.
                login(info.getContactTelephoneNum(),pass_md5);
            }

            @Override
            public void onFail(Throwable throwable) {
                if (view != null) {
                    view.onFailed(throwable);
                    view.showSuccess();
                }
            }
        });
    }
    /**
     * 登录接口
     * @param account
     * @param pass_md5
     */
    public void login(String account, String pass_md5) {
        RequestBody body = RequestBodyBuilder.getBuilder().add("contactTelephoneNum", account)
                .add("password", pass_md5).build();
        // This observer is built without the view, unlike the others in this presenter.
        ServiceManager.getApiService().login(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<ResponseBean<UserInfo>>() {
            @Override
            public void onSuccess(ResponseBean<UserInfo> bean) {
                LogUtils.d(account+"登录成功");
                UserInfo userInfo = bean.getData();
                // The user is saved before the view is told, so the screen that RegisterActivity
                // returns to can already read it.
                UserManage.getInstance().saveLoginUser(userInfo);
                ToastUtil.show(bean.getMsg());
                if (view != null) {
                    view.onLoginSuccess();
                    view.showSuccess();
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                if (view != null) {
                    view.showSuccess();
                    view.onFailed(throwable);
                }
            }
        });

    }


    public interface RegisterView extends PresenterView{
        void onSendCodeSuccess();

        void onSendCodeFailed(int failCode);

        void onLoginSuccess();
    }
}
