/*
 * Submits a goods order. save puts the contact fields in an order map, turns each selected
 * GoodsBean into a SimpleOrder, nests both under "order" and "orderItems", and posts the body on
 * the io scheduler. The outcome reaches ConfirmView on the main thread, and onCommitResult fires
 * only on success. showSuccess is called on both outcomes, so the loading state begun by
 * showLoading ends either way.
 */
package com.zenvitra.jiamitem.home.mall.presenter;

import com.zenvitra.baselib.bean.ResponseBean;
import com.zenvitra.baselib.mvp.BasePresenter;
import com.zenvitra.baselib.mvp.PresenterView;
import com.zenvitra.baselib.net.RequestBodyBuilder;
import com.zenvitra.baselib.net.base.BaseObserver;
import com.zenvitra.entity.GoodsBean;
import com.zenvitra.net.ServiceManager;
import com.zenvitra.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class GoodOrderConfirmPresenter extends BasePresenter<GoodOrderConfirmPresenter.ConfirmView> {
    public void save(String name,String phone,String address,List<GoodsBean> list){
        view.showLoading();
        Map<String, Object> map=new HashMap<>();
        map.put("orderContact",name);
        map.put("orderTelephone",phone);
        map.put("orderAddress",address);

        // An empty list still sends a request, with an empty orderItems array.
        List<SimpleOrder> orderItems=new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            SimpleOrder s=new SimpleOrder();
            s.goodsId=list.get(i).getId();
            s.goodsNumber=list.get(i).getSelectCount();
            // The unit price is sent, not the line total; the quantity travels separately in
            // goodsNumber.
            s.goodsPrice=list.get(i).getPrice();
            orderItems.add(s);
        }

        Map<String, Object> params=new HashMap<>();
        params.put("order",map);
        params.put("orderItems",orderItems);
        RequestBody body = RequestBodyBuilder.getBuilder().createBody(params);
        ServiceManager.getApiService().saveGoodsOrder(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBean>() {
                    @Override
                    public void onSuccess(ResponseBean result) {
                        // The server's message is shown as a toast before the view is told the
                        // commit succeeded.
                        ToastUtil.show(result.getMsg());
                        view.showSuccess();
                        view.onCommitResult();
                    }

                    @Override
                    public void onFail(Throwable e) {
                        view.showSuccess();
                        view.onFailed(e);
                    }
                });
    }
    public interface ConfirmView extends PresenterView{
        void onCommitResult();
    }
    /**
     * One order line, built from a GoodsBean in list order: goods id, selected quantity and unit
     * price.
     */
    public class SimpleOrder{
        public long goodsId;
        public long goodsNumber;
        public BigDecimal goodsPrice;
    }
}
