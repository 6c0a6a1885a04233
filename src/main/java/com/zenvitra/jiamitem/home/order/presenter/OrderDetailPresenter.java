/*
 * Rejects or cancels a single order, identified by its order number, from an order detail screen.
 * Each method builds a body with the single field orderNum, calls the matching API on the io
 * scheduler and handles the result on the main thread. Both flows have the same shape: on success
 * the view gets showSuccess and then a specific callback, on failure showSuccess and then
 * onFailed. Nothing happens if the view is null.
 */
package com.zenvitra.jiamitem.home.order.presenter;

import com.zenvitra.baselib.bean.ResponseBean;
import com.zenvitra.baselib.mvp.BasePresenter;
import com.zenvitra.baselib.mvp.PresenterView;
import com.zenvitra.baselib.net.RequestBodyBuilder;
import com.zenvitra.baselib.net.base.BaseObserver;
import com.zenvitra.net.ServiceManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

public class OrderDetailPresenter extends BasePresenter<OrderDetailPresenter.OrderDetailView> {
    /**
     * No toast is shown on success here, unlike OrderPresenter.rejectOrder, which displays the
     * server's msg.
     */
    public void rejectOrder(String orderNum) {
        RequestBody requestBody = RequestBodyBuilder.getBuilder()
                .add("orderNum", orderNum)
                .build();
        ServiceManager.getApiService().rejectOrder(requestBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBean>(view) {
                    @Override
                    public void onSuccess(ResponseBean responseBean) {
                        if (view != null) {
                            view.showSuccess();
                            view.onRejectOrderSuccess();
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        if (view != null) {
                            view.showSuccess();
                            view.onFailed(e);
                        }
                    }
                });
    }

    /**
     * Builds the body with the builder's add/build chain instead of createBody, so orderNum is the
     * body's only field.
     */
    public void cancelOrder(String orderNum) {
        RequestBody requestBody = RequestBodyBuilder.getBuilder()
                .add("orderNum", orderNum)
                .build();
        ServiceManager.getApiService().cancelOrder(requestBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBean>(view) {
                    @Override
                    public void onSuccess(ResponseBean responseBean) {
                        if (view != null) {
                            view.showSuccess();
                            view.oncancelOrderSuccess();
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        if (view != null) {
                            view.showSuccess();
                            view.onFailed(e);
                        }
                    }
                });
    }

    public interface OrderDetailView extends PresenterView{
        void onRejectOrderSuccess();

        /**
         * Called only after a successful cancel, never on failure.
         */
        void oncancelOrderSuccess();
    }
}
