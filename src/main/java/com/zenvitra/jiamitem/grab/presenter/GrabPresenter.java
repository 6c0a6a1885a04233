/*
 * Loads the paged list of orders open for grabbing and sends grab requests. Each network call runs
 * on the IO scheduler and its result reaches the view on the Android main thread. getList's page
 * number decides whether results replace the list or are appended. grabOrder reports success, a
 * general failure, or an order taken by another party through separate view callbacks, which the
 * nested view interface declares beyond the base presenter view.
 */
package com.zenvitra.jiamitem.grab.presenter;

import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.zenvitra.baselib.bean.ListBean;
import com.zenvitra.baselib.bean.ResponseBean;
import com.zenvitra.baselib.mvp.BasePresenter;
import com.zenvitra.baselib.mvp.PresenterView;
import com.zenvitra.baselib.net.ApiException;
import com.zenvitra.baselib.net.RequestBodyBuilder;
import com.zenvitra.baselib.net.base.BaseObserver;
import com.zenvitra.cache.MapManager;
import com.zenvitra.entity.Order;
import com.zenvitra.net.ServiceManager;
import com.zenvitra.util.UserManage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class GrabPresenter extends BasePresenter<GrabPresenter.GrabView> {
    /**
     * 获取抢单列表信息
     *
     * @param latLng    经纬度
     * @param beginTime 开始时间
     */
    public void getList(final int page, LatLng latLng, String beginTime) {

        Map<String, Object> queryMap = new HashMap<>();

        // Pages hold 10 orders and the city code comes from the logged-in user; displayTime and
        // diaPlayGrab are always sent as 0.
        queryMap.put("pageNo", page);
        queryMap.put("pageSize", 10);
        String cityCode = UserManage.getInstance().getLoginUserInfo().getCityCode();
        queryMap.put("cityCode", cityCode);
        queryMap.put("displayTime", 0);
        queryMap.put("diaPlayGrab", 0);
        // A passed location takes priority over the map manager's current one; if both are null,
        // no coordinates are sent.
        if (latLng != null) {
            queryMap.put("longitude", latLng.longitude);
            queryMap.put("latitude", latLng.latitude);
        } else if (MapManager.getInstance().getCurLatLng() != null) {
            LatLng curLatLng = MapManager.getInstance().getCurLatLng();
            queryMap.put("longitude", curLatLng.longitude);
            queryMap.put("latitude", curLatLng.latitude);
        }
        if (!TextUtils.isEmpty(beginTime)) {
            // Appends seconds, so a picked "10:30" is sent as "10:30:00", the same shape the list
            // adapter trims for display.
            queryMap.put("beginTime", beginTime + ":00");
        }

        RequestBody requestBody = RequestBodyBuilder.getBuilder().createBody(queryMap);
        ServiceManager.getApiService().getGrabList(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBean<ListBean<Order>>>(view) {
                    @Override
                    public void onSuccess(ResponseBean<ListBean<Order>> listBeanResponseBean) {
                        // Page 1 replaces the whole list and later pages append; page is final so
                        // this callback can read it.
                        if (page == 1) {
                            view.updateList(listBeanResponseBean.getData().getList(), listBeanResponseBean.getData().isHasNextPage());
                        } else {
                            view.loadMore(listBeanResponseBean.getData().getList(), listBeanResponseBean.getData().isHasNextPage());
                        }
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        // A failed first page shows the failure state, while a failed later page
                        // restores the normal state so rows already loaded stay visible; both
                        // report the error.
                        if (page == 1) {
                            view.showFailed("加载失败");
                        } else {
                            view.showSuccess();
                        }
                        view.onFailed(throwable);
                    }
                });

    }

    /**
     * 抢单
     */
    public void grabOrder(final Order orderBean) {
        // Only the order number is sent; the whole Order is kept so the callbacks can hand it back
        // to the view.
        RequestBody requestBody = RequestBodyBuilder.getBuilder().add("orderNum", orderBean.getOrderNum())
                .build();
        ServiceManager.getApiService().grabOrder(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBean>(view) {
                    @Override
                    public void onSuccess(ResponseBean responseBean) {
                        view.showToast(responseBean.getMsg());
                        view.onGrabSuccess(orderBean);
                        view.showSuccess();
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        // Every failure clears the loading state, and an API error flagged as
                        // grabbed by another party also calls onGrabByOther so the screen can
                        // update that order.
                        view.onFailed(throwable);
                        view.showSuccess();
                        if (throwable instanceof ApiException) {
                            if (((ApiException) throwable).isGrabByOther()) {
                                view.onGrabByOther(orderBean);
                                return;
                            }
                        }

                    }
                });
    }

    public interface GrabView extends PresenterView {
        void updateList(List<Order> list, boolean hasNextPage);

        void onGrabSuccess(Order bean);

        void loadMore(List<Order> list, boolean hasNextPage);

        void onGrabByOther(Order bean);
    }
}
