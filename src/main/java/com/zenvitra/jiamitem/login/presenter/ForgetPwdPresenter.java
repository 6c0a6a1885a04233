/*
 * Presenter for the password-reset screen. sendCode posts the phone number; on success it starts a
 * 60-second countdown and tells the view. countDown reports the seconds left on the main thread,
 * and detattch disposes it so no tick arrives after the screen goes. updatePwd hashes the new
 * password with md5(pass + PASS_STRING) and posts it with the phone number and the SMS code.
 */
package com.zenvitra.jiamitem.login.presenter;

import com.zenvitra.baselib.bean.ResponseBean;
import com.zenvitra.baselib.mvp.BasePresenter;
import com.zenvitra.baselib.mvp.PresenterView;
import com.zenvitra.baselib.net.RequestBodyBuilder;
import com.zenvitra.baselib.net.base.BaseObserver;
import com.zenvitra.net.ServiceManager;
import com.zenvitra.util.Contant;
import com.zenvitra.util.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.RequestBody;

public class ForgetPwdPresenter extends BasePresenter<ForgetPwdPresenter.ForgetPwdView> {

    /** The running countdown, disposed when the screen goes. */
    private Disposable countDownDisposable;

    public void countDown() {
        // interval(0, 1s).take(61) emits 0..60, one per second starting at once, and 60 - aLong
        // turns this into 60, 59, ..., 0 for the view; each call replaces the stored Disposable.
        countDownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS).take(61)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // Ticks are skipped while no view is attached.
                        if (view != null)
                            view.onCountTime(60 - aLong);
                    }
                });
    }

    public void sendCode(String phone) {
        RequestBody body = RequestBodyBuilder.getBuilder().add("contactTelephoneNum", phone).build();
        ServiceManager.getApiService().updateSendCode(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBean>(view) {
                    @Override
                    public void onSuccess(ResponseBean responseBean) {
                        if (view != null) {
                            // The countdown starts only after the server has accepted the send
                            // request.
                            countDown();
                            view.showSuccess();
                        }
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        if (view != null) {
                            // On failure the view gets showSuccess, then the error message as a
                            // toast, then onSendCodeFailed.
                            view.showSuccess();
                            view.showToast(throwable.getMessage());
                            view.onSendCodeFailed();
                        }
                    }
                });

    }
    public void updatePwd(String phone, String pass, String gainc) {
        // showLoading runs before the request, and both callbacks call showSuccess.
        view.showLoading();
        Map<String, String> map = new HashMap<>();
        map.put("contactTelephoneNum", phone);
        // The same md5(password + PASS_STRING) scheme is used by login and register, so the stored
        // hash matches.
        map.put("password", Contant.md5(pass + Contant.PASS_STRING));
        map.put("code", gainc);
        RequestBody body = RequestBodyBuilder.getBuilder().createBody(map);
        ServiceManager.getApiService().updatePwd(body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBean>(view) {
                    @Override
                    public void onSuccess(ResponseBean bean) {
                        if (view != null) {
                            ToastUtil.show(bean.getMsg());
                            view.showSuccess();
                            view.onUpdatePwdSuccess();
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

    @Override
    public void detattch() {
        super.detattch();
        // Null check needed because countDown may never have run.
        if (countDownDisposable != null) countDownDisposable.dispose();
    }

    public interface ForgetPwdView extends PresenterView {
        /**
         * Receives the remaining seconds, from 60 down to 0.
         */
        void onCountTime(long time);

        void onSendCodeFailed();

        void onUpdatePwdSuccess();
    }
}
