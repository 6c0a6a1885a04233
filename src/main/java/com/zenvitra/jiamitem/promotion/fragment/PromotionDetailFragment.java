/*
 * Drives the promotion center screen for consumers (type 1) or workers (any other type). It keeps
 * the selected month in workerDate as "yyyy-MM" and requests that month's figures through
 * PromotionDetailPresenter when the data is initialized, when the fragment becomes visible and
 * when the month changes. The results fill the count, total and commission views through
 * onGetInvitationUserCount or onGetInvitationWorker. Those callbacks also cache qrCount, regCount
 * and, in worker mode, the Worker list, which the click handlers pass on to the detail activities.
 * The invite button loads a WeChat mini-program QR code and opens a share popup whose share clicks
 * come back to onShare.
 */
package com.zenvitra.jiamitem.promotion.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitra.datepicker.DateFormatUtils;
import com.zenvitra.entity.InviteUserCountBean;
import com.zenvitra.entity.InviteWorkerDetail;
import com.zenvitra.entity.NoticeBean;
import com.zenvitra.entity.UserInfo;
import com.zenvitra.entity.Worker;
import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.base.BaseFragment;
import com.zenvitra.jiamitem.promotion.activity.InviteConsumerIncomeRecordListActivity;
import com.zenvitra.jiamitem.promotion.activity.InviteWorkerIncomeRecordListActivity;
import com.zenvitra.jiamitem.promotion.activity.MyInviteUserRecordActivity;
import com.zenvitra.jiamitem.promotion.presenter.PromotionDetailPresenter;
import com.zenvitra.util.SharePopup;
import com.zenvitra.util.SharedUtils;
import com.zenvitra.util.ToastUtil;
import com.zenvitra.util.UserManage;
import com.zenvitra.util.WxUtils;

import java.util.ArrayList;
import java.util.Calendar;

import pickerview.PickerUils;
import pickerview.view.TimePickerView;

/**
 * 推广中心页面
 */

public class PromotionDetailFragment extends BaseFragment<PromotionDetailPresenter> implements View.OnClickListener, SharePopup.OnShareClickListener, PromotionDetailPresenter.PromotionDetailView {

    private int type;// 1 消费者  2 工人
    /**
     * These constants are static but not final. They are read at each use here and in
     * InviteWorkeIncomerRecordAdapter, so reassigning one changes behavior in both places.
     */
    public static int TYPE_WORKER_COUNT = 1;// 获取工人当月推荐的人数
    public static int TYPE_WORKER_ALLINCOME = 2;// 获取当月工人或消费者总收入
    public static int TYPE_WORKER_INCOME = 3;// 获取当月工人或消费者佣金

    private TextView mTvDate;
    private LinearLayout mLlCount;
    private TextView mTvCount;
    private LinearLayout mLlTotal;
    private TextView mTvTotalTitle;
    private TextView mTvTotal;
    private LinearLayout mLlCommission;
    private TextView mTvCommission;
    private LinearLayout mLlRule;
    private TextView mTvRule;
    private Button mBtnInvite;
    /**
     * The selected month, taken as the first seven characters of a "yyyy-MM-dd HH:mm:ss" string.
     * It is sent with every request and passed to every activity opened from this screen.
     */
    private String workerDate;

