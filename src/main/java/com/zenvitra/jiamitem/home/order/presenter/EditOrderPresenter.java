/*
 * Sends an edited order to the server and reports the outcome to an EditOrderView. The Order is
 * serialized into the request body, the call runs on the io scheduler, and callbacks arrive on the
 * main thread. Each callback checks that the view is still attached before using it.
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

public class EditOrderPresenter extends BasePresenter<EditOrderPresenter.EditOrderView> {

    public void updateOrder(Order order){
        RequestBody requestBody = RequestBodyBuilder.getBuilder().createBody(order);
        ServiceManager.getApiService().updateOrder(requestBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBean>(view) {
                    @Override
                    public void onSuccess(ResponseBean responseBean) {
                        if (view != null) {
                            view.showSuccess();
                            // The view receives the same Order instance that was sent, not data
                            // from the response.
                            view.onUpdateOrderSuccess(order);
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        if (view != null) {
                            // Both outcomes call showSuccess first; a failure then also forwards
                            // the error.
                            view.showSuccess();
                            view.onFailed(e);
                        }
                    }
                });
    }
    public interface EditOrderView extends PresenterView{
        void onUpdateOrderSuccess(Order order);
    }
}
