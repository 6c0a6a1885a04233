/*
 * Loads the worker list one page at a time and hands each page to the view. Page 1 replaces the
 * list and later pages are appended. The hasNextPage flag from the server tells the view whether
 * more pages can be requested.
 */
package com.zenvitra.jiamitem.home.worker.presenter;

import com.zenvitra.baselib.bean.ListBean;
import com.zenvitra.baselib.bean.ResponseBean;
import com.zenvitra.baselib.mvp.BasePresenter;
import com.zenvitra.baselib.mvp.PresenterView;
import com.zenvitra.baselib.net.RequestBodyBuilder;
import com.zenvitra.baselib.net.base.BaseObserver;
import com.zenvitra.entity.Worker;
import com.zenvitra.net.ServiceManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class WorkerPresenter extends BasePresenter<WorkerPresenter.WorkerView> {

    /**
     * Page numbers start at 1 and every request asks for 20 items. isShowLoading is passed to
     * BaseObserver so the caller can choose whether a request shows the loading state.
     */
    public void getList(int page,boolean isShowLoading) {
        Map<String, Object> map = new HashMap<>();
        map.put("pageNo", page);
        map.put("pageSize",20);
        RequestBody body = RequestBodyBuilder.getBuilder().createBody(map);
        ServiceManager.getApiService().getWorkerList(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBean<ListBean<Worker>>>(view,isShowLoading) {
                    @Override
                    public void onSuccess(ResponseBean<ListBean<Worker>> responseBean) {
                        if (view != null) {
                          if(responseBean.getData()!=null) {
                               // For example, page 1 goes to updateList and page 3 goes to
                               // loadMore, each with the server's list and hasNextPage flag.
                               if (page == 1) {
                                   view.updateList(responseBean.getData().getList(),responseBean.getData().isHasNextPage());
                               } else {
                                   view.loadMore(responseBean.getData().getList(),responseBean.getData().isHasNextPage());
                               }
                           } else {
                               if (page == 1) {
                                   view.updateList(null,false);
                               } else {
                                   view.loadMore(null, false);
                               }
                           }
                        }
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        if (view != null) {
                            // A failed first page shows the failed state with a message, since
                            // there is nothing to display. A failed later page, such as page 3,
                            // calls showSuccess so the rows already loaded stay visible. Both
                            // cases then pass the throwable to onFailed.
                            if (page == 1) {
                                view.showFailed("加载失败");
                            } else {
                                view.showSuccess();
                            }
                            view.onFailed(throwable);
                        }
                    }
                });
    }

    /**
     * updateList replaces the shown rows and loadMore appends to them. Either may receive a null
     * list.
     */
    public interface WorkerView extends PresenterView {
        void updateList(List<Worker> list,boolean hasNextPage);
        void loadMore(List<Worker> list,boolean hasNextPage);
    }
}
