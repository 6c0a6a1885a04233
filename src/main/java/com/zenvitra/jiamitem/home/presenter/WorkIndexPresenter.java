/*
 * Fetches data for a home screen from the API service and hands the results to a WorkIndexView.
 * Each request subscribes on the IO scheduler and observes on the Android main thread, so the view
 * callbacks run on the UI thread. enableInvite reports a boolean outcome however its request ends.
 * getBannerList forwards the banner list only when the request succeeds.
 */
package com.zenvitra.jiamitem.home.presenter;

import com.zenvitra.baselib.bean.ResponseBean;
import com.zenvitra.baselib.mvp.BasePresenter;
import com.zenvitra.baselib.mvp.PresenterView;
import com.zenvitra.baselib.net.base.BaseObserver;
import com.zenvitra.entity.BannerEntity;
import com.zenvitra.net.ServiceManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class WorkIndexPresenter extends BasePresenter<WorkIndexPresenter.WorkIndexView> {
    /**
     * Callbacks the presenter invokes on the main thread once a request finishes.
     */
    public interface WorkIndexView extends PresenterView {


        void onGetBannerList(List<BannerEntity> list);


        void onGetEnableInvite(boolean enable);
    }

    /**
     * Calls the enableInvite endpoint and reports true on success and false on any failure, so the
     * view gets an answer either way; unlike getBannerList, this observer is built with the view.
     */
    public void enableInvite() {
        ServiceManager.getApiService().enableInvite()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBean>(view) {
                    @Override
                    public void onSuccess(ResponseBean bean) {
                        // Both outcomes call showSuccess before the boolean, so any loading state
                        // ends whether the call worked or not.
                        if (view != null) {
                            view.showSuccess();
                            view.onGetEnableInvite(true);
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        if (view != null) {
                            view.showSuccess();
                            view.onGetEnableInvite(false);
                        }
                    }
                });
    }


    /**
     * Requests the banner list and forwards only the response's data payload, not the wrapper.
     */
    public void getBannerList() {
        ServiceManager.getApiService().getBannerList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBean<List<BannerEntity>>>() {
                    @Override
                    public void onSuccess(ResponseBean<List<BannerEntity>> responseBean) {
                        if (view != null) {
                            view.onGetBannerList(responseBean.getData());
                        }
                    }

                    // A failed banner request makes no view callback, so whatever the view already
                    // shows stays in place.
                    @Override
                    public void onFail(Throwable e) {
                    }
                });
    }

}
