/*
 * Runs a four-page home screen: a pager that cannot be swiped holds work, grab, nanny and my-info
 * fragments, and a bottom bar of four tabs follows the current page with its icons, text colours
 * and selected state. Tab clicks and the "type" intent extra choose the page, both at creation and
 * through onNewIntent. Landing on the grab page also asks GrabFragment to refresh, and so does a
 * granted GPS request. mFragmentList is state shared by all of these: its indices 0–3 must match
 * the pager positions and the tab cases, since entries 1 and 3 are cast to concrete fragment
 * types.
 */
package com.zenvitra.jiamitem;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.zenvitra.baselib.utils.LogUtils;
import com.zenvitra.cache.Constants;
import com.zenvitra.entity.PersonInfo;
import com.zenvitra.entity.UserInfo;
import com.zenvitra.jiamitem.base.BaseActivity;
import com.zenvitra.jiamitem.grab.GrabFragment;
import com.zenvitra.jiamitem.home.WorkFragment;
import com.zenvitra.jiamitem.home.order.OrderActivity;
import com.zenvitra.jiamitem.my.MyInfoFragment;
import com.zenvitra.jiamitem.nanny.NannyFragment;
import com.zenvitra.util.UpdateUtil;
import com.zenvitra.util.UserManage;
import com.zenvitra.util.ViewPagerFragmentAdapter;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.interfaces.OnPermissionResult;
import com.lzf.easyfloat.permission.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

