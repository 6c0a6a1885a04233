/*
 * Fetches the invited-worker record for a business type and passes the single detail object to the
 * view on the main thread.
 */
package com.zenvitra.jiamitem.promotion.presenter;

import com.zenvitra.baselib.bean.ResponseBean;
import com.zenvitra.baselib.mvp.BasePresenter;
import com.zenvitra.baselib.mvp.PresenterView;
import com.zenvitra.baselib.net.base.BaseObserver;
import com.zenvitra.entity.InviteWorkerDetail;
import com.zenvitra.net.ServiceManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class InviteWorkerRecordPresenter extends BasePresenter<InviteWorkerRecordPresenter.InviteWorkerRecordView> {

    public interface InviteWorkerRecordView extends PresenterView {
        void onGetInvitationWorker(InviteWorkerDetail inviteWorkerDetail);
    }

    //请求邀请师傅记录
    public void requestInvitationWorker(String bizType) {
        // Unlike the date-based requests, bizType goes to inviteWorker directly as an argument
        // rather than in a RequestBodyBuilder body.
        ServiceManager.getApiService().inviteWorker(bizType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBean<InviteWorkerDetail>>(view) {
                    @Override
                    public void onSuccess(ResponseBean<InviteWorkerDetail> bean) {
                        if (view != null) {
                            // The value from getData is passed through unchanged; only the view is
                            // null-checked.
                            view.onGetInvitationWorker(bean.getData());
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        if (view != null) {
                            // On failure showSuccess runs first, then onFailed, and no further
                            // request follows.
                            view.showSuccess();
                            view.onFailed(e);
                        }
                    }
                });
    }

}
