/*
 * Places a new order by serializing an Order into a request body and posting it through the
 * placeOrder API call. The request runs on the io scheduler and its result is handled on the main
 * thread. Both callbacks skip all view calls when the view is null, so a result that arrives after
 * the view is gone is dropped.
 */
package com.zenvitra.jiamitem.home.order.presenter;

import com.zenvitra.baselib.bean.ResponseBean;
import com.zenvitra.baselib.mvp.BasePresenter;
import com.zenvitra.baselib.mvp.PresenterView;
import com.zenvitra.baselib.net.RequestBodyBuilder;
import com.zenvitra.baselib.net.base.BaseObserver;
import com.zenvitra.entity.Order;
import com.zenvitra.net.ServiceManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

public class LuDanPresenter extends BasePresenter<LuDanPresenter.LudanView> {
    public void LuDan(Order order) {

        RequestBody requestBody = RequestBodyBuilder.getBuilder().createBody(order);
        ServiceManager.getApiService().placeOrder(requestBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBean>(view) {
                    @Override
                    public void onSuccess(ResponseBean responseBean) {
                        if (view != null) {
                            // The success toast is a fixed message from this class, not the msg
                            // returned by the server.
                            view.showToast("下单成功");
                            view.showSuccess();
                            view.LudanSuccess();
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

    public interface LudanView extends PresenterView{
        void LudanSuccess();
    }
}