import widget.NoScrollViewPager;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MainActivity.TAG";

    /**
     * Static, so every instance shares one flag; in this class it is only written, with false, in
     * onPause.
     */
    public static boolean isForeground = false;

    /**
     * Filled once in initView from UserManage's current login and not re-read when the activity is
     * reused through onNewIntent.
     */
    UserInfo loginInfo;

    /**
     * Called from initData, so each fresh creation starts an update check, while onNewIntent does
     * not.
     */
    public void checkUpdate() {

        new UpdateUtil(this).checkUpdate();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        LogUtils.d("执行这里  initView()");
        // Must be set before showFragment, which hands it to the pager adapter.
        mFragmentManager = getSupportFragmentManager();
        loginInfo = UserManage.getInstance().getLoginUserInfo();
        mViewPager = findViewById(R.id.ViewPagerLayout);
        // With swiping off, pages change only through setCurrentItem calls from tab clicks,
        // intents and the initial setup.
        mViewPager.setNoScroll(true);

        llBottomWork = findViewById(R.id.rl_worker);
        llBottomGrab = findViewById(R.id.ll_grab);
        llBottomNanny = findViewById(R.id.secondLinearLayout);
        llBottomMy = findViewById(R.id.threeLinearLayout);

        ivWork = findViewById(R.id.firstImageView);
        ivNanny = findViewById(R.id.secondImageView);
        ivMy = findViewById(R.id.threeImageView);
        ivGrab = findViewById(R.id.iv_grab);

        tvTitleWork = findViewById(R.id.firstTextView);
        tvTitleNanny = findViewById(R.id.secondTextView);
        tvTitleMy = findViewById(R.id.threeTextView);
        tvTitleGrab = findViewById(R.id.tv_title_grab);
        // All four tabs share this activity as their listener, and onClick tells them apart by
        // view id.
        llBottomWork.setOnClickListener(this);
        llBottomNanny.setOnClickListener(this);
        llBottomMy.setOnClickListener(this);
        llBottomGrab.setOnClickListener(this);
        // Must come after every findViewById above, because initViewPager and the flag branch
        // restyle ivWork, tvTitleWork and the tab layouts at once.
        showFragment();

        // If the floating-window permission is already held, the order float is set up now;
        // otherwise it is requested, and set up only when the callback reports success.
        if (PermissionUtils.checkPermission(this)) {
            initOrderEasyFloat();
        } else {
            PermissionUtils.requestPermission(this, new OnPermissionResult() {
                @Override
                public void permissionResult(boolean isSuccess) {
                    if (isSuccess) initOrderEasyFloat();
                }
            });
        }

    }

    private void initOrderEasyFloat() {

    }

    //抢单
    private void initGrabEasyFloat() {
    }

    @Override
    protected void initData() {
        checkUpdate();
        // A missing extra reads as 0. Values 0, 2 and any unknown value land on page 0, with 2
        // also opening OrderActivity on top; 1 and 3 land on page 1. For example, type 3 shows the
        // grab page and queues its refresh below.
        int type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            mViewPager.setCurrentItem(0);
        } else if (type == 1) {
            mViewPager.setCurrentItem(1);
        } else if (type == 2) {
            mViewPager.setCurrentItem(0);
            startActivity(new Intent(MainActivity.this, OrderActivity.class));
        } else if (type == 3) {
            mViewPager.setCurrentItem(1);
        } else{
            mViewPager.setCurrentItem(0);
        }
        // The pager builds its pages on its first layout, so the grab page loads after it.
        if (type == 1 || type == 3) mViewPager.post(() -> ((GrabFragment) mFragmentList.get(1)).refreshData());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int type = intent.getIntExtra("type", 0);
        if (type == 0) {
            mViewPager.setCurrentItem(0);
        } else if (type == 1) {
            mViewPager.setCurrentItem(1);
        } else if (type == 2) {
            mViewPager.setCurrentItem(0);
            startActivity(new Intent(MainActivity.this, OrderActivity.class));
        } else if (type == 3) {
            mViewPager.setCurrentItem(1);
        } else {
            mViewPager.setCurrentItem(0);
        }
        // The pager and its pages already exist on a reused activity, so the refresh runs at once
        // and is not posted.
        if (type == 1 || type == 3) ((GrabFragment) mFragmentList.get(1)).refreshData();
    }

    /** MapManager.startLocation asks for location here: a grant loads the grab page as its tab does. */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A cancelled request comes back with empty arrays, hence the length check; only the first
        // permission's result is looked at.
        if (requestCode == Constants.PERMISSION_REQUEST_GPS && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ((GrabFragment) mFragmentList.get(1)).refreshData();
        }
    }

    FragmentManager mFragmentManager;
    NoScrollViewPager mViewPager;
    ViewPagerFragmentAdapter mViewPagerFragmentAdapter;
    /**
     * Filled by initFragmetList in a fixed order. Position 1 must stay a GrabFragment and position
     * 3 a MyInfoFragment, or the casts in onClick, initData, onNewIntent and
     * onRequestPermissionsResult fail.
     */
    List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Created empty with the field, so it is never null when initFragmetList runs.
     */
    PersonInfo personInfo = new PersonInfo();

    /**
     * Builds the fragment list, then the adapter, then the pager, in that order, because each
     * needs the one before. A "flag" extra of any value only re-applies the page-0 styling that
     * initViewPager has just set.
     */
    private void showFragment() {
        initFragmetList();
        mViewPagerFragmentAdapter = new ViewPagerFragmentAdapter(mFragmentManager, mFragmentList);
        initViewPager();
        Intent intent = getIntent();
        if (intent != null) {
            String flag = intent.getStringExtra("flag");
            if (flag != null) {
                mViewPager.setCurrentItem(0);

                ivWork.setBackgroundResource(R.drawable.zhuyeyes);
                ivNanny.setBackgroundResource(R.drawable.messagenopr);
                ivMy.setBackgroundResource(R.drawable.menop);
                tvTitleWork.setTextColor(getResources().getColor(R.color.buttoncolor));
                tvTitleNanny.setTextColor(getResources().getColor(R.color.black));
                tvTitleMy.setTextColor(getResources().getColor(R.color.black));
                updateBottomLinearLayoutSelect(0);
            }
        }
    }

    public void initViewPager() {
        // Registering the listener before the adapter means each later page change restyles the
        // bar through changeBottomTab.
        mViewPager.setOnPageChangeListener(new ViewPagetOnPagerChangedLisenter());
        mViewPager.setAdapter(mViewPagerFragmentAdapter);
        // With four pages a limit of 3 keeps every page within reach of any current one, so the
        // pager keeps all four attached instead of dropping distant ones.
        mViewPager.setOffscreenPageLimit(3);

        // Page 0's icon, text colour and selected tab are set by hand here and not left to the
        // page-change listener.
        mViewPager.setCurrentItem(0);
        ivWork.setBackgroundResource(R.drawable.zhuyeyes);
        tvTitleWork.setTextColor(getResources().getColor(R.color.buttoncolor));
        updateBottomLinearLayoutSelect(0);
    }

    /**
     * Only onPageSelected acts. It fires for every setCurrentItem that moves to a different page,
     * which is the only way pages change here.
     */
    class ViewPagetOnPagerChangedLisenter implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            Log.d(TAG, "onPageSelected");
            changeBottomTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            Log.d(TAG, "onPageScrollStateChanged");
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
    }


    /**
     * Fixes the pager order 0 work, 1 grab, 2 nanny, 3 my. Called once from showFragment; it
     * appends to mFragmentList without clearing it.
     */
    public void initFragmetList() {
        Fragment workFragment = new WorkFragment();
        Fragment grabFragment = new GrabFragment();
        Fragment nannyFragment = new NannyFragment();
        Fragment myFragment = new MyInfoFragment();
        // MyInfoFragment always receives this bundle, holding the "personInfo" parcelable whenever
        // personInfo is non-null.
        Bundle bundle = new Bundle();
        if (personInfo != null) {

            bundle.putParcelable("personInfo", personInfo);
        }
        myFragment.setArguments(bundle);

        mFragmentList.add(workFragment);
        mFragmentList.add(grabFragment);
        mFragmentList.add(nannyFragment);
        mFragmentList.add(myFragment);
    }

    private ImageView ivWork;
    private ImageView ivNanny;
    private ImageView ivMy;
    private ImageView ivGrab;

    private TextView tvTitleWork;
    private TextView tvTitleNanny;
    private TextView tvTitleMy;
    private TextView tvTitleGrab;

    public RelativeLayout llBottomWork;
    public RelativeLayout llBottomNanny;
    public RelativeLayout llBottomMy;
    public RelativeLayout llBottomGrab;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the app-level float tagged "float_log" through the application context, so the
        // call does not rest on this activity's own context.
        EasyFloat.dismissAppFloat(getApplicationContext(), "float_log");
    }

    @Override
    public void onClick(View v) {
        // Work and nanny tabs only switch pages, and the page-change listener does the restyling.
        switch (v.getId()) {
            case R.id.rl_worker:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.ll_grab:
                // setCurrentItem on the page already shown fires no page change, yet the refresh
                // below still runs, so tapping the grab tab again reloads it.
                mViewPager.setCurrentItem(1);
                ((GrabFragment) mFragmentList.get(1)).refreshData();
                break;
            case R.id.secondLinearLayout:
                mViewPager.setCurrentItem(2);
                break;
            case R.id.threeLinearLayout:
                mViewPager.setCurrentItem(3);
                ((MyInfoFragment) mFragmentList.get(3)).loadScore();
                break;

        }
    }

    /**
     * The chosen tab gets its selected icon and buttoncolor text, and the others get their plain
     * icons and black text. An index outside 0–3 still reaches updateBottomLinearLayoutSelect but
     * changes nothing.
     */
    private void changeBottomTab(int index) {

        updateBottomLinearLayoutSelect(index);

        switch (index) {
            case 0:
                ivWork.setBackgroundResource(R.drawable.zhuyeyes);
                ivGrab.setBackgroundResource(R.drawable.icon_grab);
                ivNanny.setBackgroundResource(R.drawable.messagenopr);
                ivMy.setBackgroundResource(R.drawable.menop);
                tvTitleWork.setTextColor(getResources().getColor(R.color.buttoncolor));
                tvTitleGrab.setTextColor(getResources().getColor(R.color.black));
                tvTitleNanny.setTextColor(getResources().getColor(R.color.black));
                tvTitleMy.setTextColor(getResources().getColor(R.color.black));
                break;

            case 1:
                ivWork.setBackgroundResource(R.drawable.zhuyenop);
                ivGrab.setBackgroundResource(R.drawable.icon_grab_selected);
                ivNanny.setBackgroundResource(R.drawable.messagenopr);
                ivMy.setBackgroundResource(R.drawable.menop);
                tvTitleWork.setTextColor(getResources().getColor(R.color.black));
                tvTitleGrab.setTextColor(getResources().getColor(R.color.buttoncolor));
                tvTitleNanny.setTextColor(getResources().getColor(R.color.black));
                tvTitleMy.setTextColor(getResources().getColor(R.color.black));
                break;

            case 2:
                ivWork.setBackgroundResource(R.drawable.zhuyenop);
                ivGrab.setBackgroundResource(R.drawable.icon_grab);
                ivNanny.setBackgroundResource(R.drawable.messageyesp);
                ivMy.setBackgroundResource(R.drawable.menop);
                tvTitleWork.setTextColor(getResources().getColor(R.color.black));
                tvTitleNanny.setTextColor(getResources().getColor(R.color.buttoncolor));
                tvTitleGrab.setTextColor(getResources().getColor(R.color.black));
                tvTitleMy.setTextColor(getResources().getColor(R.color.black));
                break;
            case 3:
                ivWork.setBackgroundResource(R.drawable.zhuyenop);
                ivGrab.setBackgroundResource(R.drawable.icon_grab);
                ivNanny.setBackgroundResource(R.drawable.messagenopr);
                ivMy.setBackgroundResource(R.drawable.meyes);
                tvTitleWork.setTextColor(getResources().getColor(R.color.black));
                tvTitleGrab.setTextColor(getResources().getColor(R.color.black));
                tvTitleNanny.setTextColor(getResources().getColor(R.color.black));
                tvTitleMy.setTextColor(getResources().getColor(R.color.buttoncolor));
                break;

            default:
                break;
        }
    }

    /**
     * Keeps exactly one tab layout selected for indices 0–3, so any state-selected styling in the
     * layout follows the current page.
     */
    private void updateBottomLinearLayoutSelect(int index) {
        switch (index) {
            case 0:
                llBottomWork.setSelected(true);
                llBottomGrab.setSelected(false);
                llBottomNanny.setSelected(false);
                llBottomMy.setSelected(false);
                break;
            case 1:
                llBottomWork.setSelected(false);
                llBottomGrab.setSelected(true);
                llBottomNanny.setSelected(false);
                llBottomMy.setSelected(false);
                break;
            case 2:
                llBottomWork.setSelected(false);
                llBottomGrab.setSelected(false);
                llBottomNanny.setSelected(true);
                llBottomMy.setSelected(false);
                break;
            case 3:
                llBottomWork.setSelected(false);
                llBottomGrab.setSelected(false);
                llBottomNanny.setSelected(false);
                llBottomMy.setSelected(true);
                break;

            default:
                break;
        }
    }

}
