/*
 * Shows a three-column grid of cities, lets the user pick one, and returns the choice to the
 * caller. initData wires up the grid, the click handler and the side bar, then asks the presenter
 * for cities. The presenter calls back onGetCityList, which adds pinyin spellings, sorts the
 * cities, puts a header item before each new initial, adds a fixed hot-city block in front and
 * hands the list to the adapter. Tapping a city closes the screen with it in the "data" extra.
 * Touching a letter on the side bar scrolls to the first item that matches it.
 */
package com.zenvitra.jiamitem.common;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvitra.baselib.utils.LogUtils;
import com.zenvitra.entity.CityBean;
import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.base.MvpActivity;
import com.zenvitra.jiamitem.common.adapter.SelectCityAdapter;
import com.zenvitra.jiamitem.common.presenter.SelectCityPresenter;
import com.zenvitra.jiamitem.widget.SideBarView;
import com.zenvitra.util.PinYinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SelectCityActivity extends MvpActivity<SelectCityPresenter> implements SelectCityPresenter.SelectCityView {
    private RecyclerView recyclerView;
    private SideBarView sideBarView;
    private GridLayoutManager layoutManager;
    private SelectCityAdapter adapter;
    List<CityBean> cityList;

    /**
     * The caller gets the picked city in onActivityResult under this request code, with RESULT_OK
     * and the CityBean in the "data" extra; backing out leaves the default canceled result.
     */
    public static void jumpTo(Activity activity, int request) {
        activity.startActivityForResult(new Intent(activity, SelectCityActivity.class), request);
    }

    @Override
    protected SelectCityPresenter initPresenter() {
        return new SelectCityPresenter();
    }

    @Override
    protected void initView() {

        initTitle("选择所在城市", true);
        recyclerView = findViewById(R.id.recyclerView);
        sideBarView = findViewById(R.id.side_view);
        mLoadingLayout = (ViewGroup) findViewById(R.id.fl_data);
    }

    @Override
    protected void initData() {
        cityList = new ArrayList<>();
        // Three columns: the adapter's span lookup gives headers and regular cities all three
        // columns and each hot city one, so the six hot cities fill two rows.
        layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        // The layout manager has to be set before the adapter, because the adapter installs its
        // span lookup only if it finds a GridLayoutManager when it attaches.
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SelectCityAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CityBean cityBean= (CityBean) adapter.getItem(position);
                // A position with no item is ignored.
                if(cityBean==null){
                    return;
                }
                // Items of TYPE_LETTER can't be selected; tapping one leaves the screen open.
                if(cityBean.getItemType()==SelectCityAdapter.TYPE_LETTER){
                    return;
                }
                // The chosen bean goes back in the "data" extra with RESULT_OK, and finish returns
                // control to the activity that asked for a result.
                Intent intent = new Intent();
                intent.putExtra("data", cityBean);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        sideBarView.setOnTouchingWordChangedListener(new SideBarView.OnTouchingWordChangedListener() {
            @Override
            public void onTouchingWordChanged(String word) {
                //再根据拼音查找到当前字符的具体位置
                List<CityBean> data = adapter.getData();
                // The scan starts at the top, so the earliest entry whose first letter starts with
                // the touched word is the target, hot block included; if nothing matches, the list
                // does not move.
                for (int i = 0; i < data.size(); i++) {
                    String firstLetter = data.get(i).getFirstLetter();
                    boolean pass = firstLetter.startsWith(word);
                    if (pass) {
                        // Offset 0 puts the matching item at the top edge instead of just
                        // scrolling it into view.
                        layoutManager.scrollToPositionWithOffset(i, 0);
                        break;
                    }
                }
            }
        });
        // The fetch starts last, after the adapter and listeners exist, because its result goes
        // straight to onGetCityList.
        mPresenter.requestConfigData();


    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_select_city_new;
    }


    @Override
    public void onGetCityList(List<CityBean> cityBeans) {
        cityList = cityBeans;
        // A null list shows the empty state with the failure message instead of filling the grid.
        if (cityBeans != null) {
            for (int i = 0; i < cityBeans.size(); i++) {
                // Any name that begins with 毫州 is replaced outright by 亳州 before its spelling is
                // computed, so the sort and the initial use the corrected name.
                if (cityBeans.get(i).getName().startsWith("毫州")) {
                    cityBeans.get(i).setName("亳州");
                }
                cityBeans.get(i).setSpelling(PinYinUtils.getPingYin(cityBeans.get(i).getName()));
                LogUtils.d("AAAAA", cityBeans.get(i).getFirstLetter() + "    " + cityBeans.get(i).getSpelling());
            }
            // Cities are sorted by pinyin spelling; a pair where either spelling is empty compares
            // equal, and because Collections.sort is stable, such entries keep their relative
            // order.
            Collections.sort(cityBeans, new Comparator<CityBean>() {
                @Override
                public int compare(CityBean o1, CityBean o2) {
                    if (!TextUtils.isEmpty(o1.getSpelling()) && !TextUtils.isEmpty(o2.getSpelling())) {
                        return o1.getSpelling().compareTo(o2.getSpelling());
                    } else {
                        return 0;
                    }
                }
            });
            List<CityBean> hotList = initHotList();
            List<CityBean> result = new ArrayList<>();
            // Builds the flat list, adding a header at index 0 and wherever the initial differs
            // from the previous city's. For example, the spellings anqing, anshan, baoding give
            // the initials A, A, B and the list header A, anqing, anshan, header B, baoding.
            for (int i = 0; i < cityBeans.size(); i++) {
                CityBean cityBean = cityBeans.get(i);
                // Each spelling must be non-empty here, since substring(0, 1) reads its first
                // character; the upper-cased initial replaces any first letter the bean already
                // had.
                String firString = cityBean.getSpelling().substring(0, 1).toUpperCase();
                cityBean.setFirstLetter(firString);
                if (i == 0) {
                    result.add(new CityBean(firString));
                } else {
                    if (!cityBean.getFirstLetter().equals(cityBeans.get(i - 1).getFirstLetter())) {
                        result.add(new CityBean(firString));
                    }
                }
                result.add(cityBeans.get(i));
            }
            // The seven hot items (a title plus six cities) go in front, so every alphabetical
            // position moves down by seven.
            result.addAll(0, hotList);
            adapter.setNewData(result);
            // The side bar is made visible here, after the adapter has data for it to scroll
            // through.
            sideBarView.setVisibility(View.VISIBLE);
        } else {
            showEmpty("获取城市列表失败");
        }
    }

    /**
     * Builds a new fixed block on each call: a title bean followed by six cities, each with a
     * preset value, the first letter 热门 and the hot flag set.
     */
    private List<CityBean> initHotList() {
        List<CityBean> cityBeans = new ArrayList<>();
        CityBean bean1 = new CityBean();
        bean1.setName("北京");
        bean1.setValue("100000");
        bean1.setFirstLetter("热门");
        bean1.setHot(true);
        CityBean bean2 = new CityBean();
        bean2.setName("上海");
        bean2.setValue("200000");
        bean2.setFirstLetter("热门");
        bean2.setHot(true);
        CityBean bean3 = new CityBean();
        bean3.setName("广州");
        bean3.setValue("510000");
        bean3.setFirstLetter("热门");
        bean3.setHot(true);
        CityBean bean4 = new CityBean();
        bean4.setName("深圳");
        bean4.setValue("518000");
        bean4.setFirstLetter("热门");
        bean4.setHot(true);
        CityBean bean5 = new CityBean();
        bean5.setName("天津");
        bean5.setValue("300000");
        bean5.setFirstLetter("热门");
        bean5.setHot(true);
        CityBean bean6 = new CityBean();
        bean6.setName("杭州");
        bean6.setValue("310000");
        bean6.setFirstLetter("热门");
        bean6.setHot(true);
        cityBeans.add(new CityBean("热门城市"));
        cityBeans.add(bean1);
        cityBeans.add(bean2);
        cityBeans.add(bean3);
        cityBeans.add(bean4);
        cityBeans.add(bean5);
        cityBeans.add(bean6);
        return cityBeans;
    }
}
