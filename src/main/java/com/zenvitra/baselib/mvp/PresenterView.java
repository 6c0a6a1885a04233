package com.zenvitra.baselib.mvp;

import androidx.annotation.DrawableRes;

/**
 * What a presenter may ask of its screen. MvpActivity and BaseFragment implement all of it; the
 * screens' own view interfaces extend it.
 */
public interface PresenterView {

    void onFailed(Throwable e);

    void showLoading();

    void showSuccess();

    void showFailed(String msg);

    void closeLoading();

    void showEmpty(String msg);

    void showEmpty(@DrawableRes int resId, String msg);

    void showToast(String text);

    void onSuccess();

    void onCompleted();

    /**
     * Called by the loading holder when the user taps the failed or empty view.
     */
    void retry();
}
