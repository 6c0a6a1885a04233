package com.zenvitra.jiamitem.my;

import android.view.View;
import android.widget.TextView;

import com.zenvitra.entity.UserInfo;
import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.base.BaseFragment;
import com.zenvitra.jiamitem.my.presenter.MyPresenter;
import com.zenvitra.util.StringUtils;
import com.zenvitra.util.UserManage;

/**
 * The 我的 tab: the logged-in store's details (from the stored login) and its score, fetched when
 * the page is built and again on every tap of the tab (loadScore).
 */
public class MyInfoFragment extends BaseFragment<MyPresenter> implements MyPresenter.MyView {

    private TextView tvStoreName;
    private TextView tvStoreLevel;
    private TextView tvScore;
    private TextView tvContact;
    private TextView tvPhone;
    private TextView tvNumber;
    private TextView tvAddress;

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
        tvStoreName = view.findViewById(R.id.tv_store_name);
        tvStoreLevel = view.findViewById(R.id.tv_store_level);
        tvScore = view.findViewById(R.id.tv_score);
        tvContact = view.findViewById(R.id.tv_contact);
        tvPhone = view.findViewById(R.id.tv_phone);
        tvNumber = view.findViewById(R.id.tv_number);
        tvAddress = view.findViewById(R.id.tv_address);
    }

    @Override
    protected void initData() {
        UserInfo userInfo = UserManage.getInstance().getLoginUserInfo();
        if (userInfo != null) {
            tvStoreName.setText(text(userInfo.getName()));
            tvStoreLevel.setText("等级：" + text(userInfo.getStoreLevelName()));
            tvContact.setText("联系人：" + text(userInfo.getContactName()));
            tvPhone.setText("联系电话：" + text(userInfo.getContactTelephoneNum()));
            tvNumber.setText("归属编号：" + text(userInfo.getNumber()));
            tvAddress.setText("地址：" + text(userInfo.getAddress()));
        }
        tvScore.setText("我的积分：--");
        loadScore();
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
        if (tvScore != null) tvScore.setText("我的积分：" + StringUtils.subZeroAndDot(score));
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
