/*
 * Fetches the workers an order can be dispatched to and sends a dispatch request for a chosen set
 * of them. Both methods build a request body with RequestBodyBuilder and call ServiceManager's API
 * on the io scheduler. Results arrive on the Android main thread and are reported through the view
 * field inherited from BasePresenter, using the callbacks in DispatchOrderView.
 */
package com.zenvitra.jiamitem.home.order.presenter;

import com.zenvitra.baselib.bean.ListBean;
import com.zenvitra.baselib.bean.ResponseBean;
import com.zenvitra.baselib.mvp.BasePresenter;
import com.zenvitra.baselib.mvp.PresenterView;
import com.zenvitra.baselib.net.RequestBodyBuilder;
import com.zenvitra.baselib.net.base.BaseObserver;
import com.zenvitra.entity.Worker;
import com.zenvitra.net.ServiceManager;
import com.zenvitra.util.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class DispatchOrderPresenter extends BasePresenter<DispatchOrderPresenter.DispatchOrderView> {
    /**
     * Requests the given page of workers with a fixed page size of 100. The caller's page value is
     * sent as pageNo without adjustment.
     */
    public void getDispatchWorkerList(int page){
        Map<String,Object> param = new HashMap<>();
        param.put("pageNo",page);
        param.put("pageSize",100);
        RequestBody requestBody = RequestBodyBuilder.getBuilder().createBody(param);
        ServiceManager.getApiService().getDispatchWorkerList(requestBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBean<ListBean<Worker>>>(view) {
                    @Override
                    public void onSuccess(ResponseBean<ListBean<Worker>> responseBean) {
                        ToastUtil.show(responseBean.getMsg());
                        view.showSuccess();
                        // Only the list of the returned page is passed on. Other fields of the
                        // ListBean are not forwarded.
                        view.onGetWorkerList(responseBean.getData().getList());
                    }

                    @Override
                    public void onFail(Throwable e) {
                        view.showSuccess();
                    }
                });
    }
    /**
     * Joins the worker IDs into one comma-separated string for the workerIds field. dispatchStatus
     * is not put in the body; it goes to the API call as a separate argument.
     */
    public void dispatchOrder(String orderNum,List<String> workerIdList,int dispatchStatus){
        String param = "";
        for(int i = 0;i<workerIdList.size();i++){
            // The last ID gets no trailing comma, so ["7","9","12"] becomes "7,9,12". A single ID
            // stays as it is, and an empty list leaves the string empty.
            if(i<workerIdList.size()-1){
                param += workerIdList.get(i)+",";
            }else{
                param += workerIdList.get(i);
            }
        }
        Map<String,Object> map = new HashMap<>();
        map.put("orderNum",orderNum);
        map.put("workerIds",param);
        RequestBody requestBody = RequestBodyBuilder.getBuilder().createBody(map);
        ServiceManager.getApiService().dispatchOrder(requestBody,dispatchStatus).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBean>(view) {
                    @Override
                    public void onSuccess(ResponseBean responseBean) {
                        view.showToast(responseBean.getMsg());
                        view.onDispatchSuccess();
                    }

                    @Override
                    public void onFail(Throwable e) {
                        view.onDispatchFailed();
                        view.onFailed(e);
                    }
                });
    }
    public interface DispatchOrderView extends PresenterView {
        void onGetWorkerList(List<Worker> list);
        void onDispatchSuccess();
        void onDispatchFailed();
    }
}
