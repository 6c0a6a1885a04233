/*
 * Drives the promotion detail screen. A count request for a date and a worker request for a
 * business type each start a follow-up request for explanatory text, on success or on failure. The
 * count chain asks for explanation type 5 and the worker chain asks for type 6, and both
 * explanations arrive through the same onGetInviteExplain callback. When both chains run, the two
 * explanation responses reach the view in whatever order the network returns them, and the
 * callback alone does not tell them apart. requestInviteExplain is also public and can be called
 * directly.
 */
package com.zenvitra.jiamitem.promotion.presenter;

import com.zenvitra.baselib.bean.ResponseBean;
import com.zenvitra.baselib.mvp.BasePresenter;
import com.zenvitra.baselib.mvp.PresenterView;
import com.zenvitra.baselib.net.RequestBodyBuilder;
import com.zenvitra.baselib.net.base.BaseObserver;
import com.zenvitra.entity.InviteUserCountBean;
import com.zenvitra.entity.InviteWorkerDetail;
import com.zenvitra.entity.NoticeBean;
import com.zenvitra.net.ServiceManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

public class PromotionDetailPresenter extends BasePresenter<PromotionDetailPresenter.PromotionDetailView> {

    public interface PromotionDetailView extends PresenterView {
        void onGetInvitationUserCount(InviteUserCountBean countBean);

        void onGetInviteExplain(NoticeBean noticeBean);

        void onGetInvitationWorker(InviteWorkerDetail inviteWorkerDetail);
    }

    /**
     * The body holds only createDate. showSuccess is called on both outcomes, before the result or
     * the error is handed over.
     */
    public void requestInvitationUserCount(String date) {
        //请求邀请用户数量
        RequestBody body = RequestBodyBuilder.getBuilder().add("createDate", date).build();
        ServiceManager.getApiService().invitationUser(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBean<InviteUserCountBean>>(view) {
                    @Override
                    public void onSuccess(ResponseBean<InviteUserCountBean> bean) {
                        if (view != null) {
                            view.showSuccess();
                            view.onGetInvitationUserCount(bean.getData());
                            // Explanation type 5 follows both outcomes of the count, type 6 both
                            // outcomes of the worker request.
                            requestInviteExplain(5);
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        if (view != null) {
                            view.showSuccess();
                            view.onFailed(e);
                            // Because the explanation is also requested after a failure, the view
                            // gets explanatory text even when the count could not be loaded.
                            requestInviteExplain(5);
                        }
                    }
                });
    }

    //请求邀请师傅记录
    public void requestInvitationWorker(String bizType) {
        // bizType is passed straight to inviteWorker with no request body, the same call the
        // invited-worker presenter makes.
        ServiceManager.getApiService().inviteWorker(bizType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBean<InviteWorkerDetail>>(view) {
                    @Override
                    public void onSuccess(ResponseBean<InviteWorkerDetail> bean) {
                        if (view != null) {
                            view.showSuccess();
                            view.onGetInvitationWorker(bean.getData());
                            requestInviteExplain(6);
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        if (view != null) {
                            view.showSuccess();
                            view.onFailed(e);
                            requestInviteExplain(6);
                        }
                    }
                });
    }

    //请求邀请文案说明
    public void requestInviteExplain(int type) {
        // Takes the explanation type as an int argument. Its callbacks start no further request,
        // so each chain ends here. On failure only onFailed is called, without showSuccess.
        ServiceManager.getApiService().getInviteExplain(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBean<NoticeBean>>() {
                    @Override
                    public void onSuccess(ResponseBean<NoticeBean> bean) {
                        if (view != null) {
                            view.onGetInviteExplain(bean.getData());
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
}
