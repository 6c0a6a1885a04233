/*
 * Sends content to WeChat through its open SDK and saves images to the gallery. An order goes out
 * as a mini-program card whose thumbnail is a screenshot of a given view. shareToWx screenshots a
 * view and either sends it as an image message to the chosen scene or, for scene -1, saves it
 * through the media store on a background thread. sharePost calls the backend share callback and
 * shows its message as a toast. Each send creates its own IWXAPI and tags the request with a type
 * name plus the current milliseconds.
 */
package com.zenvitra.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.zenvitra.baselib.bean.ResponseBean;
import com.zenvitra.baselib.net.base.BaseObserver;
import com.zenvitra.entity.Order;
import com.zenvitra.jiamitem.R;
import com.zenvitra.net.ServiceManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class SharedUtils {
    /**
     * @param order    订单实例
     * @param id       订单id
     */
    public static void shareOrder(Activity activity, Order order, String id, View view) {
        String pagePath = "/pages/appshare/appshare";  // 向分享的小程序传递的query参数，如  "?size=2&id=1" 启动的应用携带这些参数
        String description = "123333";
        // For an order number "A1" and id "7" the path is
        // "/pages/appshare/appshare?orderNum=A1&id=7&loginSource=WORKER". The values are
        // concatenated as given.
        String path = pagePath + "?orderNum=" + order.getOrderNum() + "&id=" + id + "&loginSource=WORKER";
        String title = order.getOrderTypeDesc();
        shareToWxApp(activity, path, title, description, view);
    }

    public static void shareToWxApp(Context context, String path, String title, String description, View view) {
        // The API object is created for each call with signature checking turned off, and it is
        // not kept.
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        //初始化一个WXMiniProgramObject，填写小程序原始id
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.qq.com";
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ORIGINAL_ID";     // 小程序原始id
        miniProgramObj.path = path;            //小程序页面路径

        //用WXMiniProgramObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;                    // 小程序消息title
        msg.description = description;               // 小程序消息desc
        // The order card's thumbnail is not the logo but a capture of the view passed in.
        Bitmap logoBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.tc_logo);
        //讲该view转换为一张图片
        Bitmap bmp = FileUtils.viewShot(view, Environment.getExternalStorageDirectory().getPath() + "/a.jpg");
        logoBmp.recycle();

        msg.thumbData = Util.bmpToByteArray(bmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = SharedUtils.buildTransaction("miniProgram");
        req.message = msg;
        // Always sent to a chat session, whatever scene the caller wanted; mini-program cards here
        // never go to the timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;  // 目前支持会话
        api.sendReq(req);

    }

    /**
     * The request runs on the io scheduler and the result is handled on the main thread. Success
     * shows the server message and failure shows the exception message.
     */
    public static void sharePost() {
        ServiceManager.getApiService()
                .shareCallback()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBean>() {
                    @Override
                    public void onSuccess(ResponseBean bean) {
                        ToastUtil.show(bean.getMsg());
                    }

                    @Override
                    public void onFail(Throwable e) {
                        ToastUtil.show(e.getMessage());
                    }
                });


    }

    /**
     * scene comes from SharePopup: WXSceneSession, WXSceneTimeline, or -1 for save. The view is
     * captured before the check, so save and send both use the same snapshot.
     */
    public static void shareToWx(Activity activity, View view, int scene) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", false);
        Bitmap bmp = FileUtils.viewShot(view, Environment.getExternalStorageDirectory().getPath() + "/a.jpg");
        // Save returns before any WeChat message is built, so the API object is unused in that
        // case.
        if (scene == -1) {
            saveBitmap(activity, bmp);
            return;
        }
        WXImageObject imgObj = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        //设置缩略图
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        bmp.recycle();
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        // The value passed in is used as the WeChat scene directly, e.g. WXSceneTimeline sends to
        // the timeline.
        req.scene = scene;
        api.sendReq(req);
    }

    /**
     * With type "img" and a clock reading of 123456 ms this returns "img123456". A null type gives
     * just the milliseconds.
     */
    private static String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    /**
     * The work runs on an io thread, and the result toast runs on the main thread. A null bitmap
     * or a failed insert emits 0, and a thrown exception reaches onError; all show the failure toast.
     */
    private static void saveBitmap(Context context, Bitmap bitmap) {
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                if (bitmap != null) {
                    String sdcardpath = Environment.getExternalStorageDirectory() + File.separator
                            + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
                    File file = new File(sdcardpath + "workerqrimg.jpg");
                    // insertImage returns a URI string on success or null on failure, and that
                    // decides whether 1 or 0 is emitted below.
                    String insertImage = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                            bitmap, "JMS" + System.currentTimeMillis() + ".jpg", null);
                    Intent localIntent;
                    // Asks the media scanner to index the fixed file path under DCIM/Camera.
                    localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    localIntent.setData(Uri.fromFile(file));
                    context.sendBroadcast(localIntent);
                    emitter.onNext(insertImage != null ? 1 : 0);
                } else {
                    emitter.onNext(0);
                }
                // Exactly one value is emitted before completion, so onNext runs once per save.
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer integer) {
                        // 1 means the image was written. 0 means there was no bitmap or it was not stored.
                        if (integer == 1) {
                            ToastUtil.show("图片保存成功！  ");
                        } else if (integer == 0) {
                            ToastUtil.show("图片保存失败！  ");

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.show("图片保存失败！  ");
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

}
