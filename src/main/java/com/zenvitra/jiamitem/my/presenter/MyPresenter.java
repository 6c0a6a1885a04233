/*
 * Fetches the user's score on an IO thread and hands it to the view on the main thread as text; a
 * failure goes to the view's onFailed when a view is attached.
 */
package com.zenvitra.jiamitem.my.presenter;

import com.zenvitra.baselib.bean.ResponseBean;
import com.zenvitra.baselib.mvp.BasePresenter;
import com.zenvitra.baselib.mvp.PresenterView;
import com.zenvitra.baselib.net.base.BaseObserver;
import com.zenvitra.net.ServiceManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MyPresenter extends BasePresenter<MyPresenter.MyView> {
    public void getUserScore() {
        ServiceManager.getApiService().getUserScore().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBean>() {
                    @Override
                    public void onSuccess(ResponseBean data) {
                        // toString turns whatever type the payload parsed to into text, so the
                        // view always receives a String.
                        view.getScore(data.getData().toString());
                    }

                    @Override
                    public void onFail(Throwable e) {
                        if (view != null) view.onFailed(e);
                    }
                });

    }

    public interface MyView extends PresenterView {
        void getScore(String score);
    }
}
