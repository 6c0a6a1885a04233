package com.zenvitra.baselib.net.base;

import com.zenvitra.baselib.bean.ResponseBean;
import com.zenvitra.baselib.data.Constant;
import com.zenvitra.baselib.mvp.PresenterView;
import com.zenvitra.baselib.net.ApiException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Turns a reply into onSuccess or onFail. A ResponseBean succeeds only with code
 * Constant.CODE_SUCCESS; any other code reaches onFail as an ApiException with the server's code
 * and msg. Other replies (a raw ResponseBody) always succeed. Transport errors reach onFail as
 * they are, so the screens can tell a network failure from a server answer.
 * With a view, the view's loading state is shown when the request starts (unless isShowLoading
 * is false); the callers clear it themselves in both branches.
 */
public abstract class BaseObserver<T> implements Observer<T> {

    private PresenterView view;
    private boolean isShowLoading;

    public BaseObserver() {
    }

    public BaseObserver(PresenterView view) {
        this(view, true);
    }

    public BaseObserver(PresenterView view, boolean isShowLoading) {
        this.view = view;
        this.isShowLoading = isShowLoading;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (view != null && isShowLoading) view.showLoading();
    }

    @Override
    public void onNext(T t) {
        if (t instanceof ResponseBean) {
            ResponseBean bean = (ResponseBean) t;
            if (bean.getCode() == Constant.CODE_SUCCESS) {
                onSuccess(t);
            } else {
                onFail(new ApiException(bean.getCode(), bean.getMsg()));
            }
        } else {
            onSuccess(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        onFail(e);
    }

    @Override
    public void onComplete() {

    }

    public abstract void onSuccess(T t);

    public abstract void onFail(Throwable e);
}
