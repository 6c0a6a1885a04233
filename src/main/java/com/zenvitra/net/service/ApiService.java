/*
 * Declares the app's HTTP calls as a Retrofit interface, each returning an RxJava Observable that
 * callers subscribe to. Most requests send a RequestBody built by the caller and get back a
 * ResponseBean wrapping the typed payload. Paths without a scheme are resolved against the
 * Retrofit base URL. The account calls, the WeChat and ys7 token calls, the update check and the
 * banner list carry full URLs that Retrofit uses as given. Some calls pass values as query
 * parameters instead of a body or alongside it.
 */
package com.zenvitra.net.service;

import com.zenvitra.baselib.bean.ListBean;
import com.zenvitra.baselib.bean.ResponseBean;
import com.zenvitra.baselib.bean.UpdateInfo;
import com.zenvitra.entity.BannerEntity;
import com.zenvitra.entity.EZTokenBean;
import com.zenvitra.entity.GlobalBean;
import com.zenvitra.entity.GoodsBean;
import com.zenvitra.entity.GoodsOrderBean;
import com.zenvitra.entity.GoodsTypeBean;
import com.zenvitra.entity.InviteQRUserInfo;
import com.zenvitra.entity.InviteUserCountBean;
import com.zenvitra.entity.InviteUserInfo;
import com.zenvitra.entity.InviteWorkerDetail;
import com.zenvitra.entity.NannyEntity;
import com.zenvitra.entity.NoticeBean;
import com.zenvitra.entity.Order;
import com.zenvitra.entity.ScoreEntitiy;
import com.zenvitra.entity.UserInfo;
import com.zenvitra.entity.Worker;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit builds the implementation. Each Observable issues its request only when subscribed, and
 * a new subscription sends it again.
 */
public interface ApiService {

    /**
     * The five account calls share one host and the alliance/business prefix. Each body is passed
     * through untouched, so its media type and fields are set by the caller.
     */
    @POST("https://sso.homeservice.example/alliance/business/login")
    Observable<ResponseBean<UserInfo>> login(@Body RequestBody body);

    @POST("https://sso.homeservice.example/alliance/business/sendCode")
    Observable<ResponseBean> sendCode(@Body RequestBody body);

    @POST("https://sso.homeservice.example/alliance/business/registered")
    Observable<ResponseBean> registered(@Body RequestBody body);

    @POST("https://sso.homeservice.example/alliance/business/updateSendCode")
    Observable<ResponseBean> updateSendCode(@Body RequestBody body);

    @POST("https://sso.homeservice.example/alliance/business/updatePassword")
    Observable<ResponseBean> updatePwd(@Body RequestBody body);

    /**
     * The credentials travel as query parameters on a GET. The raw ResponseBody is returned, so
     * the caller parses the reply itself.
     */
    @GET("https://api.weixin.qq.com/cgi-bin/token")
    Observable<ResponseBody> getWxGZHToken(@Query("grant_type") String grant_type,
                                           @Query("appid") String appid,
                                           @Query("secret") String secret);

    /**
     * The access token goes in the query string and the code options go in the body. The reply is
     * left as a raw ResponseBody.
     */
    @POST("https://api.weixin.qq.com/wxa/getwxacodeunlimit")
    Observable<ResponseBody> getWxAPPQR(@Query("access_token") String token, @Body RequestBody body);

    /**
     * This POST has no body. The key and secret are sent as query parameters, and the reply is
     * read as a ResponseBean of EZTokenBean.
     */
    @POST("https://open.ys7.com/api/lapp/token/get")
    Observable<ResponseBean<EZTokenBean>> getAccessToken(@Query("appKey") String appKey,
                                                         @Query("appSecret") String appSecret);


    /**
     * Relative paths like this one have no leading slash, so Retrofit appends them to the base
     * URL's own path. The int dispatchStatus is sent as a query parameter next to the body.
     */
    @POST("worker/task/dispatch")
    Observable<ResponseBean> dispatchOrder(@Body RequestBody body, @Query("dispatchStatus") int dispatchStatus);

    @POST("goods/order/list")
    Observable<ResponseBean<ListBean<GoodsOrderBean>>> getGoodsOrderList(@Body RequestBody body);

    @POST("goods/order/save")
    Observable<ResponseBean> saveGoodsOrder(@Body RequestBody body);

    @POST("alliance/business/order/list")
    Observable<ResponseBean<ListBean<Order>>> getOrderList(@Body RequestBody body);

    /**
     * Takes no arguments, so Retrofit sends the POST with an empty body. The reply is a plain list
     * rather than a paged ListBean.
     */
    @POST("alliance/business/order/recedeOrderDetail")
    Observable<ResponseBean<List<Order>>> getRejectOrderList();

