/*
 * Shows a pageable list of nanny entries that the user narrows with three drop-down filters (city,
 * job type, salary) and a search box. All filters live in one shared map that is sent with every
 * request. Each filter change, search or refresh resets page to 1 and asks the presenter for that
 * page. Results come back through updateList, which replaces the rows, or loadMore, which appends
 * them and advances page. The drop-down menu is built only after the city list arrives from
 * GlobalData, and initData relies on the views that initView has already found.
 */
package com.zenvitra.jiamitem.nanny;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvitra.baselib.bean.DataBean;
import com.zenvitra.cache.GlobalData;
import com.zenvitra.entity.NannyEntity;
import com.zenvitra.entity.enumbean.NannyAmountEnum;
import com.zenvitra.entity.enumbean.NannyTypeEnum;
import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.base.BaseFragment;
import com.zenvitra.jiamitem.nanny.adapter.NannyListAdapter;
import com.zenvitra.jiamitem.nanny.presenter.NannyPresenter;
import com.zenvitra.jiamitem.widget.CommonDropView;
import com.zenvitra.util.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.SystemUtils;

import widget.dropdownmenu.DropDownMenu;

public class NannyFragment extends BaseFragment<NannyPresenter> implements NannyPresenter.HomemakingView, View.OnClickListener {

    /**
     * 顶部菜单头部
     */
    private String[] headers = {"城市","工作类型","报酬"};

    /**
     * 顶部菜单类型
     */
    private int[] types = new int[]{1, 7, 6};
    /**
     * Gets its tabs and content view in the GlobalData callback in initData; before that it has no
     * filter tabs.
     */
    DropDownMenu mDropDownMenu;
    /**
     * 内容区布局
     */
    View contentView;

    /**
     * Last page shown in the list. It is reset to 1 before each fresh query and raised by one only
     * in loadMore.
     */
    private int page = 1;
    /**
     * Copied from the GlobalData city list with a "不限" entry inserted first, so position 0 means
     * no city filter.
     */
    private ArrayList<DataBean> cityList = new ArrayList<>();
    private List<DataBean> nannyList = new ArrayList<>();
    private List<DataBean> incomeList = new ArrayList<>();
    /**
     * Query filters sent with every list request (workCityCode, jobType, workerSalaryStart,
     * queryField). A cleared filter removes its key rather than storing an empty value.
     */
    private Map<String, Object> map = new HashMap<>();

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Set from each list reply. While it is false, pull-up load shows a toast and sends no
     * request.
     */
    boolean mIsHasNext = true;
    NannyListAdapter mAdapter;

