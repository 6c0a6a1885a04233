/*
 * Requests the full reject-order list, with no paging, and passes it to the view on the main
 * thread. The view and a loading flag are handed to the observer; on failure the view gets
 * showSuccess and then onFailed.
 */
package com.zenvitra.jiamitem.my.presenter;

import com.zenvitra.baselib.bean.ResponseBean;
import com.zenvitra.baselib.mvp.BasePresenter;
import com.zenvitra.baselib.mvp.PresenterView;
import com.zenvitra.baselib.net.base.BaseObserver;
import com.zenvitra.entity.Order;
import com.zenvitra.net.ServiceManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class RejectOrderPresenter extends BasePresenter<RejectOrderPresenter.RejectOrderView> {

    public void getList(boolean isShowLoading){
        // isShowLoading is passed through to BaseObserver together with the view, so the caller
        // chooses per request.
        ServiceManager.getApiService().getRejectOrderList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<ResponseBean<List<Order>>>(view,isShowLoading) {
            @Override
            public void onSuccess(ResponseBean<List<Order>> data) {
                if(view!=null){
                    view.updateList(data.getData());
                }
            }

            @Override
            public void onFail(Throwable e) {
                if(view!=null){
                    // showSuccess is called before onFailed, so the view receives both callbacks
                    // for one failed request.
                    view.showSuccess();
                    view.onFailed(e);
                }
            }


        });
    }
    public interface RejectOrderView extends PresenterView{

        void updateList(List<Order> list);
    }
}
