/*
 * Top-level promotion screen with two tabs, customers and workers, each backed by a
 * PromotionDetailFragment built with its type constant. initView binds the tab header, and
 * initData attaches the pager and listener. The header styling is kept in step with the pager the
 * same way as on the record screen: clicks move the pager, and page changes call setSelTab. It
 * needs no intent extras and has no presenter.
 */
package com.zenvitra.jiamitem.promotion.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zenvitra.baselib.mvp.BasePresenter;
import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.base.MvpActivity;
import com.zenvitra.jiamitem.promotion.fragment.PromotionDetailFragment;
import com.zenvitra.util.ViewPagerFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的推广
 */

public class MyPromotionActivity extends MvpActivity implements View.OnClickListener {

    /**
     * Shared type codes passed to the fragments and compared by MyInviteUserRecordActivity; its
     * default of 1 relies on TYPE_CUSTOMER being 1.
     */
    public static final int TYPE_CUSTOMER = 1;//推广客户
    public static final int TYPE_WORKER = 2;//推广工人
    /**
     * -1 guarantees the initial setSelTab(1) applies the styling instead of being treated as
     * already selected.
     */
    private int curTab = -1;
    /**
     * Pixel sizes for the selected and unselected tab labels; this screen uses sp18 and sp16, one
     * step larger than the record screen.
     */
    float bigFont, smallFont;

    private RelativeLayout rlConsumer, rlWorker;
    private TextView tvConsumer, tvWorker;
    private View vConsumerLine, vWorkerLine;
    private ViewPager mViewPager;
    private List<Fragment> fragments;

    public static void jumpTo(Context context) {
        Intent intent = new Intent(context, MyPromotionActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_promotion;
    }

    @Override
    protected void initView() {
        initTitle("我的推广", true);
        rlConsumer = findViewById(R.id.rl_consumer);
        tvConsumer = findViewById(R.id.tv_consumer);
        vConsumerLine = findViewById(R.id.v_consumer_line);
        rlWorker = findViewById(R.id.rl_worker);
        tvWorker = findViewById(R.id.tv_worker);
        vWorkerLine = findViewById(R.id.v_worker_line);
        mViewPager = findViewById(R.id.viewpager);
        bigFont = this.getResources().getDimension(R.dimen.sp18);
        smallFont = this.getResources().getDimension(R.dimen.sp16);
        rlConsumer.setOnClickListener(this);
        rlWorker.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        fragments = new ArrayList<>();
        PromotionDetailFragment customerFragment = PromotionDetailFragment.newInstance(TYPE_CUSTOMER);
        // Each fragment differs only in its type code; index 0 is customers and index 1 is
        // workers, which the click and page handlers rely on.
        PromotionDetailFragment workerFragment = PromotionDetailFragment.newInstance(TYPE_WORKER);
        fragments.add(customerFragment);
        fragments.add(workerFragment);
        ViewPagerFragmentAdapter mAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 maps to tab 1 (customers) and page 1 to tab 2 (workers).
                switch (position) {
                    case 0:
                        setSelTab(1);
                        break;
                    case 1:
                        setSelTab(2);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Styles the header for the starting page, since attaching the adapter does not report a
        // page selection.
        setSelTab(1);
    }


    @Override
    protected BasePresenter initPresenter() {
        // Returns null because this screen loads nothing itself; each fragment fetches its own
        // data.
        return null;
    }

    /**
     * Tab 1 enlarges and bolds the customer label and shows its underline, and every other value
     * does the same for the worker label. The curTab check makes repeated calls for the current
     * tab do nothing.
     */
    private void setSelTab(int tab) {
        if (curTab != tab) {
            curTab = tab;
            switch (tab) {
                case 1:
                    tvConsumer.setTextSize(TypedValue.COMPLEX_UNIT_PX, bigFont);
                    tvWorker.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallFont);
                    tvConsumer.setSelected(true);
                    tvWorker.setSelected(false);
                    tvConsumer.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tvWorker.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    vConsumerLine.setVisibility(View.VISIBLE);
                    vWorkerLine.setVisibility(View.GONE);
                    break;
                default:
                    tvWorker.setTextSize(TypedValue.COMPLEX_UNIT_PX, bigFont);
                    tvConsumer.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallFont);
                    tvWorker.setSelected(true);
                    tvConsumer.setSelected(false);
                    tvWorker.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    tvConsumer.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    vConsumerLine.setVisibility(View.GONE);
                    vWorkerLine.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_consumer:
                // Moves the pager only; onPageSelected then updates the header, so clicks and
                // swipes style the tabs the same way.
                mViewPager.setCurrentItem(0);
                break;
            case R.id.rl_worker:
                mViewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }
}
