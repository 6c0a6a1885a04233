/*
 * Base screen that every subclass builds on. onCreate pins the font scale to 1, sets the subclass
 * layout, makes the status bar translucent and, by default, coloured, reports app start through
 * PushAgent and, if asked, registers with EventBus. It then calls initView, initDataView and
 * initData in that order. initView may assign mLoadingLayout before initDataView wraps it into
 * mHolder, so that holder exists by the time initData runs. Title-bar fields stay null until a
 * subclass calls initTitle after setContentView.
 */
package com.zenvitra.jiamitem.base;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zenvitra.jiamitem.R;
import com.umeng.message.PushAgent;

import org.greenrobot.eventbus.EventBus;

import utils.StatusBarUtil;

import widget.loading.Gloading;

public abstract class BaseActivity extends AppCompatActivity{

    /**
     * Taken from the runtime class, so each subclass logs under its own fully qualified name.
     */
    protected String TAG = getClass().getName();

    protected RelativeLayout mTitleBar;
    protected TextView mTitleText;
    protected Button mTitleLeftBtn;
    protected ImageButton mTitleLeftImgBtn;
    protected ImageButton mTitleRightImgBtn;
    protected TextView mTitleRightText;
    /**
     * Stays null when no loading layout was given or found, which is why every show call made
     * through it checks for null first.
     */
    protected Gloading.Holder mHolder;
    protected ViewGroup mLoadingLayout;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //配置字体大小不受系统影响
        configFontScale(getResources(), 1);

        // Must come before the status-bar calls and the init hooks, which need the inflated view
        // tree.
        setContentView(getLayoutResId());
        //根布局适配系统窗口
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        //设置状态栏透明
        StatusBarUtil.setTranslucentStatus(this);

        // Goes through the one-argument overload, which asks for dark icons only when the id is
        // R.color.white, so maincolor gets light icons.
        if (isDefaultStatusBar()) setStatusBarColor(R.color.maincolor);//设置自己的状态栏颜色

        PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());
        //统计应用启动数据
        mPushAgent.onAppStart();

        // The value of isUseEventBus must not change over the lifetime, because onDestroy asks it
        // again to decide on unregistering.
        if (isUseEventBus())EventBus.getDefault().register(this);

        initView();
        initDataView();
        initData();
    }

    protected void initDataView(){
        // Looks up fl_data only when initView left the field unset, so a subclass can supply its
        // own container instead.
        if (mLoadingLayout == null) mLoadingLayout = findViewById(R.id.fl_data);
        if (mLoadingLayout != null) mHolder = Gloading.getDefault().wrap(mLoadingLayout);
    }

    /**
     * 初始化标题
     */
    protected void initTitle(String title, boolean leftBack) {
        // The layout must contain title_text, and title_left_img_btn when leftBack is true, since
        // both are used without a null check.
        mTitleBar = (RelativeLayout) findViewById(R.id.title_bar);
        mTitleText = (TextView) findViewById(R.id.title_text);
        mTitleLeftBtn = (Button) findViewById(R.id.title_left_btn);
        mTitleLeftImgBtn = (ImageButton) findViewById(R.id.title_left_img_btn);
        mTitleRightImgBtn = (ImageButton) findViewById(R.id.title_right_img_btn);
        mTitleRightText = (TextView) findViewById(R.id.title_right_text);

        mTitleText.setText(title);
        // When leftBack is false the back button keeps whatever visibility the layout gives it.
        if (leftBack) {
            mTitleLeftImgBtn.setVisibility(View.VISIBLE);
            mTitleLeftImgBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseActivity.this.finish();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isUseEventBus())EventBus.getDefault().unregister(this);
    }

    /**
     * Writes the scale into the resources' configuration and applies it with the current display
     * metrics. A scale of 1 sizes text as if the system font setting were default. Null resources
     * are ignored, and any exception is dropped, leaving the earlier scale in place.
     */
    public static void configFontScale(Resources mResources, float scale) {
        if (mResources == null) {
            return;
        }

        try {
            Configuration config = mResources.getConfiguration();
            config.fontScale = scale;
            mResources.updateConfiguration(config, mResources.getDisplayMetrics());
        } catch (Exception exception) {

        }
    }

    /**
     * 初始化布局控件
     */

    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 获取layout的id，以便于在baseActivity的onCreate方法中完成setContentView
     */
    protected abstract int getLayoutResId();


    /**
     * 是否使用eventbus
     */
    protected boolean isUseEventBus(){
        return false;
    }

    /**
     * 是否状态栏交给basActivity来管理 默认yes 若不需要的页面可重写false
     */
    protected boolean isDefaultStatusBar(){
        // Returning false skips only the colour step; the translucent status bar from onCreate
        // still applies.
        return true;
    }

    /**
     * 设置状态栏颜色
     */
    protected void setStatusBarColor(@ColorRes int colorId) {
        //状态栏不为白色时 文字颜色为白色
        if(colorId == R.color.white){
            // A white bar gets dark icons so they stay visible; any other colour id gets light
            // icons.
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
        StatusBarUtil.setStatusBarDarkTheme(this, isDarkStatuBarMode);
        //设置状态栏颜色
        StatusBarUtil.setStatusBarColor(this, ContextCompat.getColor(this, colorId));
    }
}
