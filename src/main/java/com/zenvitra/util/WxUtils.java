package com.zenvitra.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.zenvitra.baselib.net.RequestBodyBuilder;
import com.zenvitra.baselib.net.base.BaseObserver;
import com.zenvitra.net.ServiceManager;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Mini-program QR codes from WeChat: an access token for the mini program, then
 * getwxacodeunlimit for the page and scene. The image (or the failure) is handed to the callback
 * on the main thread.
 */
public class WxUtils {

    private static final String MINI_PROGRAM_APP_ID = "YOUR_MINI_PROGRAM_APP_ID";
    private static final String MINI_PROGRAM_APP_SECRET = "YOUR_MINI_PROGRAM_APP_SECRET";

    public interface WxQRCodeCallback {
        void onGetQRBitmap(Bitmap bitmap);

        void onFail(String err);
    }

    /**
     * page: mini-program page path without a leading '/'; scene: what the page receives (at most
     * 32 characters for WeChat).
     */
    public void loadWxQrCode(final String page, final String scene, final WxQRCodeCallback callback) {
        ServiceManager.getApiService().getWxGZHToken("client_credential", MINI_PROGRAM_APP_ID, MINI_PROGRAM_APP_SECRET)
                .flatMap(new Function<ResponseBody, ObservableSource<ResponseBody>>() {
                    @Override
                    public ObservableSource<ResponseBody> apply(ResponseBody body) throws Exception {
                        String token = new JSONObject(body.string()).optString("access_token");
                        if (TextUtils.isEmpty(token)) throw new IllegalStateException("no access_token");
                        return ServiceManager.getApiService().getWxAPPQR(token, RequestBodyBuilder.getBuilder()
                                .add("scene", scene)
                                .add("page", page)
                                .add("width", 430)
                                .build());
                    }
                })
                .flatMap(new Function<ResponseBody, ObservableSource<Bitmap>>() {
                    @Override
                    public ObservableSource<Bitmap> apply(ResponseBody body) throws Exception {
                        // WeChat answers an error as JSON instead of an image; it does not decode.
                        byte[] bytes = body.bytes();
                        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        if (bitmap == null) throw new IllegalStateException(new String(bytes, "UTF-8"));
                        return Observable.just(bitmap);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Bitmap>() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        callback.onGetQRBitmap(bitmap);
                    }

                    @Override
                    public void onFail(Throwable e) {
                        e.printStackTrace();
                        callback.onFail("获取二维码失败");
                    }
                });
    }
}
