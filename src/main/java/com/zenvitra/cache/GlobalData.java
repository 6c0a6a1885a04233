/*
 * GlobalData is a lazy singleton that hands out three server-provided config lists by key, taken
 * from memory, then the server, then the disk cache. getGlobalData answers from dataMap at once
 * when the key is present. Otherwise it fetches userConfig, fills all three keys, calls back on
 * the main thread and then saves the lists to ACache. If the request fails, the callback gets the
 * copy last saved to ACache under that key. The static helpers build fixed option lists in which
 * labels and ids are paired by index.
 */
package com.zenvitra.cache;

import com.zenvitra.baselib.bean.DataBean;
import com.zenvitra.baselib.bean.ResponseBean;
import com.zenvitra.baselib.net.base.BaseObserver;
import com.zenvitra.entity.GlobalBean;
import com.zenvitra.net.ServiceManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalData {
    public static final String SP_FILENAME_USER = "sp_user";
    public static final String SP_FILENAME_CONFIG = "config";
    public static final String HIDE_LOADING_STATUS_MSG = "hide_loading_status_msg";

    /**
     * 根据指定key值获取数据,内存中没有时从服务器请求
     */
    public void getGlobalData(String whichKey, GlobalDataCallback globalDataCallback) {
        // A key that is absent or mapped to null triggers a network request. Only the three ACache
        // keys are ever filled, so any other key requests on every call and receives null. Two
        // calls made before the first response each send their own request.
        if (!dataMap.containsKey(whichKey) || dataMap.get(whichKey) == null) {
            requestConfigData(whichKey, globalDataCallback);
        } else {
            // On a hit the callback runs synchronously on the caller's thread. On a miss it runs
            // later on the main thread.
            globalDataCallback.onGetDataByKey(dataMap.get(whichKey));
        }
    }

    /**
     * 回调，获取数据
     */
    public interface GlobalDataCallback {
        /**
         * 回调，获取key对应的数据
         *
         * @param source 返回的数据
         */
        void  onGetDataByKey(Object source);
    }

    private static GlobalData instance;
    private GlobalBean mGlobalBean;
    /**
     * Lives only in memory. It is filled only by a successful request, so it starts empty after
     * each process start.
     */
    private Map<String, Object> dataMap = new HashMap<>();
    private ACache aCache;

    private GlobalData() {
        aCache = ACache.get();
    }

    public static GlobalData getInstance() {
        if (instance == null) {
            synchronized (GlobalData.class) {
                if (instance == null) {
                    instance = new GlobalData();
                }
            }
        }
        return instance;
    }

    private void requestConfigData(final String whichKey, final GlobalDataCallback globalDataCallback) {
        // The work is subscribed on the io scheduler and observed on the main thread, so onSuccess
        // and onFail touch dataMap and the callback on the main thread.
        ServiceManager.getApiService().userConfig().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBean<GlobalBean>>() {
                    @Override
                    public void onSuccess(ResponseBean<GlobalBean> responseBean) {
                        mGlobalBean = responseBean.getData();
                        // All three lists are stored whatever whichKey was, so a single request
                        // also serves later lookups of the other two keys.
                        dataMap.put(Constants.ACache_CITYCODELIST, mGlobalBean.getCityCodeList());
                        dataMap.put(Constants.ACache_ORDERTYPELIST, mGlobalBean.getOrderTypeList());
                        dataMap.put(Constants.ACache_PAYMENTTYPE, mGlobalBean.getPaymentType());
                        // The callback fires before the ACache writes, so the caller is not held
                        // up by disk I/O.
                        globalDataCallback.onGetDataByKey(dataMap.get(whichKey));
                        aCache.put(Constants.ACache_CITYCODELIST, mGlobalBean.getCityCodeList());
                        aCache.put(Constants.ACache_ORDERTYPELIST, mGlobalBean.getOrderTypeList());
                        aCache.put(Constants.ACache_PAYMENTTYPE, mGlobalBean.getPaymentType());

                    }

                    @Override
                    public void onFail(Throwable e) {
                        // The disk value is not copied into dataMap, so the next call for this key
                        // sends another request.
                        globalDataCallback.onGetDataByKey(aCache.getAsObject(whichKey));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Pairs by index with criminalTypeIds: "无"→1, "有"→2.
     */
    public static List<String> criminalTypes() {
        List<String> list = new ArrayList<>();
        list.add("无");
        list.add("有");
        return list;
    }
    public static List<Integer> criminalTypeIds() {
        List<Integer> list = new ArrayList<>();
        list.add(1);
        list.add(2);
        return list;
    }
    public static List<String> mandarinTypes() {
        List<String> list = new ArrayList<>();
        list.add("良好");
        list.add("一般");
        list.add("较差");
        return list;
    }
    /**
     * The order matches mandarinTypes, so "良好"→2, "一般"→3, "较差"→1. The ids are not ascending, so
     * never sort one list without the other.
     */
    public static List<Integer> mandarinTypeIds() {
        List<Integer> list = new ArrayList<>();
        list.add(2);
        list.add(3);
        list.add(1);
        return list;
    }
    public static List<String> healthTypes() {
        List<String> list = new ArrayList<>();
        list.add("有");
        list.add("无");
        return list;
    }
    /**
     * Pairs with healthTypes by index, giving "有"→2 and "无"→1. This is the reverse of the
     * criminal-type order.
     */
    public static List<Integer> healthTypeIds() {
        List<Integer> list = new ArrayList<>();
        list.add(2);
        list.add(1);
        return list;
    }
    public static List<DataBean> getIncomeList() {
        List<DataBean> list = new ArrayList<>();
        // The first argument is the threshold as text and the second is its label. "0" stands for
        // 不限, no lower limit.
        list.add(new DataBean("0","不限"));
        list.add(new DataBean("4000","4000元以上"));
        list.add(new DataBean("5000","5000元以上"));
        list.add(new DataBean("6000","6000元以上"));
        list.add(new DataBean("7000","7000元以上"));
        list.add(new DataBean("8000","8000元以上"));
        list.add(new DataBean("9000","9000元以上"));
        list.add(new DataBean("10000","10000元以上"));
        return list;
    }
}
