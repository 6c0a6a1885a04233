package com.zenvitra.jiamitem.my;

import android.view.View;
import android.widget.TextView;

import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.base.BaseFragment;
import com.zenvitra.jiamitem.my.presenter.MyPresenter;
import com.zenvitra.util.StringUtils;

/**
 * The 我的 tab: the store's score, fetched on every tap of the tab (loadScore), with the way to its
 * score details and to the orders it gave back.
 */
public class MyInfoFragment extends BaseFragment<MyPresenter> implements MyPresenter.MyView, View.OnClickListener {

    private TextView tvScore;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_my_info;
    }

    @Override
    protected MyPresenter initPresenter() {
        return new MyPresenter();
    }

    @Override
    protected void initView(View view) {
        initTitle(view);
        mTitleText.setText("我的");
        tvScore = view.findViewById(R.id.tv_score);
        view.findViewById(R.id.ll_score).setOnClickListener(this);
        view.findViewById(R.id.tv_reject_order).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    /**
     * Asks the server for the current score; getScore shows it. Does nothing before the page's
     * view exists.
     */
    public void loadScore() {
        if (mPresenter != null) mPresenter.getUserScore();
    }

    @Override
    public void getScore(String score) {
        tvScore.setText("我的积分：" + StringUtils.subZeroAndDot(score));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_score) {
            MyScoreActivity.jumpTo(getContext());
        } else if (v.getId() == R.id.tv_reject_order) {
            RejectOrderActivity.jumpTo(getContext());
        }
    }
}
