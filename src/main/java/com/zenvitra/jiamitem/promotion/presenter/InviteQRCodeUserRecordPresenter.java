/*
 * Requests the list of users invited by QR code for one date and status and hands it to the view
 * on the main thread. The single public method is the only entry point, and a failure is reported
 * through showSuccess followed by onFailed.
 */
package com.zenvitra.jiamitem.promotion.presenter;

import com.zenvitra.baselib.bean.ResponseBean;
import com.zenvitra.baselib.mvp.BasePresenter;
import com.zenvitra.baselib.mvp.PresenterView;
import com.zenvitra.baselib.net.RequestBodyBuilder;
import com.zenvitra.baselib.net.base.BaseObserver;
import com.zenvitra.entity.InviteQRUserInfo;
import com.zenvitra.net.ServiceManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.RequestBody;

public class InviteQRCodeUserRecordPresenter extends BasePresenter<InviteQRCodeUserRecordPresenter.InviteQRCodeUserRecordView> {

    public interface InviteQRCodeUserRecordView extends PresenterView {
        void onGetInviteQRCodeUserList(List<InviteQRUserInfo> list);
    }

    //请求扫码邀请用户列表
    public void getInviteQRCodeUserList(String date, int type) {
        // The int parameter named type is sent under the key status, next to createDate, so
        // callers pass the status filter here.
        RequestBody body = RequestBodyBuilder.getBuilder().add("createDate", date).add("status", type).build();
        ServiceManager.getApiService().getInviteQRCodeUserList(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBean<List<InviteQRUserInfo>>>(view) {
                    @Override
                    public void onSuccess(ResponseBean<List<InviteQRUserInfo>> bean) {
                        if (view != null) {
                            view.onGetInviteQRCodeUserList(bean.getData());
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        if (view != null) {
                            // showSuccess comes before onFailed; if the view is null by then, the
                            // error is dropped silently.
                            view.showSuccess();
                            view.onFailed(e);
                        }
                    }
                });
    }
}
