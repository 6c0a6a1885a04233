/*
 * Loads the user configuration and turns two of its maps into lists of name/value items for
 * choosing an order's type. The request takes no body, runs on the io scheduler and is handled on
 * the main thread. Its BaseObserver is built without the view, unlike the other presenters here.
 */
package com.zenvitra.jiamitem.home.order.presenter;

import com.zenvitra.baselib.bean.DataBean;
import com.zenvitra.baselib.bean.ResponseBean;
import com.zenvitra.baselib.mvp.BasePresenter;
import com.zenvitra.baselib.mvp.PresenterView;
import com.zenvitra.baselib.net.base.BaseObserver;
import com.zenvitra.entity.GlobalBean;
import com.zenvitra.net.ServiceManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrderTypeListPresenter extends BasePresenter<OrderTypeListPresenter.OrderTypeView> {
    public void requestConfigData() {
        ServiceManager.getApiService().userConfig().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBean<GlobalBean>>() {
                    @Override
                    public void onSuccess(ResponseBean<GlobalBean> globalBeanResponseBean) {
                        GlobalBean model = globalBeanResponseBean.getData();
                        List<DataBean> scheduleList = new ArrayList<DataBean>();
                        List<DataBean> serviceTypeList = new ArrayList<>();
                        // Each entry of getOrderGeneralList becomes a DataBean whose value is the
                        // map key and whose name is the map value. For example, key "1" with value
                        // "Repair" gives value "1" and name "Repair". A null map leaves the list
                        // empty.
                        if(model.getOrderGeneralList()!=null) {
                            for(Map.Entry<String,String> map:model.getOrderGeneralList().entrySet()){
                                DataBean dataBean = new DataBean();
                                dataBean.setValue(map.getKey());
                                dataBean.setName(map.getValue());
                                serviceTypeList.add(dataBean);
                            }
                        }
                        // getOrderTypeList is converted the same way into scheduleList, which is
                        // kept separate from serviceTypeList. Items follow the map's iteration
                        // order.
                        if(model.getOrderTypeList()!=null) {
                            for(Map.Entry<String,String> map:model.getOrderTypeList().entrySet()){
                                DataBean dataBean = new DataBean();
                                dataBean.setValue(map.getKey());
                                dataBean.setName(map.getValue());
                                scheduleList.add(dataBean);
                            }
                        }
                        if(view!=null) {
                            // serviceTypeList fills the generalList parameter and scheduleList
                            // fills the typeList parameter, so the argument order must match the
                            // interface.
                            view.onGetOrderTypeList(serviceTypeList,scheduleList);
                            view.onSuccess();
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        if (view != null) {
                            view.onFailed(e);
                            view.showSuccess();
                        }
                    }
                });
    }

    public interface OrderTypeView extends PresenterView{
        void onGetOrderTypeList(List<DataBean> generalList,List<DataBean> typeList);
    }
}
