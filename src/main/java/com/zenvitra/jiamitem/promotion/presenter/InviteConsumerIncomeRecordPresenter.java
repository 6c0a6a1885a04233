/*
 * Loads an invitation count and then a list of invited users' income for a chosen date and date
 * type, passing each result to the attached view. The caller sets a mode with setType and then
 * calls requestInvitationUserCount. Whether the count succeeds or fails, its response starts one
 * of two private list requests, chosen by that mode. Both list requests send the same createDate
 * and type fields as the count and report through the same view callback, so the view gets a list
 * without knowing which endpoint produced it. Every callback runs on the Android main thread and
 * does nothing once the view is null.
 */
package com.zenvitra.jiamitem.promotion.presenter;

import com.zenvitra.baselib.bean.ResponseBean;
import com.zenvitra.baselib.mvp.BasePresenter;
import com.zenvitra.baselib.mvp.PresenterView;
import com.zenvitra.baselib.net.RequestBodyBuilder;
import com.zenvitra.baselib.net.base.BaseObserver;
import com.zenvitra.entity.InviteUserCountBean;
import com.zenvitra.entity.InviteUserInfo;
import com.zenvitra.jiamitem.promotion.fragment.PromotionDetailFragment;
import com.zenvitra.net.ServiceManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.RequestBody;

public class InviteConsumerIncomeRecordPresenter extends BasePresenter<InviteConsumerIncomeRecordPresenter.InviteConsumerIncomeRecordView> {
    /**
     * Selects which income list follows the count. It is read inside the response callbacks, so
     * its value when the response arrives decides the branch, not its value when the request was
     * made.
     */
    private int type;

    public interface InviteConsumerIncomeRecordView extends PresenterView {
        void onGetInviteConsumerAmountList(List<InviteUserInfo> list);

        void onGetInvitationUserCount(InviteUserCountBean countBean);
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Starts the chain: date and dateType go into the body as createDate and type, and the same
     * two strings are passed on to whichever list request follows.
     */
    public void requestInvitationUserCount(String date, String dateType) {
        RequestBody body = RequestBodyBuilder.getBuilder().add("createDate", date)
                .add("type", dateType)
                .build();
        ServiceManager.getApiService().invitationUser(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBean<InviteUserCountBean>>(view) {
                    @Override
                    public void onSuccess(ResponseBean<InviteUserCountBean> bean) {
                        if (view != null) {
                            view.onGetInvitationUserCount(bean.getData());
                            // A type that matches neither constant ends the chain after the count,
                            // so no list request is made.
                            if (type == PromotionDetailFragment.TYPE_WORKER_ALLINCOME) {
                                requestInviteConsumerAllIncome(date, dateType);
                            } else if (type == PromotionDetailFragment.TYPE_WORKER_INCOME) {
                                requestInviteConsumerIncome(date, dateType);
                            }
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        if (view != null) {
                            view.onFailed(e);
                            // The list is still requested when the count fails, so a count error
                            // does not stop the list from loading.
                            if (type == PromotionDetailFragment.TYPE_WORKER_ALLINCOME) {
                                requestInviteConsumerAllIncome(date, dateType);
                            } else if (type == PromotionDetailFragment.TYPE_WORKER_INCOME) {
                                requestInviteConsumerIncome(date, dateType);
                            }
                        }
                    }
                });
    }

    //请求邀请用户钱包收益
    private void requestInviteConsumerAllIncome(String date, String dateType) {
        RequestBody body = RequestBodyBuilder.getBuilder().add("createDate", date)
                .add("type", dateType)
                .build();
        ServiceManager.getApiService().invitationUserAmountInfo(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBean<List<InviteUserInfo>>>(view) {
                    @Override
                    public void onSuccess(ResponseBean<List<InviteUserInfo>> bean) {
                        if (view != null) {
                            view.onGetInviteConsumerAmountList(bean.getData());
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        if (view != null) {
                            // showSuccess is called before onFailed here, while the count request
                            // above calls only onFailed.
                            view.showSuccess();
                            view.onFailed(e);
                        }
                    }
                });
    }

    //请求邀请用户提现收益
    private void requestInviteConsumerIncome(String date, String dateType) {
        RequestBody body = RequestBodyBuilder.getBuilder().add("createDate", date)
                .add("type", dateType)
                .build();
        // This request differs from the all-income request only in the endpoint; both hand their
        // data to onGetInviteConsumerAmountList.
        ServiceManager.getApiService().invitationUserWithdrawalInfo(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBean<List<InviteUserInfo>>>(view) {
                    @Override
                    public void onSuccess(ResponseBean<List<InviteUserInfo>> bean) {
                        if (view != null) {
                            view.onGetInviteConsumerAmountList(bean.getData());
                        }
                    }

                    @Override
                    public void onFail(Throwable e) {
                        if (view != null) {
                            view.showSuccess();
                            view.onFailed(e);
                        }
                    }
                });
    }
}
