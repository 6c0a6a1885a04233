/*
 * Shows invitation records for customers or workers on two swipeable tabs, one for QR scans and
 * one for registrations. The "type" extra chooses the title and is passed to both fragments.
 * jumpTo also passes the month and the two counts, and one overload adds a worker list. Tab clicks
 * only move the ViewPager, and its page-change listener calls setSelTab, so the header styling
 * always follows the visible page. Unlike the other activities here, it uses no presenter.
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
import com.zenvitra.entity.Worker;
import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.base.MvpActivity;
import com.zenvitra.jiamitem.promotion.fragment.InviteQRCodeUserRecordFragment;
import com.zenvitra.jiamitem.promotion.fragment.InviteUserRecordFragment;
import com.zenvitra.util.ViewPagerFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐客户/工人记录
 */

public class MyInviteUserRecordActivity extends MvpActivity implements View.OnClickListener {

    /**
     * Starts at -1 so the first setSelTab(1) call in initData is never skipped by the "same tab"
     * check.
     */
    private int curTab = -1;
    /**
     * Pixel sizes read in initView and used with COMPLEX_UNIT_PX, because getDimension already
     * converts sp to pixels.
     */
    float bigFont, smallFont;

    private RelativeLayout rlConsumer, rlWorker;
    private TextView tvConsumer, tvWorker;
    private View vConsumerLine, vWorkerLine;
    private ViewPager mViewPager;
    private List<Fragment> fragments;
    private String mSelDate;
    private int type;

    public static void jumpTo(Context context, String date, int type, int qrCount, int regCount) {
        Intent intent = new Intent(context, MyInviteUserRecordActivity.class);
        intent.putExtra("date", date);
        intent.putExtra("type", type);
        intent.putExtra("qrCount", qrCount);
        intent.putExtra("regCount", regCount);
        context.startActivity(intent);
    }
    /**
     * The worker list travels as a Serializable extra; initData reads it back only when type is
     * MyPromotionActivity.TYPE_WORKER.
     */
    public static void jumpTo(Context context, String date, int type, int qrCount, int regCount,ArrayList<Worker> worker) {
        Intent intent = new Intent(context, MyInviteUserRecordActivity.class);
        intent.putExtra("date", date);
        intent.putExtra("type", type);
        intent.putExtra("qrCount", qrCount);
        intent.putExtra("regCount", regCount);
        intent.putExtra("list", worker);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_promotion;
    }

    @Override
    protected void initView() {
        // When the extra is missing, type falls back to 1, which equals
        // MyPromotionActivity.TYPE_CUSTOMER, so the customer title is used.
        type = getIntent().getIntExtra("type", 1);
        if (type==MyPromotionActivity.TYPE_WORKER){
            initTitle("推荐工人记录", true);
        }else{
            initTitle("推荐客户记录", true);
        }
        rlConsumer = findViewById(R.id.rl_consumer);
        tvConsumer = findViewById(R.id.tv_consumer);
        vConsumerLine = findViewById(R.id.v_consumer_line);
        rlWorker = findViewById(R.id.rl_worker);
        tvWorker = findViewById(R.id.tv_worker);
        vWorkerLine = findViewById(R.id.v_worker_line);
        mViewPager = findViewById(R.id.viewpager);
        bigFont = this.getResources().getDimension(R.dimen.sp16);
        smallFont = this.getResources().getDimension(R.dimen.sp14);
        rlConsumer.setOnClickListener(this);
        rlWorker.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mSelDate = getIntent().getStringExtra("date");
        // The tab labels double as the counters; counts missing from the intent show as 0.
        tvConsumer.setText("微信扫码(次)："+getIntent().getIntExtra("qrCount",0));
        tvWorker.setText("成功注册(人)："+getIntent().getIntExtra("regCount",0));
        fragments = new ArrayList<>();
        InviteQRCodeUserRecordFragment customerFragment = InviteQRCodeUserRecordFragment.newInstance(mSelDate, type);
        InviteUserRecordFragment workerFragment;
        if (type==MyPromotionActivity.TYPE_WORKER){
            // If a worker-type screen was opened through the overload without a list, this reads
            // null and that null is handed to the fragment.
            ArrayList<Worker> list =(ArrayList<Worker>) getIntent().getSerializableExtra("list");
             workerFragment = InviteUserRecordFragment.newInstance(mSelDate, type, list);
        }else{
             workerFragment = InviteUserRecordFragment.newInstance(mSelDate, type);
        }
        // The order sets the page indexes: 0 is the QR-scan fragment and 1 the registration
        // fragment, matching onClick and onPageSelected.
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
                // Maps page index to tab number, so 0 gives tab 1 and 1 gives tab 2; other
                // positions cannot occur with two fragments.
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
        // The pager starts on page 0 without a page-change event, so the first tab is styled here
        // directly.
        setSelTab(1);
    }


    @Override
    protected BasePresenter initPresenter() {
        // No presenter is needed, because all the data comes from intent extras and the fragments.
        return null;
    }

    /**
     * Tab 1 highlights the consumer label, and any other value highlights the worker label. The
     * larger bold text, the selected state and the visible underline always move together, and
     * repeating the current tab does nothing.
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
                // Only the page changes here; the highlight follows through onPageSelected, not
                // through a direct setSelTab call.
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
