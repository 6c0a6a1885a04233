/*
 * Fetches the goods order list in one request run on the io scheduler and hands it to
 * PurchaseHistoryView on the main thread. Both callbacks check the view for null first, so a
 * response that arrives while no view is attached is dropped without touching it.
 */
package com.zenvitra.jiamitem.home.mall.presenter;

import com.zenvitra.baselib.bean.ListBean;
import com.zenvitra.baselib.bean.ResponseBean;
import com.zenvitra.baselib.mvp.BasePresenter;
import com.zenvitra.baselib.mvp.PresenterView;
import com.zenvitra.baselib.net.RequestBodyBuilder;
import com.zenvitra.baselib.net.base.BaseObserver;
import com.zenvitra.entity.GoodsOrderBean;
import com.zenvitra.net.ServiceManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class PurchaseHistoryPresenter extends BasePresenter<PurchaseHistoryPresenter.PurchaseHistoryView> {

    public void getGoodsOrderList() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNo", 1);
        // As in the goods list request, page 1 with an Integer.MAX_VALUE page size asks for all
        // orders at once.
        map.put("pageSize", Integer.MAX_VALUE);
        RequestBody body = RequestBodyBuilder.getBuilder().createBody(map);
        ServiceManager.getApiService().getGoodsOrderList(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBean<ListBean<GoodsOrderBean>>>(view) {
                    @Override
                    public void onSuccess(ResponseBean<ListBean<GoodsOrderBean>> result) {
                        if (view != null) {
                            // Here showSuccess comes before onGetList, the reverse of
                            // MallPresenter, and result.getData().getList() is read only once the
                            // view is known to be non-null.
                            view.showSuccess();
                            view.onGetList(result.getData().getList());
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // A failure also ends the loading state before the error reaches onFailed.
                        if (view != null) {
                            view.showSuccess();
                            view.onFailed(e);
                        }
                    }
                });
    }

    public interface PurchaseHistoryView extends PresenterView {
        void onGetList(List<GoodsOrderBean> list);
    }
}
