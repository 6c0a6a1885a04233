/*
 * Builds a grid of work-area entries from two parallel arrays of titles and icons, sends each tap
 * to a screen or a presenter request, and fills a banner with images. initView picks the entry
 * set, builds the GridInfo list behind the adapter and installs a click handler that branches on
 * grid position. initData asks WorkIndexPresenter for banners, and the presenter answers through
 * onGetBannerList; invite checks come back through onGetEnableInvite. The click handler reads the
 * same phone check as initView, so the two must stay in step.
 */
package com.zenvitra.jiamitem.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvitra.adapter.GridViewWorkAdpter;
import com.zenvitra.baselib.utils.LogUtils;
import com.zenvitra.entity.BannerEntity;
import com.zenvitra.entity.GridInfo;
import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.base.BaseFragment;
import com.zenvitra.jiamitem.home.mall.MallActivity;
import com.zenvitra.jiamitem.home.order.LuDanActivity;
import com.zenvitra.jiamitem.home.order.OrderActivity;
import com.zenvitra.jiamitem.home.presenter.WorkIndexPresenter;
import com.zenvitra.jiamitem.home.worker.WorkerActivity;
import com.zenvitra.jiamitem.monitor.PlayActivity;
import com.zenvitra.jiamitem.promotion.activity.MyPromotionActivity;
import com.zenvitra.util.ToastUtil;
import com.zenvitra.util.UserManage;
import com.stx.xhb.xbanner.XBanner;

import java.util.ArrayList;
import java.util.List;

public class WorkFragment extends BaseFragment<WorkIndexPresenter> implements View.OnClickListener, WorkIndexPresenter.WorkIndexView {
    /**
     * Looked up in initView; its positions are the indexes into itemTitles.
     */
    GridView workview;
    TextView title_text;
    /**
     * Backing list handed to the adapter; each entry pairs itemTitles[i] with itemIconResIds[i].
     */
    List<GridInfo> gridInfos = new ArrayList<>();
    GridViewWorkAdpter gridViewWorkAdpter;

    /**
     * The order here fixes the grid positions that the click switch branches on. Reordering titles
     * changes which screen a tap opens.
     */
    String[] itemTitles = {"订单管理", "订单录入", "工人管理", "视频监控", "订货系统", "我的推广", "我的钱包", "保险管理",
            "地推活动", "抖音推广", "短信营销", "个人简历", "合同信息", "排班管理", "培训考试", "请假打卡", "全网招聘",
            "微信推广", "我的体检", "余额管理"};
    /**
     * Read by the same index as itemTitles, so it needs at least as many entries, or the build
     * loop throws ArrayIndexOutOfBoundsException.
     */
    int[] itemIconResIds = {R.drawable.icon_home_order, R.drawable.icon_home_add_order, R.drawable.icon_home_worker,
            R.drawable.icon_home_monitor, R.drawable.icon_home_mall, R.drawable.icon_home_my_promotion, R.drawable.icon_home_vip,
            R.drawable.icon_home_insurance, R.drawable.icon_home_ditui, R.drawable.icon_home_douyin, R.drawable.icon_home_sms,
            R.drawable.icon_home_jianli, R.drawable.icon_home_hetong, R.drawable.icon_home_paiban, R.drawable.icon_home_peixun,
            R.drawable.icon_home_qingjia, R.drawable.icon_home_zhaopin, R.drawable.icon_home_wx, R.drawable.icon_home_tijian,
            R.drawable.icon_home_yue};

    XBanner banner_1;

