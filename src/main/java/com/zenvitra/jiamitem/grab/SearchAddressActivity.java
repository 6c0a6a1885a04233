/*
 * Lets the user type an address, queries AMap input tips on each text change, lists them, and
 * returns the tapped tip's coordinates, names and a city code as an activity result. The launch
 * helpers may set "isLimitCity" (read with default true) and "limitCity". With limiting on, the
 * query city is limitCity if it is non-empty, else MapManager's current full city name. The city
 * list asked for by requestConfigData arrives in onGetCityList and only maps the tapped tip's
 * district to a city code.
 */
package com.zenvitra.jiamitem.grab;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvitra.cache.MapManager;
import com.zenvitra.entity.CityBean;
import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.base.MvpActivity;
import com.zenvitra.jiamitem.common.presenter.SelectCityPresenter;
import com.zenvitra.jiamitem.grab.adapter.SearchAddressAdapter;
import com.zenvitra.util.AMapUtil;
import com.zenvitra.util.ToastUtil;

import java.util.List;

import utils.SystemUtils;

/**
 * 地址搜索
 */
public class SearchAddressActivity extends MvpActivity<SelectCityPresenter> implements TextWatcher, Inputtips.InputtipsListener, SelectCityPresenter.SelectCityView {

    double lattitude;
    double longitude;
    private EditText mEtSearch;
    private SearchAddressAdapter mAdapter;
    private String cityCode = "";
    private RecyclerView recyclerView;

    /**
     * 从fragment中跳转过来
     * @param fragment
     * @param requestCode
     */
    public static void jumpToForResult(Fragment fragment, int requestCode) {
        // Sets no extras, so the search is limited to MapManager's current full city.
        Intent intent = new Intent(fragment.getContext(), SearchAddressActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void jumpToForResult(Fragment fragment, boolean isCityLimit, int requestCode) {
        // Passing false lets tips come from any city.
        Intent intent = new Intent(fragment.getContext(), SearchAddressActivity.class);
        intent.putExtra("isLimitCity", isCityLimit);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void jumpToForResult(Activity activity, boolean isCityLimit, int requestCode) {
        Intent intent = new Intent(activity, SearchAddressActivity.class);
        intent.putExtra("isLimitCity", isCityLimit);
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * 从fragment中跳转过来
     * @param fragment
     * @param city 搜索限制的城市
     * @param requestCode
     */
    public static void jumpToForResult(Fragment fragment, String city, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), SearchAddressActivity.class);
        // Sets no "isLimitCity", so limiting stays on and the given city takes the place of the
        // current one.
        intent.putExtra("limitCity", city);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void jumpToForResult(Activity ac, String city, int requestCode) {
        Intent intent = new Intent(ac, SearchAddressActivity.class);
        intent.putExtra("limitCity", city);
        ac.startActivityForResult(intent, requestCode);
    }

    @Override
    protected SelectCityPresenter initPresenter() {
        return new SelectCityPresenter();
    }

    @Override
    protected void initView() {
        initTitle("选择地址", true);
        mEtSearch = findViewById(R.id.et_search);
        recyclerView = findViewById(R.id.recyclerView);
    }

    private List<CityBean> mCityList;
    private boolean isLimitCity = true;
    private String limitCity;
    @Override
    protected void initData() {
        // Shows the empty state until the first tips arrive.
        showEmpty("空空如也~");
        limitCity = getIntent().getStringExtra("limitCity");
        // Limiting to a city is on unless the caller passed false.
        isLimitCity = getIntent().getBooleanExtra("isLimitCity", true);
        cityCode = MapManager.getInstance().getCurCityCode();
        mAdapter = new SearchAddressAdapter();
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, RecyclerView.VERTICAL));
        mEtSearch.addTextChangedListener(this);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SystemUtils.hideSoftKeyboard(SearchAddressActivity.this);
                Tip item = (Tip) adapter.getItem(position);
                // A tip without a point cannot be returned, so the tap does nothing and the screen
                // stays open.
                if (item == null || item.getPoint() == null) return;
                String address = item.getName();
                Intent intent = new Intent();
                intent.putExtra("lat", item.getPoint().getLatitude());
                intent.putExtra("lon", item.getPoint().getLongitude());
                intent.putExtra("district", item.getDistrict());
                intent.putExtra("address", address);
                // Joins district, address and name into one string, in that order.
                intent.putExtra("addressfull", item.getDistrict() + item.getAddress() + item.getName());
                // The first city whose name appears in the tip's district gives the code. For
                // example, district "AB" with list entries "A" and "B" picks "A". No match, or no
                // city list yet, returns an empty code.
                String cityCode = "";
                if (mCityList != null) {
                    for (int i = 0; i < mCityList.size(); i++) {
                        if (item.getDistrict().contains((mCityList.get(i).getName()))) {
                            cityCode = mCityList.get(i).getValue();
                            break;
                        }
                    }
                }
                intent.putExtra("cityCode", cityCode);
                // GrabFragment reads "lat", "lon" and "address" from this result.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        SystemUtils.showSoftInputFromWindow(SearchAddressActivity.this, mEtSearch);
        mPresenter.requestConfigData();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Whitespace-only input sends no request. Each other change sends its own async query, and
        // results land in onGetInputtips.
        String newText = s.toString().trim();
        if (!AMapUtil.IsEmptyOrNullString(newText)) {
            String newCity = null;
            if (isLimitCity) {
                newCity = !TextUtils.isEmpty(limitCity) ? limitCity : MapManager.getInstance().getCurFullCity();
            }
            InputtipsQuery inputquery = new InputtipsQuery(newText, newCity);
            // The limit flag is set even when newCity is null, that is when limiting is off.
            inputquery.setCityLimit(isLimitCity);//是否限制在城市内
            Inputtips inputTips = new Inputtips(this, inputquery);
            inputTips.setInputtipsListener(this);
            inputTips.requestInputtipsAsyn();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search_address;
    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        // An empty result shows a message without touching the adapter, and codes other than 1000
        // show an error toast.
        if (rCode == 1000) {// 正确返回
            if (tipList != null && !tipList.isEmpty()) {
                mAdapter.setNewData(tipList);
                showSuccess();
            } else {
                showEmpty("没有查询到您输入的地址");
            }
        } else {
            ToastUtil.showerror(this, rCode);
        }
    }

    @Override
    public void onGetCityList(List<CityBean> data) {
        // The click handler checks for null, so a tap before this arrives still returns a result,
        // with an empty city code.
        mCityList = data;
    }
}
