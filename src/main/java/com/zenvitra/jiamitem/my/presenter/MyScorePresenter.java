/*
 * Loads one page of score detail records and routes it to the view: page 1 replaces the list and
 * later pages append. The request runs on an IO thread and results arrive on the main thread.
 */
package com.zenvitra.jiamitem.my.presenter;

import com.zenvitra.baselib.bean.ListBean;
import com.zenvitra.baselib.bean.ResponseBean;
import com.zenvitra.baselib.mvp.BasePresenter;
import com.zenvitra.baselib.mvp.PresenterView;
import com.zenvitra.baselib.net.RequestBodyBuilder;
import com.zenvitra.baselib.net.base.BaseObserver;
import com.zenvitra.entity.ScoreEntitiy;
import com.zenvitra.net.ServiceManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class MyScorePresenter  extends BasePresenter<MyScorePresenter.MyScoreView> {

/**
 * Pages start at 1, since that value alone is treated as a refresh.
 */
public void getScoreList(int page){
    Map<String, Object> params = new HashMap<>();
    // The page size is fixed at 20; only the page number comes from the caller.
    params.put("pageSize", 20);
    params.put("pageNo", page);
    RequestBody body= RequestBodyBuilder.getBuilder().createBody(params);
    ServiceManager.getApiService().getUserScoreDetail(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseObserver<ResponseBean<ListBean<ScoreEntitiy>>>() {
                @Override
                public void onSuccess(ResponseBean<ListBean<ScoreEntitiy>> data) {
                    if (view != null) {
                        // Page 1 goes to onUpdateList and any other number, e.g. 3, to onLoadMore;
                        // both receive hasNextPage so the view can tell whether more pages exist.
                        if (page == 1) {
                            view.onUpdateList(data.getData().getList(),data.getData().isHasNextPage());
                        } else {
                            view.onLoadMore(data.getData().getList(),data.getData().isHasNextPage());
                        }
                    }
                }

                @Override
                public void onFail(Throwable e) {
                    if (view != null) {
                        view.onFailed(e);
                    }
                }
            });
}
    /**
     * Callbacks receive the page's records plus the server's flag for whether another page
     * follows.
     */
    public interface MyScoreView extends PresenterView {
        void onUpdateList(List<ScoreEntitiy> list,boolean hasNextPage);
        void onLoadMore(List<ScoreEntitiy> list,boolean hasNextPage);
    }
}
