/*
 * Adds a presenter to BaseActivity and implements the PresenterView callbacks for it. The
 * presenter is built and attached before BaseActivity.onCreate runs the init hooks, and it is
 * detached after the base teardown. Failures become toasts through the application context or a
 * jump to login. State calls are forwarded to the inherited mHolder when one exists.
 */
package com.zenvitra.jiamitem.base;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.zenvitra.baselib.mvp.BasePresenter;
import com.zenvitra.baselib.mvp.PresenterView;
import com.zenvitra.baselib.net.ApiException;
import com.zenvitra.jiamitem.login.LoginActivity;
import com.zenvitra.util.ToastUtil;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

public abstract class MvpActivity<P extends BasePresenter> extends BaseActivity implements PresenterView{

    public P mPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate so that initView and initData, called from there, can already
        // use mPresenter. It also means initPresenter runs before any layout is set.
        mPresenter = initPresenter();
        if (mPresenter != null)mPresenter.addView(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, which has already unregistered from EventBus when that was
        // in use.
        if (mPresenter != null) mPresenter.detattch();
    }

    public void showToast(int resId) {
        ToastUtil.show(getApplicationContext(),resId);
    }

    public void showToast(String text) {
        // Same 8-character rule as the fragment: longer text gets a long toast, while null, empty
        // or short text gets a short one.
        if (!TextUtils.isEmpty(text) && text.length() > 8)ToastUtil.showLong(getApplicationContext(),text);
        else ToastUtil.show(getApplicationContext(),text);
    }

    /**
     * 请求数据，异常处理
     */
    @Override
    public void onFailed(Throwable e) {
        // Same mapping as BaseFragment.onFailed, except the login jump receives this activity and
        // toasts use the application context.
        if (e instanceof ApiException) {
            // 服务器返回的错误
            ApiException error = (ApiException) e;
            if (error.isTokenExpried()) {
                LoginActivity.jumpLogin(MvpActivity.this);
            } else {
                ToastUtil.show(getApplicationContext(),error.getMessage());
            }
        } else if (e instanceof UnknownHostException || e instanceof SocketTimeoutException) {
            // 当前网络不可用，请稍后重试
            ToastUtil.show(getApplicationContext(),"当前网络不可用，请稍后重试");
            e.printStackTrace();
        } else if (e instanceof ConnectException) {
            ToastUtil.show(getApplicationContext(),"当前网络不可用，请稍后重试");
            e.printStackTrace();
        } else {
            // 请求失败
            e.printStackTrace();
            ToastUtil.show(getApplicationContext(),"请求失败");

        }
    }

    public void showLoading() {
        // mHolder comes from BaseActivity.initDataView and exists only when fl_data or a
        // subclass-set mLoadingLayout was present.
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
        if (mHolder != null) mHolder.showLoadSuccess();
    }

    /**
     * 显示空界面
     */
    @Override
    public void showEmpty(String msg) {
        if (mHolder != null) mHolder.showEmpty(msg);
    }

    public void showEmpty(List list, String msg) {
        if (mHolder != null) {
            // A null or empty list shows the empty view with msg; any other list shows the
            // content.
            if (list == null || list.isEmpty()){
                mHolder.showEmpty(msg);
            }else {
                mHolder.showLoadSuccess();
            }
        }
    }

    @Override
    public void showEmpty(@DrawableRes int resId, String msg) {
        if (mHolder != null) mHolder.showCustomEmpty(resId,msg);
    }

    /**
     * 网络错误重试
     */
    @Override
    public void retry() {

    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onSuccess() {

    }

    /**
     * 初始化presenter
     */
    protected abstract P initPresenter();
}
