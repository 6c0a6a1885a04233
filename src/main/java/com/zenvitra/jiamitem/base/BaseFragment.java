/*
 * Generic fragment base tied to a presenter of type P, which it also serves as the PresenterView.
 * onCreateView inflates the layout only once and keeps it in mView. It then creates and attaches
 * the presenter, optionally registers with EventBus, and runs initView, initDataView and initData
 * in that order. Request failures become a toast or a jump to login, chosen by error type.
 * Loading, empty and success states are forwarded to mHolder when one exists. onDestroyView
 * detaches the presenter and unregisters from EventBus.
 */
package com.zenvitra.jiamitem.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zenvitra.baselib.mvp.BasePresenter;
import com.zenvitra.baselib.mvp.PresenterView;
import com.zenvitra.baselib.net.ApiException;
import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.login.LoginActivity;
import com.zenvitra.util.ToastUtil;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import utils.StatusBarUtil;

import widget.loading.Gloading;

public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements PresenterView {

    protected P mPresenter;
    /**
     * Kept across onCreateView calls, so a recreated view reuses the first inflation; the
     * presenter and init hooks still run again each time.
     */
    protected View mView;
    protected Gloading.Holder mHolder;
    /**
     * Nothing here looks this up, so a subclass must assign it in initView or mHolder stays null
     * and every state method does nothing.
     */
    protected FrameLayout mLoadingLayout;

    protected RelativeLayout mTitleBar;
    protected TextView mTitleText;
    protected Button mTitleLeftBtn;
    protected ImageButton mTitleLeftImgBtn;
    protected ImageButton mTitleRightImgBtn;
    protected TextView mTitleRightText;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root element's layout params are not generated from
        // any container.
        if (mView == null) mView = inflater.inflate(getLayoutResId(), null);

        mPresenter = initPresenter();
        // initPresenter may return null, so a fragment can run without a presenter.
        if (mPresenter != null)mPresenter.addView(this);

        if (isUseEventBus())EventBus.getDefault().register(this);
        initView(mView);
        initDataView();
        initData();
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    protected void initDataView(){
        // Passes this fragment as the retry target; the retry method here is empty until a
        // subclass overrides it.
        if (mLoadingLayout != null) mHolder = Gloading.getDefault().wrap(mLoadingLayout).withRetry(this);
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onCompleted() {
        
    }

    /**
     * 初始化标题
     */
    protected void initTitle(View view) {
        // Only looks the views up; unlike the activity version it sets no text and adds no back
        // handling.
        mTitleBar = (RelativeLayout)view.findViewById(R.id.title_bar);
        mTitleText = (TextView) view.findViewById(R.id.title_text);
        mTitleLeftBtn = (Button) view.findViewById(R.id.title_left_btn);
        mTitleLeftImgBtn = (ImageButton) view.findViewById(R.id.title_left_img_btn);
        mTitleRightImgBtn = (ImageButton) view.findViewById(R.id.title_right_img_btn);
        mTitleRightText = (TextView) view.findViewById(R.id.title_right_text);
    }

    /**
     * 请求数据，异常处理
     */
    @Override
    public void onFailed(Throwable e) {
        // ApiException comes first: an expired token opens login, and any other server error shows
        // its message. UnknownHost and SocketTimeout exceptions, like ConnectException, show the
        // same network message and print the trace. Anything else shows the generic failure text.
        // For example, a SocketTimeoutException shows the network message.
        if (e instanceof ApiException) {
            // 服务器返回的错误
            ApiException error = (ApiException) e;
            if (error.isTokenExpried()) {
                LoginActivity.jumpLogin(getActivity());
            } else {
                ToastUtil.show(getContext(),error.getMessage());
            }
        } else if (e instanceof UnknownHostException || e instanceof SocketTimeoutException) {
            // 当前网络不可用，请稍后重试
            ToastUtil.show(getContext(),"当前网络不可用，请稍后重试");
            e.printStackTrace();
        } else if (e instanceof ConnectException) {
            ToastUtil.show(getContext(),"当前网络不可用，请稍后重试");
            e.printStackTrace();
        } else {
            // 请求失败
            e.printStackTrace();
            ToastUtil.show(getContext(),"请求失败");

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching here pairs with addView in onCreateView, so the presenter lets go of the view
        // before the next onCreateView attaches it again.
        if (mPresenter != null) mPresenter.detattch();
        if (isUseEventBus())EventBus.getDefault().unregister(this);
    }

    @Override
    public void retry() {

    }

    public void showToast(int resId) {
        if (getContext() != null) ToastUtil.show(getContext(),resId);
    }

    public void showToast(String text) {
        // Text longer than 8 characters gets a long toast. A 4-character message gets a short one,
        // and so does a null or empty string.
        if (!TextUtils.isEmpty(text) && text.length() > 8)ToastUtil.showLong(getContext(), text);
        else ToastUtil.show(getContext(), text);
    }

    public void showLoading() {
        if (mHolder != null) mHolder.showLoading();
    }

    @Override
    public void showFailed(String msg) {
        if (mHolder != null)mHolder.showLoadFailed();
    }

    @Override
    public void showSuccess() {
        if (mHolder != null) mHolder.showLoadSuccess();
    }

    @Override
    public void closeLoading() {
        // Same as showSuccess: ending the loading state means showing the content.
        if (mHolder != null) mHolder.showLoadSuccess();
    }

    /**
     * 显示空界面
     */
    @Override
    public void showEmpty(String msg) {
        if (mHolder != null) mHolder.showEmpty(msg);
    }

    @Override
    public void showEmpty(@DrawableRes int resId, String msg) {
        if (mHolder != null) mHolder.showCustomEmpty(resId,msg);
    }

    /**
     * A null or empty list shows the empty view with msg; a list with one or more items shows the
     * content. Either way, nothing happens without a holder.
     */
    public void showEmpty(List list, String msg) {
        if (mHolder != null) {
            if (list == null || list.isEmpty()){
                mHolder.showEmpty(msg);
            }else {
                mHolder.showLoadSuccess();
            }
        }
    }
    /**
     * 初始化布局控件
     */
    protected abstract void initView(View view);

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 获取layout的id，以便于在onCreateView方法中完成布局加载
     */
    protected abstract int getLayoutResId();

    /**
     * 初始化presenter
     */
    protected abstract P initPresenter();

    /**
     * 是否使用eventbus
     */
    protected boolean isUseEventBus(){
        return false;
    }

    /**
     * 设置状态栏颜色
     */
    protected void setStatusBarColor(@ColorRes int colorId) {
        //状态栏不为白色时 文字颜色为白色
        if(colorId == R.color.white){
            setStatusBarColor(colorId, true);
        }else{
            setStatusBarColor(colorId, false);
        }
    }

    /**
     * 设置状态栏颜色
     */
    protected void setStatusBarColor(@ColorRes int colorId, boolean isDarkStatuBarMode) {
        //设置深色图标主题
        StatusBarUtil.setStatusBarDarkTheme(getActivity(), isDarkStatuBarMode);
        //设置状态栏颜色
        StatusBarUtil.setStatusBarColor(getActivity(), ContextCompat.getColor(getContext(), colorId));
    }
}
