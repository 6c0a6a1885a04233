package com.zenvitra.baselib.mvp;

/**
 * Holds the screen while it is attached. The screen attaches itself when it is created and
 * detaches when it is destroyed, after which view is null.
 */
public abstract class BasePresenter<V extends PresenterView> {

    protected V view;

    public void addView(V view) {
        this.view = view;
    }

    public void detattch() {
        view = null;
    }
}
