/*
 * Fetches the user's city list from the API on an IO thread and delivers it on the main thread to
 * the attached SelectCityView. On success it clears the loading state and passes the list on; on
 * failure it reports the error to the view.
 */
package com.zenvitra.jiamitem.common.presenter;

import com.zenvitra.baselib.bean.ResponseBean;
import com.zenvitra.baselib.mvp.BasePresenter;
import com.zenvitra.baselib.mvp.PresenterView;
import com.zenvitra.baselib.net.base.BaseObserver;
import com.zenvitra.entity.CityBean;
import com.zenvitra.entity.GlobalBean;
import com.zenvitra.net.ServiceManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SelectCityPresenter extends BasePresenter<SelectCityPresenter.SelectCityView> {
    /**
     * Each call starts a new request. The callbacks run asynchronously, so both check that the
     * view is still there before using it.
     */
    public void  requestConfigData(){
        ServiceManager.getApiService().userCityList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new BaseObserver<ResponseBean<GlobalBean>>(view) {
                    @Override
                    public void onSuccess(ResponseBean<GlobalBean> response) {
                        //城市列表

                        ArrayList<CityBean> allCity= response.getData().getCityCodeList();
                        if (view!=null){
                            // showSuccess runs before the list is handed over, so the loading
                            // state is cleared even if onGetCityList then shows the empty state
                            // for a null list.
                            view.showSuccess();
                            view.onGetCityList(allCity);
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        if (view!=null){
                            view.onFailed(e);
                            // showSuccess clears the loading state after the error toast.
                            view.showSuccess();
                        }
                    }
                });
    }

    public interface SelectCityView extends PresenterView {
        void onGetCityList(List<CityBean> cityBeans);
    }
}
