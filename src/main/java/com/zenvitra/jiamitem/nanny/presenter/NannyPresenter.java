/*
 * Requests one page of nanny orders and routes the result to the view: page 1 replaces the list
 * and later pages append to it. The caller's filter map is extended with paging fields and sent as
 * the request body. The call is subscribed on the IO scheduler and observed on the main thread,
 * and BaseObserver is given the view and the loading flag. HomemakingView is the contract the
 * screen implements to receive both cases.
 */
package com.zenvitra.jiamitem.nanny.presenter;

import com.zenvitra.baselib.bean.ListBean;
import com.zenvitra.baselib.bean.ResponseBean;
import com.zenvitra.baselib.mvp.BasePresenter;
import com.zenvitra.baselib.mvp.PresenterView;
import com.zenvitra.baselib.net.RequestBodyBuilder;
import com.zenvitra.baselib.net.base.BaseObserver;
import com.zenvitra.entity.NannyEntity;
import com.zenvitra.net.ServiceManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class NannyPresenter extends BasePresenter<NannyPresenter.HomemakingView> {


    public void getList(final int page, Map<String, Object> map, boolean isShowLoading) {
        // Writes into the caller's own map, so the paging keys stay in it after the call; the page
        // size is fixed at 10.
        map.put("pageNo", page);
        map.put("pageSize", 10);
        RequestBody body = RequestBodyBuilder.getBuilder().createBody(map);
        ServiceManager.getApiService().getNannyList(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBean<ListBean<NannyEntity>>>(view, isShowLoading) {

                    @Override
                    public void onSuccess(ResponseBean<ListBean<NannyEntity>> responseBean) {
                        if (view != null) {
                            // The response's hasNextPage is passed through unchanged with each
                            // list.
                            if (page == 1) {
                                view.updateList(responseBean.getData().getList(),responseBean.getData().isHasNextPage());
                            } else {
                                view.loadMore(responseBean.getData().getList(),responseBean.getData().isHasNextPage());
                            }
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        // A failed first page shows the failure state, while a failed later page
                        // calls showSuccess so rows already loaded stay visible; onFailed receives
                        // the error in both cases.
                        if (page == 1) {
                            view.showFailed("加载失败");
                        } else {
                            view.showSuccess();
                        }
                        view.onFailed(e);
                    }
                });
    }

    public interface HomemakingView extends PresenterView {
        void updateList(List<NannyEntity> orderListBeans, boolean hasNextPage);

        void loadMore(List<NannyEntity> orderListBeans, boolean hasNextPage);
    }
}
