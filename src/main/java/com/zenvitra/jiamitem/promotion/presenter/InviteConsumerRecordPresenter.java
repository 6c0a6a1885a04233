/*
 * Fetches an invited-user count and an invited-user list for a given creation date and delivers
 * each to the view on the main thread. The two requests are independent: neither starts the other,
 * so the caller issues both and may receive the results in either order. Both request bodies carry
 * only the createDate field.
 */
package com.zenvitra.jiamitem.promotion.presenter;

import com.zenvitra.baselib.bean.ResponseBean;
import com.zenvitra.baselib.mvp.BasePresenter;
import com.zenvitra.baselib.mvp.PresenterView;
import com.zenvitra.baselib.net.RequestBodyBuilder;
import com.zenvitra.baselib.net.base.BaseObserver;
import com.zenvitra.entity.InviteUserCountBean;
import com.zenvitra.entity.InviteUserInfo;
import com.zenvitra.net.ServiceManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.RequestBody;

public class InviteConsumerRecordPresenter extends BasePresenter<InviteConsumerRecordPresenter.InviteConsumerRecordView> {

    public interface InviteConsumerRecordView extends PresenterView {
        void onGetInvitationUserCount(InviteUserCountBean countBean);

        void onGetInvitationConsumerList(List<InviteUserInfo> list);
    }

    /**
     * Sends createDate alone. On failure it only calls onFailed, without the showSuccess call that
     * the list request makes.
     */
    public void requestInvitationUserCount(String date) {
        RequestBody body = RequestBodyBuilder.getBuilder().add("createDate", date).build();
        ServiceManager.getApiService().invitationUser(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBean<InviteUserCountBean>>() {
                    @Override
                    public void onSuccess(ResponseBean<InviteUserCountBean> bean) {
                        if (view != null) {
                            view.onGetInvitationUserCount(bean.getData());
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        if (view != null) {
                            view.onFailed(e);
                        }
                    }
                });
    }

    //请求邀请用户列表
    public void requestInviteConsumer(String date) {
        RequestBody body = RequestBodyBuilder.getBuilder().add("createDate", date).build();
        // Posts to the invitationUserInfo endpoint and passes the returned list, as the response
        // gives it, to onGetInvitationConsumerList.
        ServiceManager.getApiService().invitationUserInfo(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBean<List<InviteUserInfo>>>(view) {
                    @Override
                    public void onSuccess(ResponseBean<List<InviteUserInfo>> bean) {
                        // If view has become null before the response arrives, the result is
                        // discarded.
                        if (view != null) {
                            view.onGetInvitationConsumerList(bean.getData());
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        if (view != null) {
                            // On failure showSuccess runs first and onFailed second. A null view
                            // drops the error just as it drops a result.
                            view.showSuccess();
                            view.onFailed(e);
                        }
                    }
                });
    }
}
