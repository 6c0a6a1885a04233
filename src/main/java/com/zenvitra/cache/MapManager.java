/*
 * MapManager is a lazy singleton that wraps an AMap location client and caches the latest
 * successful fix. The constructor builds the client with the application context in high-accuracy
 * mode and a ten-minute interval, and registers this object as the listener. startLocation either
 * asks the activity for fine-location permission or (re)starts the client. onLocationChanged
 * stores the coordinates, address and city of each successful result, then posts an EventBus
 * message. The getters only read those cached fields, so they return null or "" until the first
 * fix arrives.
 */
package com.zenvitra.cache;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.zenvitra.application.AppApplication;
import com.zenvitra.baselib.base.BaseEventMsg;
import com.zenvitra.baselib.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

public class MapManager implements AMapLocationListener {

    private static MapManager instance;
    /**
     * Becomes true after the first successful fix and is never set back to false, so it does not
     * reflect later failures.
     */
    private boolean isGetLocation;
    private Context mContext;
    private double mCurLatitude;
    private double mCurLongitude;
    private String mCurAddress;
    private String mCurCity;
    private String mCurCityCode;
    private LatLng mCurLatLng;

    //声明AMapLocationClient类对象
    public AMapLocationClient mlocationClient;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;

    /**
     * The application context keeps the client from holding on to any single activity.
     */
    private MapManager() {
        isGetLocation = false;
        initLocation(AppApplication.getInstance());
    }

    /**
     * 初始化定位
     */
    private void initLocation(Context context){
        LogUtils.d("location","定位初始化");
        //初始化client
        mlocationClient = new AMapLocationClient(context);
        mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(10 * 60 * 1000);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
    }

    /**
     * 获取默认定位参数配置
     */
    private AMapLocationClientOption getDefaultOption(){
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        mOption.setGpsFirst(false);//设置不使用gps优先
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间为30秒
        mOption.setNeedAddress(true);//设置返回逆地理地址信息
        mOption.setOnceLocation(true);//设置单次定位
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议为HTTP
        mOption.setLocationCacheEnable(true); //设置使用缓存定位
        mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);//设置逆地理信息的语言为默认语言
        return mOption;
    }

    /**
     * 开始定位
     */
    public void startLocation(Activity context){
        // The public client field can be nulled from outside. If so, it is rebuilt here with the
        // passed activity as context.
        if(mlocationClient == null ){
            initLocation(context);
        }
        if (ContextCompat.checkSelfPermission(AppApplication.getInstance(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // 未获得权限，向用户请求定位权限
            LogUtils.d("location","无权限");
            // This branch does not start location. After the user grants the permission,
            // startLocation must be called again.
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, Constants.PERMISSION_REQUEST_GPS);
        }else{
            // Stops a running client first so the call below always begins a fresh location cycle.
            if(mlocationClient.isStarted()){
                //已在定位中则先停止，再重新启动
                mlocationClient.stopLocation();
            }

            mlocationClient.startLocation();//启动定位
            LogUtils.d("location","开始定位");
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if(amapLocation != null){
            // The code treats error code 0 as a valid fix. Any other code leaves every cached
            // field at its previous value.
            if(amapLocation.getErrorCode() == 0){
                LogUtils.d("location","成功定位");
                amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                mCurLatitude=amapLocation.getLatitude();//获取纬度
                mCurLongitude=amapLocation.getLongitude();//获取经度
                mCurAddress=amapLocation.getAddress();
                mCurLatLng = new LatLng(mCurLatitude,mCurLongitude);
                mCurCity=amapLocation.getCity();//城市信息
                mCurCityCode=amapLocation.getCityCode();
                // The fields are updated before the post, so EventBus subscribers that call the
                // getters see the new fix.
                isGetLocation = true;
                BaseEventMsg eventMsg = new BaseEventMsg(Constants.EVENTMSG_GET_LOCATION,amapLocation);
                EventBus.getDefault().post(eventMsg);

            }else{
                LogUtils.d("location","定位失败");
                //定位失败
                Log.e("AmapError","location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

    /**
     * 获取单例
     *
     * @return MapManager实例
     */
    public static MapManager getInstance() {
        // 单例模式,双重锁定
        if (instance == null) {
            synchronized (MapManager.class) {
                if (instance == null) {
                    instance = new MapManager();
                }
            }
        }
        return instance;
    }

    /**
     * 判断是否定位成功
     *
     * @return 是否定位成功
     */
    public boolean isGetLocation() {
        return isGetLocation;
    }

    /**
     * Null until the first successful fix.
     */
    public LatLng getCurLatLng(){
        return mCurLatLng;
    }
    /**
     * 获取定位地址
     *
     * @return 地址，可能为null
     */
    public String getCurrentAddress() {
        return mCurAddress;
    }

    public String getCurCity(){
        // Null and empty both yield "". This guard also keeps substring from getting length -1 on
        // an empty name.
        if(TextUtils.isEmpty(mCurCity)){
            return "";
        }
        // Drops the final character, so "杭州市" becomes "杭州". A one-character name becomes "".
        return mCurCity.substring(0,mCurCity.length()-1);
    }

    public String getCurFullCity(){
        if(TextUtils.isEmpty(mCurCity)){
            return "";
        }
        return mCurCity;
    }

    public String getCurCityCode(){
        if(TextUtils.isEmpty(mCurCityCode)){
            return "";
        }
        return mCurCityCode;
    }
}