    private EditText mEtSearch;
    private Button mBtnSearch;
    public static NannyFragment newInstance() {
        Bundle args = new Bundle();
        NannyFragment fragment = new NannyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        // The list, refresh layout and loading layout are looked up in contentView, a separately
        // inflated layout that is handed to setDropDownMenu later.
        initTitle(view);
        mTitleText.setText("保姆");
        mDropDownMenu     = view.findViewById(R.id.drop_menu);
        mBtnSearch        = view.findViewById(R.id.btn_search);
        mEtSearch         = view.findViewById(R.id.et_search);

        contentView     = getLayoutInflater().inflate(R.layout.fragment_homemaking_content, null);
        recyclerView    = contentView.findViewById(R.id.recyclerView);
        refreshLayout   = contentView.findViewById(R.id.refreshLayout);
        mLoadingLayout  = contentView.findViewById(R.id.fl_load);

        mDropDownMenu.addMenuSelectListener(new DropDownMenu.OnDefultMenuSelectListener() {
            @Override
            public void onSelectDefaultMenu(int index, int currentPos, String str) {
                ToastUtil.show(str);
            }
        });

        mDropDownMenu.addMenuSelectListener(new DropDownMenu.OnCustomMenuSelectListener<DataBean>() {
            @Override
            public void onSelectCustomMenu(int index, int currentPos, DataBean data) {
                ToastUtil.show(data.getName());
            }
        });

        mBtnSearch.setOnClickListener(this);

        // The keyboard's search action reloads page 1 with whatever the map already holds.
        // Returning true marks the action as handled.
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    refresh();
                    SystemUtils.hideSoftKeyboard(getActivity());
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        incomeList  = NannyAmountEnum.getList();
        nannyList   = NannyTypeEnum.getList();

        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        mAdapter = new NannyListAdapter();
        recyclerView.setAdapter(mAdapter);

        // The menu is set up only inside this callback, so a null response leaves it without tabs.
        // The copy lets "不限" be inserted without changing the list passed in.
        GlobalData.getInstance().getGlobalData("cityCodeList_new", new GlobalData.GlobalDataCallback(){
            @Override
            public void onGetDataByKey(Object response) {
                if (response != null){
                    cityList = new ArrayList<>((ArrayList<DataBean>)response);
                    cityList.add(0, new DataBean("0", "不限"));
                    mDropDownMenu.setDropDownMenu(Arrays.asList(headers), initViewData(), contentView);
                }
            }
        });

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (mIsHasNext){
                    // page moves on in loadMore, once the next page has come, so a failed
                    // load-more asks for the same page again
                    requestList(page + 1);
                }else{
                    ToastUtil.show("没有更多数据了");
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                requestList(page);
            }
        });

        // Opens the detail screen with the entity at the tapped position.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                NannyDetailActivity.jumpTo(getContext(), mAdapter.getItem(position));
            }
        });

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing closes any open drop-down menu.
                if (mDropDownMenu.isShowing()){
                    mDropDownMenu.closeMenu();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps queryField in step with the text on every edit, removing it when the text
                // is empty. No request is sent until the search button or the search action is
                // used.
                if (!TextUtils.isEmpty(mEtSearch.getText())){
                    map.put("queryField", mEtSearch.getText().toString());
                }else{
                    map.remove("queryField");
                }
            }
        });

        // First load: page 1 with an empty filter map.
        requestList(1);
    }

    @Override
    protected NannyPresenter initPresenter() {
        return new NannyPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_homemaking;
    }

    /**
     * 设置顶部条目列表
     *
     * @return 列表集合
     */
    private List<HashMap<String, Object>> initViewData() {
        // Builds one map per tab, holding type_key (the kind code from types) and type_value (its
        // drop-down view); only the city tab also gets type_position 0. headers and types are read
        // by the same index, so they must keep the same length. Example: i = 1 gives types[1] = 7,
        // so tab "工作类型" gets getNannyView(1).
        List<HashMap<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < headers.length; i++) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("type_key", types[i]);
            switch (types[i]) {
                case 1: 
                    map.put("type_value", getCityView(i));
                    map.put("type_position", 0);
                    break;
                case 6: 
                    map.put("type_value", getIncomeView(i));
                    break;
                case 7: 
                    map.put("type_value", getNannyView(i));
                    break;
                default:
                    map.put("type_value", getCustomView(i));
                    break;
            }
            list.add(map);
        }
        return list;
    }

    private View getCustomView(final int tabIndex) {
        CommonDropView commonDropView = new CommonDropView(getContext());

        commonDropView.setData(cityList);
        commonDropView.setOnItemClickListener(new CommonDropView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDropDownMenu.closeMenu();
                mDropDownMenu.setTabText(tabIndex, cityList.get(position).getName());
            }
        });
        return commonDropView;
    }

    /**
     * Picking an entry renames the tab, sets or clears workCityCode, empties the list and reloads
     * page 1. Example: position 0 ("不限") removes the key, while position 3 sends
     * cityList.get(3).getValue().
     */
    private View getCityView(final int tabIndex) {
        CommonDropView commonDropView = new CommonDropView(getContext());

        commonDropView.setData(cityList);
        commonDropView.setOnItemClickListener(new CommonDropView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SystemUtils.hideSoftKeyboard(getActivity());
                mDropDownMenu.closeMenu();
                mDropDownMenu.setTabText(tabIndex, cityList.get(position).getName());
                if (position == 0){
                    map.remove("workCityCode");
                }else{
                    map.put("workCityCode", cityList.get(position).getValue());
                }
                page = 1;
                mAdapter.clearData();
                requestList(page);
            }
        });
        return commonDropView;
    }

    
    private View getIncomeView(final int tabIndex) {
        CommonDropView commonDropView = new CommonDropView(getContext());

        commonDropView.setData(incomeList);
        commonDropView.setOnItemClickListener(new CommonDropView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SystemUtils.hideSoftKeyboard(getActivity());
                mDropDownMenu.closeMenu();
                mDropDownMenu.setTabText(tabIndex, incomeList.get(position).getName());
                if (position == 0){
                    map.remove("workerSalaryStart");
                }else{
                    // The entry's value string is parsed to an int, so a non-numeric value throws
                    // NumberFormatException.
                    map.put("workerSalaryStart", Integer.parseInt(incomeList.get(position).getValue()));
                }
                page = 1;
                mAdapter.clearData();
                requestList(page);
            }
        });
        return commonDropView;
    }

    
    private View getNannyView(final int tabIndex) {
        CommonDropView commonDropView = new CommonDropView(getContext());

        commonDropView.setData(nannyList);
        commonDropView.setOnItemClickListener(new CommonDropView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SystemUtils.hideSoftKeyboard(getActivity());
                mDropDownMenu.closeMenu();
                mDropDownMenu.setTabText(tabIndex, nannyList.get(position).getName());
                if (position == 0){
                    map.remove("jobType");
                }else{
                    // Unlike the city and salary filters, jobType is sent as the entry's display
                    // name, not its value.
                    map.put("jobType", nannyList.get(position).getName());
                }
                page = 1;
                mAdapter.clearData();
                requestList(page);
            }
        });
        return commonDropView;
    }

    /**
     * Reloads page 1 with the current filters but does not clear the adapter first, so the old
     * rows stay until the reply arrives.
     */
    public void refresh() {
        if (mPresenter != null){
            page = 1;
            mPresenter.getList(page, map, true);
        }
    }
    
    /**
     * Does nothing while mPresenter is null. The parameter hides the page field, so callers that
     * want the field changed must set it themselves, as the filter handlers do.
     */
    private void requestList(int page) {
        if (mPresenter != null){
            mPresenter.getList(page, map, true);
        }
    }

    @Override
    public void updateList(List<NannyEntity> dataList, boolean isHasiNext) {
        mIsHasNext = isHasiNext;
        mAdapter.setNewData(dataList);
        refreshLayout.finishRefresh();
        showEmpty(mAdapter.getData(), "没有更多数据");
    }

    @Override
    public void loadMore(List<NannyEntity> dataList, boolean isHasiNext) {
        mIsHasNext = isHasiNext;
        // Example: with page 2 shown, onLoadMore asks for page 3, and only when that reply lands
        // here does page become 3.
        page++;
        mAdapter.addData(dataList);
        refreshLayout.finishLoadMore();
        showEmpty(mAdapter.getData(), "没有更多数据");
    }

    @Override
    public void onFailed(Throwable e) {
        // Both finish calls are made because the failed request may have been either a refresh or
        // a load-more. The base class then handles the error itself.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        super.onFailed(e);
    }

    @Override
    public void retry() {
        // After the base retry handling, reloads page 1 with the current filters.
        super.retry();
        page = 1;
        requestList(page);
    }
    
    @Override
    public void onClick(View v) {
        // Reloads page 1. queryField is already in the map from the text watcher, so no text is
        // read here.
        if (v.getId() == R.id.btn_search){
            SystemUtils.hideSoftKeyboard(getActivity());
            page = 1;
            requestList(page);
        }
    }
}