    /**
     * Only "type" is stored. initData reads it with a default of 1, so a missing argument means
     * consumer mode.
     */
    public static PromotionDetailFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        PromotionDetailFragment promotionDetailFragment = new PromotionDetailFragment();
        promotionDetailFragment.setArguments(bundle);
        return promotionDetailFragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) { // 坐在 fragment 容器里面的才是 true 哪怕做了隐藏显示等操作，之前是 true，现在是 true
            // Reloads every time the page becomes visible, so the figures refresh when the user
            // returns to it. requestData skips the call while mPresenter is still null.
            requestData();
        }
    }

    @Override
    protected void initView(View view) {
        mTvDate = (TextView) view.findViewById(R.id.tv_date);
        mLlCount = (LinearLayout) view.findViewById(R.id.ll_count);
        mTvCount = (TextView) view.findViewById(R.id.tv_count);
        mLlTotal = (LinearLayout) view.findViewById(R.id.ll_total);
        mTvTotalTitle = (TextView) view.findViewById(R.id.tv_total_title);
        mTvTotal = (TextView) view.findViewById(R.id.tv_total);
        mLlCommission = (LinearLayout) view.findViewById(R.id.ll_commission);
        mTvCommission = (TextView) view.findViewById(R.id.tv_commission);
        mLlRule = (LinearLayout) view.findViewById(R.id.ll_rule);
        mTvRule = (TextView) view.findViewById(R.id.tv_rule);
        mBtnInvite = (Button) view.findViewById(R.id.btn_invite);
        // Points the inherited mLoadingLayout at fl_data, the container that showLoading and
        // showSuccess in getCode act on.
        mLoadingLayout = view.findViewById(R.id.fl_data);

        // Every clickable view routes to this fragment's onClick, which dispatches on the view id.
        mLlCount.setOnClickListener(this);
        mLlTotal.setOnClickListener(this);
        mLlCommission.setOnClickListener(this);
        mTvDate.setOnClickListener(this);
        mBtnInvite.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        type = getArguments().getInt("type", 1);
        long mytime = System.currentTimeMillis();
        // Formatting with the full pattern and keeping the first seven characters yields the
        // "yyyy-MM" month, the same form the picker callback produces.
        String date = DateFormatUtils.long2Str(mytime, "yyyy-MM-dd HH:mm:ss").substring(0, 7);
        workerDate = date;
        mTvDate.setText(DateFormatUtils.long2Str(mytime, "yyyy年MM月"));

        // These set labels only; the three figures are reset to "0" below until a response
        // arrives.
        if (type == 1) {
            mTvTotalTitle.setText("总消费(元)");
            mBtnInvite.setText("邀请客户");
        } else {
            mTvTotalTitle.setText("总报酬(元)");
            mBtnInvite.setText("邀请工人");
        }
        // 0 + "" passes the string "0". A bare int would make TextView.setText treat it as a
        // string resource id.
        mTvCommission.setText(0 + "");
        mTvCount.setText(0 + "");
        mTvTotal.setText(0 + "");

        // The first load for the current month. The visibility hint may trigger further loads
        // later.
        requestData();
    }

    @Override
    protected PromotionDetailPresenter initPresenter() {
        return new PromotionDetailPresenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_date: // 时间选择
                Calendar calendar = Calendar.getInstance();
                int nowyear = calendar.get(Calendar.YEAR);
                PickerUils.showTimePicker(getActivity(), nowyear - 2019, 0, 0, new PickerUils.PickerCallBack() {
                    @Override
                    public void timeCallBack(String time, TimePickerView timePickerView) {
                        // The picker returns its value as a "yyyy-MM-dd HH:mm:ss" string. It is
                        // parsed for the label and cut to its first seven characters for
                        // workerDate before the refresh.
                        long mytime = DateFormatUtils.str2Long(time, "yyyy-MM-dd HH:mm:ss");
                        mTvDate.setText(DateFormatUtils.long2Str(mytime, "yyyy年MM月"));
                        timePickerView.dismiss();
                        workerDate = time.substring(0, 7);
                        timePickerView.dismiss();
                        // 重新请求数据
                        requestData();
                    }
                }, new boolean[]{true, true, false, false, false, false});
                break;
            case R.id.ll_count: // 人数
                // Consumer mode passes only the two counts. Worker mode also passes the Worker
                // list cached by the last onGetInvitationWorker, which stays empty until that
                // callback runs.
                if (type == 1) {
                    MyInviteUserRecordActivity.jumpTo(getContext(), workerDate, type, qrCount, regCount);
                } else {
                    MyInviteUserRecordActivity.jumpTo(getContext(), workerDate, type, qrCount, regCount, workers);
                }
                break;
            case R.id.ll_total: // 总收入
                // Total and commission both open an income list chosen by type. The constant tells
                // that screen which figure to list.
                if (type == 1) {
                    InviteConsumerIncomeRecordListActivity.jumpTo(getContext(), workerDate, TYPE_WORKER_ALLINCOME);
                } else {
                    InviteWorkerIncomeRecordListActivity.jumpTo(getContext(), workerDate, TYPE_WORKER_ALLINCOME);
                }
                break;
            case R.id.ll_commission: // 总佣金
                if (type == 1) {
                    InviteConsumerIncomeRecordListActivity.jumpTo(getContext(), workerDate, TYPE_WORKER_INCOME);
                } else {
                    InviteWorkerIncomeRecordListActivity.jumpTo(getContext(), workerDate, TYPE_WORKER_INCOME);
                }
                break;
            case R.id.btn_invite: // 邀请客户/工人
                getCode();
                break;
        }
    }

    /**
     * Consumer mode requests user counts, and any other type requests worker details. The results
     * arrive later in onGetInvitationUserCount or onGetInvitationWorker.
     */
    private void requestData() {
        if (mPresenter != null) {
            if (type == 1) {
                mPresenter.requestInvitationUserCount(workerDate);
            } else {
                mPresenter.requestInvitationWorker(workerDate);
            }
        }
    }

    @Override
    public void onShare(View popup, int shareType) {
        // Called by the SharePopup built in getCode, which registers this fragment as its
        // listener. The popup view and share type are forwarded unchanged.
        SharedUtils.shareToWx(getActivity(), popup, shareType);
    }

    @Override
    public void onSharePopupDismiss() {
    }

    /**
     * Counts from the most recent response. Both start at 0 and keep their old values when a
     * response is null.
     */
    int qrCount = 0;
    int regCount = 0;

    /**
     * Workers from the latest worker response, replaced as a whole each time one arrives, and
     * handed to MyInviteUserRecordActivity in worker mode.
     */
    private ArrayList<Worker> workers = new ArrayList<>();

    /**
     * 获取邀请二维码
     */
    private void getCode() {
        // The loading state started here is ended by showSuccess in both callbacks, whether or not
        // a bitmap arrives.
        showLoading();
        UserInfo userInfo = UserManage.getInstance().getLoginUserInfo();
        // Consumer mode uses the index page with the user id as the scene. Worker mode uses the
        // appshare2 page with the id and city code joined by a comma: for example, id 12 and city
        // code 5 give "12,5".
        String page = type == 1 ? "pages/index/index" : "pages/appshare2/appshare2";
        String scene = type == 1 ? userInfo.getId() : userInfo.getId() + "," + userInfo.getCityCode();
        WxUtils wxUtils = new WxUtils();
        wxUtils.loadWxQrCode(page, scene, new WxUtils.WxQRCodeCallback() {
            @Override
            public void onGetQRBitmap(Bitmap bitmap) {
                // 弹出分享
                showSuccess();
                // A null bitmap shows a toast instead of the popup. The popup receives type so
                // that its content follows the current mode.
                if (bitmap != null) {
                    new SharePopup.Builder(getContext()).setShareType(type).setQrBitmap(bitmap).setOnShareClickListener(PromotionDetailFragment.this).build().show();
                } else {
                    ToastUtil.show("获取二维码失败");
                }
            }

            @Override
            public void onFail(String err) {
                showSuccess();
                // Null or empty error text ends the loading state without showing any toast.
                if (!TextUtils.isEmpty(err)) {
                    ToastUtil.show(err);
                }
            }
        });
    }

    @Override
    public void onGetInvitationUserCount(InviteUserCountBean bean) {
        // The recommended value drives both the visible count and qrCount, and register becomes
        // regCount. A null bean resets only the three labels to "0".
        if (bean != null) {
            mTvCommission.setText(bean.getOmmission());
            mTvCount.setText(bean.getRecommended() + "");
            mTvTotal.setText(bean.getConsumption());
            regCount = bean.getRegister();
            qrCount = bean.getRecommended();
        } else {
            mTvCommission.setText(0 + "");
            mTvCount.setText(0 + "");
            mTvTotal.setText(0 + "");
        }
    }

    @Override
    public void onGetInvitationWorker(InviteWorkerDetail detail) {
        if (detail != null) {
            // The recommended value drives both the count label and qrCount, and workerNum becomes
            // regCount. workers is rebuilt as a new list, with the elements copied from
            // detail.getList.
            mTvCount.setText(detail.getRecommended() + "");
            mTvTotal.setText(detail.getWorkerAllIncome());
            mTvCommission.setText(detail.getWorkerIncome());
            regCount = detail.getWorkerNum();
            qrCount = detail.getRecommended();
            workers = new ArrayList<>();
            workers.addAll(detail.getList());
        } else {
            mTvCommission.setText(0 + "");
            mTvCount.setText(0 + "");
            mTvTotal.setText(0 + "");
        }
    }

    @Override
    public void onGetInviteExplain(NoticeBean bean) {
        // The rule block is made visible and filled only when a notice arrives. A null bean leaves
        // its visibility as the layout set it.
        if (bean != null) {
            // 显示公告
            mLlRule.setVisibility(View.VISIBLE);
            mTvRule.setText(bean.getContent());
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_promotion_detail;
    }
}