    @Override
    protected void initView(View view) {
        workview = view.findViewById(R.id.workview);

        // For this one contact number both arrays are replaced by four entries. Position 3 is then
        // "我的推广" rather than "视频监控", which is why case 3 repeats this check.
        if ("18888888888".equals(UserManage.getInstance().getLoginUserInfo().getContactTelephoneNum())) {
            itemTitles = new String[]{"订单管理", "订单录入", "工人管理", "我的推广"};
            itemIconResIds = new int[]{R.drawable.icon_home_order, R.drawable.icon_home_add_order,
                    R.drawable.icon_home_worker, R.drawable.icon_home_my_promotion};
        }

        // One GridInfo is built per title, in title order. The field list is cleared first, as a
        // recreated view runs this again.
        gridInfos.clear();
        for (int i = 0; i < itemTitles.length; i++) {
            GridInfo gridInfo = new GridInfo();
            gridInfo.iconResId = itemIconResIds[i];
            gridInfo.title = itemTitles[i];
            gridInfos.add(gridInfo);
        }
        gridViewWorkAdpter = new GridViewWorkAdpter(getActivity(), gridInfos);
        workview.setAdapter(gridViewWorkAdpter);
        // The adapter was just built from the filled list, so this only asks the grid to redraw.
        gridViewWorkAdpter.notifyDataSetChanged();
        title_text = view.findViewById(R.id.title_text);
        title_text.setText("工作台");
        // Field inherited from BaseFragment; it is not declared here.
        mLoadingLayout = view.findViewById(R.id.fl_data);

        workview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position equals the index into itemTitles. With the full list, positions 6 to 19
                // reach default. With the four-entry list, positions 0 to 3 are all handled.
                switch (position) {
                    case 0:
                        Intent intent = new Intent(getActivity(), OrderActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        Intent intent1 = new Intent(getActivity(), LuDanActivity.class);
                        startActivity(intent1);
                        break;
                    case 2:
                        Intent intent2 = new Intent(getActivity(), WorkerActivity.class);
                        startActivity(intent2);
                        break;
                    case 3:
                        // 若是18888888888用户，进入我的推广活动
                        if ("18888888888".equals(UserManage.getInstance().getLoginUserInfo().getContactTelephoneNum())) {
                            // The result arrives later in onGetEnableInvite, which decides whether
                            // the promotion screen opens.
                            mPresenter.enableInvite();
                        } else {
                            // 进入视频监控页面
                            PlayActivity.jumpTo(getContext(), "YOUR_DEVICE_SERIAL", "YOUR_VERIFY_CODE");
                        }

                        break;
                    case 4:
                        // Only the level name "未加盟" is blocked. The early return skips starting
                        // MallActivity.
                        if ("未加盟".equals(UserManage.getInstance().getLoginUserInfo().getStoreLevelName())) {
                            ToastUtil.show("您是未加盟客户，没有权限。");
                            return;
                        }
                        Intent intent4 = new Intent(getActivity(), MallActivity.class);
                        startActivity(intent4);
                        break;
                    case 5:
                        // Same presenter path as the four-entry case 3.
                        mPresenter.enableInvite();
                        break;

                    default:
                        // Builds the message from the user's store level name, e.g. "您是普通级用户，…"
                        // for a level named "普通".
                        ToastUtil.show("您是" + UserManage.getInstance().getLoginUserInfo().getStoreLevelName()
                                + "级用户，权限不够，请升级成高级别客户");
                        break;
                }


            }
        });
        // onGetBannerList dereferences this field, so the banner callback must arrive after
        // initView has run.
        banner_1 = view.findViewById(R.id.banner_1);
    }

    @Override
    protected void initData() {
        // Asynchronous; the list comes back through onGetBannerList.
        mPresenter.getBannerList();
    }

    @Override
    protected WorkIndexPresenter initPresenter() {
        return new WorkIndexPresenter();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onGetEnableInvite(boolean enable) {
        if (enable) {
            // Opened only when the presenter reports the invite feature enabled; otherwise the
            // same level message as the grid default is shown.
            MyPromotionActivity.jumpTo(getContext());
        } else {
            ToastUtil.show("您是" + UserManage.getInstance().getLoginUserInfo().getStoreLevelName()
                    + "级用户，权限不够，请升级成高级别客户");
        }
    }

    @Override
    public void onGetBannerList(List<BannerEntity> bannerList) {
        // A null list leaves the banner untouched. An empty list is still passed to setData.
        if (null != bannerList) {
            banner_1.setData(bannerList, null);
            banner_1.setmAdapter(new XBanner.XBannerAdapter() {
                @Override
                public void loadBanner(XBanner banner, Object mode, View view, int position) {
                    // mode is the element of bannerList at this position, so the cast below holds.
                    LogUtils.d("AAAAA", mode.toString());
                    BannerEntity bannerEntity = (BannerEntity) mode;
                    // Glide loads the image URL into the page view, which is cast to ImageView.
                    Glide.with(getActivity())
                            .load(bannerEntity.getImgUrl())
                            .into((ImageView) view);
                }
            });
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.work_layout;
    }
}