    @POST("alliance/business/order/grab/list")
    Observable<ResponseBean<ListBean<Order>>> getGrabList(@Body RequestBody body);

    /**
     * Uses the same path and types as getDispatchWorkerList. The two differ only in the body each
     * caller builds.
     */
    @POST("alliance/business/worker/list")
    Observable<ResponseBean<ListBean<Worker>>> getWorkerList(@Body RequestBody body);

    @POST("alliance/business/order/grab")
    Observable<ResponseBean> grabOrder(@Body RequestBody body);

    @POST("alliance/business/order/placeOrder")
    Observable<ResponseBean> placeOrder(@Body RequestBody body);

    @POST("alliance/business/order/recedeOrder")
    Observable<ResponseBean> rejectOrder(@Body RequestBody body);

    @POST("alliance/business/order/updateOrder")
    Observable<ResponseBean> updateOrder(@Body RequestBody body);

    @POST("alliance/business/order/cancelOrder")
    Observable<ResponseBean> cancelOrder(@Body RequestBody body);

    @POST("alliance/business/worker/isCommission")
    Observable<ResponseBean> enableInvite();

    @POST("alliance/business/worker/user/info")
    Observable<ResponseBean<UserInfo>> getUserInfo();

    @POST("alliance/business/worker/save")
    Observable<ResponseBean> saveWorker(@Body RequestBody body);

    @POST("alliance/business/worker/update")
    Observable<ResponseBean> updateWorker(@Body RequestBody body);

    @POST("membershipScore/share")
    Observable<ResponseBean> shareCallback();

    /**
     * Declared with a raw ResponseBean, so no payload type is given to the converter.
     */
    @POST("membershipScore/userScore")
    Observable<ResponseBean> getUserScore();

    @POST("membershipScore/userScoreDetail")
    Observable<ResponseBean<ListBean<ScoreEntitiy>>> getUserScoreDetail(@Body RequestBody body);

    @POST("alliance/business/worker/invitationUser")
    Observable<ResponseBean<InviteUserCountBean>> invitationUser(@Body RequestBody body);

    /**
     * This call, the withdrawal call and invitationUserInfo share request and reply types and
     * differ only in path.
     */
    @POST("alliance/business/worker/amountInfo")
    Observable<ResponseBean<List<InviteUserInfo>>> invitationUserAmountInfo(@Body RequestBody body);

    @POST("alliance/business/worker/withdrawalInfo")
    Observable<ResponseBean<List<InviteUserInfo>>> invitationUserWithdrawalInfo(@Body RequestBody body);


    @POST("alliance/business/worker/invitationUserInfo")
    Observable<ResponseBean<List<InviteUserInfo>>> invitationUserInfo(@Body RequestBody body);

    /**
     * The int contentType is sent as a query parameter on a POST with no body.
     */
    @POST("help/contentManagement/contentManagement")
    Observable<ResponseBean<NoticeBean>> getInviteExplain(@Query("contentType") int contentType);

    @POST("goods/goods/category/list")
    Observable<ResponseBean<List<GoodsTypeBean>>> getGoodsCategoryList();

    @POST("goods/goods/list")
    Observable<ResponseBean<ListBean<GoodsBean>>> getGoodsList(@Body RequestBody body);

    //APP版本  alliance
    @GET("https://assets.homeservice.example/android/alliance/release/update")
    Observable<ResponseBean<UpdateInfo>> checkUpdate();

    @POST("alliance/business/worker/getAllianceQrcodeInfo")
    Observable<ResponseBean<List<InviteQRUserInfo>>> getInviteQRCodeUserList(@Body RequestBody body);

    /**
     * createDate is sent as a query string exactly as the caller formats it.
     */
    @POST("alliance/business/worker/recommend/list")
    Observable<ResponseBean<InviteWorkerDetail>> inviteWorker(@Query("createDate")String createDate);



    @POST("alliance/business/worker/list")
    Observable<ResponseBean<ListBean<Worker>>> getDispatchWorkerList(@Body RequestBody body);


    //获取banner
    @GET("https://assets.homeservice.example/android/images/alliance/bannerList")
    Observable<ResponseBean<List<BannerEntity>>> getBannerList();

    @POST("house/keep/order/list")
    Observable<ResponseBean<ListBean<NannyEntity>>> getNannyList(@Body RequestBody body);

    //全局接口
    @POST("app/user/config")
    Observable<ResponseBean<GlobalBean>> userConfig();

    /**
     * Like userConfig above, this call decodes into GlobalBean and takes no arguments.
     */
    @POST("app/user/city")
    Observable<ResponseBean<GlobalBean>> userCityList();
}
