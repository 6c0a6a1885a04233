/*
 * Fetches the city list for the address search screen on the IO scheduler and hands it to the view
 * on the main thread.
 */
package com.zenvitra.jiamitem.grab.presenter;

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

public class SearchAddressPresenter extends BasePresenter<SearchAddressPresenter.SearchAddressView> {

    public void requestConfigData() {
        ServiceManager.getApiService().userCityList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBean<GlobalBean>>() {
                    @Override
                    public void onSuccess(ResponseBean<GlobalBean> responseBean) {
                        // On success the city list goes to onGetCityList before onSuccess; on
                        // failure the error is reported and showSuccess clears the loading state.
                        ArrayList<CityBean> list = responseBean.getData().getCityCodeList();
                        if (view != null) {
                            view.onGetCityList(list);
                            view.onSuccess();
                        }
                    }

                    @Override
                    public void onFail(Throwable throwable) {
                        if (view != null) {
                            view.onFailed(throwable);
                            view.showSuccess();
                        }
                    }
                });
    }

    public interface SearchAddressView extends PresenterView {
        void onGetCityList(List<CityBean> data);
    }

}
