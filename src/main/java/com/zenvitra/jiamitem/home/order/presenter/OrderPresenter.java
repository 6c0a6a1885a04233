/*
 * Drives an order list screen: it loads orders page by page and lets the user cancel or reject an
 * order from the list. getList uses pageNo to decide whether a response replaces the list or is
 * appended to it, and passes isLoading on to BaseObserver alongside the view. cancelOrder and
 * rejectOrder each send a body holding only orderNum. All requests run on the io scheduler,
 * results arrive on the main thread, and every callback does nothing when the view is null.
 */
package com.zenvitra.jiamitem.home.order.presenter;

import com.zenvitra.baselib.bean.ListBean;
import com.zenvitra.baselib.bean.ResponseBean;
import com.zenvitra.baselib.mvp.BasePresenter;
import com.zenvitra.baselib.mvp.PresenterView;
import com.zenvitra.baselib.net.RequestBodyBuilder;
import com.zenvitra.baselib.net.base.BaseObserver;
import com.zenvitra.entity.Order;
import com.zenvitra.net.ServiceManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class OrderPresenter extends BasePresenter<OrderPresenter.OrderView> {

    /**
     * Page size is fixed at 20. pageNo 1 is treated as a fresh load and any other value as a
     * further page.
     */
    public void getList(int pageNo, boolean isLoading,int source) {
        Map<String,Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", 20);
        // The source field is sent only when source equals 3. For any other value the body carries
        // just pageNo and pageSize, so source 0 and source 5 produce the same request.
        if(source==3)
            params.put("source", source);
        RequestBody requestBody = RequestBodyBuilder.getBuilder().createBody(params);
        ServiceManager.getApiService().getOrderList(requestBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBean<ListBean<Order>>>(view, isLoading) {
                    @Override
                    public void onSuccess(ResponseBean<ListBean<Order>> responseBean) {
                        if (view != null) {
                            // Page 1 replaces the list via updateList, and a later page is
                            // appended via loadMore. Both receive the server's hasNextPage flag.
                            if (pageNo == 1)
                                view.updateList(responseBean.getData().getList(), responseBean.getData().isHasNextPage());
                            else
                                view.loadMore(responseBean.getData().getList(), responseBean.getData().isHasNextPage());
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        if (view != null) {
                            // A failed first load shows a failure state with a fixed message. A
                            // failed later page keeps the existing list by calling showSuccess
                            // instead. In both cases the error then goes to onFailed.
                            if (pageNo == 1)
                                view.showFailed("加载失败");
                            else
                                view.showSuccess();
                            view.onFailed(e);
                        }
                    }
                });
    }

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
                            // Unlike cancelOrder, a successful reject first shows the server's msg
                            // as a toast.
                            view.showToast(responseBean.getMsg());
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

    public interface OrderView extends PresenterView{
        void loadMore(List<Order> list, boolean hasNextPage);

        void updateList(List<Order> list, boolean hasNextPage);

        void oncancelOrderSuccess();

        void onRejectOrderSuccess();
    }
}
