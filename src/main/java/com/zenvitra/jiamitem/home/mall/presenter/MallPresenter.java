/*
 * Loads the mall screen's data through two independent requests, one for the full goods list and
 * one for the goods categories. Each runs on the io scheduler and reports to MallView on the main
 * thread. They share no state, so their results can arrive in either order. A failure in either
 * ends the loading state and passes the throwable to onFailed.
 */
package com.zenvitra.jiamitem.home.mall.presenter;

import com.zenvitra.baselib.bean.ListBean;
import com.zenvitra.baselib.bean.ResponseBean;
import com.zenvitra.baselib.mvp.BasePresenter;
import com.zenvitra.baselib.mvp.PresenterView;
import com.zenvitra.baselib.net.RequestBodyBuilder;
import com.zenvitra.baselib.net.base.BaseObserver;
import com.zenvitra.entity.GoodsBean;
import com.zenvitra.entity.GoodsTypeBean;
import com.zenvitra.net.ServiceManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class MallPresenter extends BasePresenter<MallPresenter.MallView> {

    public void getGoodsList() {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNo",1);
        // Page 1 with an Integer.MAX_VALUE page size asks for every goods item in a single
        // response.
        map.put("pageSize", Integer.MAX_VALUE);
        RequestBody body = RequestBodyBuilder.getBuilder().createBody(map);
        ServiceManager.getApiService().getGoodsList(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBean<ListBean<GoodsBean>>>(view) {
                    @Override
                    public void onSuccess(ResponseBean<ListBean<GoodsBean>> result) {
                        // The list reaches the view before showSuccess, so the view already holds
                        // its data when the loading state clears.
                        view.onGetList(result.getData().getList());
                        view.showSuccess();
                    }

                    @Override
                    public void onFail(Throwable e) {
                        view.showSuccess();
                        view.onFailed(e);
                    }
                });
    }
    /**
     * Sends no request body, and its success path does not call showSuccess; in this presenter,
     * loading ends through getGoodsList's success or either failure path.
     */
    public void getCategoryList() {
        ServiceManager.getApiService().getGoodsCategoryList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBean<List<GoodsTypeBean>>>(view) {
                    @Override
                    public void onSuccess(ResponseBean<List<GoodsTypeBean>> result) {
                        view.onGeCategorytList(result.getData());
                    }

                    @Override
                    public void onFail(Throwable e) {
                        view.showSuccess();
                        view.onFailed(e);
                    }
                });
    }

    public interface MallView extends PresenterView {
        void onGetList(List<GoodsBean> list);
        /**
         * Receives result.getData() directly, without the ListBean wrapper used for goods.
         */
        void onGeCategorytList(List<GoodsTypeBean> list);
    }
}
