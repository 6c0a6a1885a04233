/*
 * Shows a paged list of orders that can be grabbed, filtered by an optional picked location and
 * time, and sends a grab request when a row's grab button is tapped. A pull-to-refresh, a location
 * event, a filter change, a retry or a grab outcome resets page to 1 and asks the presenter for
 * the list. Results arrive in updateList, which replaces the rows, or in loadMore, which appends
 * them. For each order the fragment starts async bus and ride route searches from a start point to
 * the order. MyRouteSeachListener stores those results in two maps keyed by order number, which
 * the adapter was given when it was built.
 */
package com.zenvitra.jiamitem.grab;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvitra.baselib.base.BaseEventMsg;
import com.zenvitra.baselib.utils.LogUtils;
import com.zenvitra.cache.MapManager;
import com.zenvitra.entity.Order;
import com.zenvitra.entity.UserInfo;
import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.base.LazyLoadFragment;
import com.zenvitra.jiamitem.grab.adapter.GrabListAdapter;
import com.zenvitra.jiamitem.grab.presenter.GrabPresenter;
import com.zenvitra.jiamitem.home.order.OrderActivity;
import com.zenvitra.util.TimeStampUtil;
import com.zenvitra.util.ToastUtil;
import com.zenvitra.util.UserManage;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pickerview.PickerUils;
import pickerview.view.TimePickerView;

/**
 * Receives the GrabView list and grab callbacks, and handles clicks on the address, time and reset
 * controls.
 */
public class GrabFragment extends LazyLoadFragment<GrabPresenter> implements GrabPresenter.GrabView, View.OnClickListener {
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Last page shown. It resets to 1 on refresh and goes up by one when a load-more brings rows,
     * so a load-more that fails or returns nothing asks for the same page next time.
     */
    private int page = 1;
    private Button btnReset;

    /**
     * The argument bundle is empty, so every instance starts with no filters.
     */
    public static GrabFragment newInstance() {
        Bundle bundle = new Bundle();
        GrabFragment fragment = new GrabFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Does nothing here. The first request comes from refreshData, the location event, retry or
     * pull-to-refresh.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected void initView(View view) {
        initTitle(view);
        mTitleText.setText("抢单");

        recyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // Assigns the inherited mLoadingLayout field, which this class does not declare.
        mLoadingLayout = view.findViewById(R.id.fl_load);
        tvSelAddress = view.findViewById(R.id.tv_sel_address);
        tvSelTime = view.findViewById(R.id.tv_sel_time);
        btnReset = view.findViewById(R.id.btn_reset);

        tvSelTime.setOnClickListener(this);
        tvSelAddress.setOnClickListener(this);
        btnReset.setOnClickListener(this);
    }

    /**
     * Route results keyed by order number, filled by MyRouteSeachListener and handed to the
     * adapter in initData.
     */
    private Map<String, BusRouteResult> busRouteResultMap;
    private Map<String, RideRouteResult> rideRouteResultMap;

    @Override
    protected void initData() {
        // Both maps must exist before the adapter is built, because its constructor receives them.
        busRouteResultMap = new HashMap<>();
        rideRouteResultMap = new HashMap<>();
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), RecyclerView.VERTICAL));
        mAdapter = new GrabListAdapter(busRouteResultMap, rideRouteResultMap);
        recyclerView.setAdapter(mAdapter);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Asks for the next page; loadMore advances page once that page brings rows.
                requestList(page + 1);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh always starts again from page 1, whatever load-more reached.
                page = 1;
                requestList(page);
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Reacts only to the grab button. If the login user has an empty number, it shows
                // a toast and sends no grab request.
                if (view.getId() == R.id.tv_grab) {
                    UserInfo loginUserInfo = UserManage.getInstance().getLoginUserInfo();
                    if (TextUtils.isEmpty(loginUserInfo.getNumber())) {
                        ToastUtil.show("没有归属信息，请联系客服");
                    } else {
                        mPresenter.grabOrder((Order) adapter.getItem(position));
                    }
                }
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping anywhere else on a row opens the detail screen for that order.
                GrabDetailActivity.start(getContext(), (Order) adapter.getItem(position));
            }
        });
    }

    @Override
    protected boolean isUseEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetLocation(BaseEventMsg msg) {
        String type = msg.getType();
        switch (type) {
            case "eventmsg_get_location":
                LogUtils.d("location", "定位成功");
                page = 1;
                requestList(1);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_grab;
    }

    @Override
    protected GrabPresenter initPresenter() {
        return new GrabPresenter();
    }

    /**
     * Holds the hasNext flag from the latest updateList or loadMore.
     */
    boolean mIsHasNext = true;

    private void requestList(int page) {
        // Skips the request while the presenter is not yet created. Otherwise it passes the
        // current latLng and selTime filters, which are both null after a reset.
        if (mPresenter == null) return;
        mPresenter.getList(page, latLng, selTime);
    }

    GrabListAdapter mAdapter;

    /**
     * Refresh time as "HH:mm", for example "14:05". It starts at creation and is set again on each
     * first-page result for the empty message.
     */
    String time = TimeStampUtil.formatDatas("HH:mm", System.currentTimeMillis());

    @Override
    public void updateList(List<Order> data, boolean hasNext) {
        mIsHasNext = hasNext;
        if (data != null) {
            LatLonPoint start;
            if (latLng != null) {
                start = new LatLonPoint(latLng.latitude, latLng.longitude);
            } else if (MapManager.getInstance().getCurLatLng() != null) {
                LatLng curLatLng = MapManager.getInstance().getCurLatLng();
                start = new LatLonPoint(curLatLng.latitude, curLatLng.longitude);
            } else {
                UserInfo loginUserInfo = UserManage.getInstance().getLoginUserInfo();
                start = new LatLonPoint(loginUserInfo.getLatitude(), loginUserInfo.getLongitude());
            }

            // Clears old route results before new searches start, so rows of the new page only
            // show routes searched for them.
            busRouteResultMap.clear();
            rideRouteResultMap.clear();

            for (int i = 0; i < data.size(); i++) {
                Order orderBean = data.get(i);
                LatLonPoint end = new LatLonPoint(orderBean.getLatitude(), orderBean.getLongitude());
                // Each order gets its own RouteSearch and listener, so a result can be filed under
                // that order's number.
                RouteSearch routeSearch = new RouteSearch(getContext());
                routeSearch.setRouteSearchListener(new MyRouteSeachListener(orderBean));
                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start, end);
                //公交
                RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, 0,
                        MapManager.getInstance().getCurCity(), 1);
                routeSearch.calculateBusRouteAsyn(query);

                //骑行
                RouteSearch.RideRouteQuery rideRouteQuery = new RouteSearch.RideRouteQuery(fromAndTo);
                routeSearch.calculateRideRouteAsyn(rideRouteQuery);
            }

            // Replaces the adapter rows, unlike loadMore, which appends.
            mAdapter.setNewData(data);
        }
        refreshLayout.finishRefresh();
        time = TimeStampUtil.formatDatas("HH:mm", System.currentTimeMillis());
        showEmpty(mAdapter.getData(), "没有更多数据");
        // Builds the empty message from the grab_empty string with the refresh time just taken.
        showEmpty(mAdapter.getData(), getString(R.string.grab_empty, time));
    }

    @Override
    public void loadMore(List<Order> data, boolean hasNext) {
        mIsHasNext = hasNext;
        if (data != null && !data.isEmpty()) {
            LatLonPoint start;
            if (latLng != null) {
                start = new LatLonPoint(latLng.latitude, latLng.longitude);
            } else if (MapManager.getInstance().getCurLatLng() != null) {
                LatLng curLatLng = MapManager.getInstance().getCurLatLng();
                start = new LatLonPoint(curLatLng.latitude, curLatLng.longitude);
            } else {
                UserInfo loginUserInfo = UserManage.getInstance().getLoginUserInfo();
                start = new LatLonPoint(loginUserInfo.getLatitude(), loginUserInfo.getLongitude());
            }

            for (int i = 0; i < data.size(); i++) {
                Order orderBean = data.get(i);
                LatLonPoint end = new LatLonPoint(orderBean.getLatitude(), orderBean.getLongitude());
                RouteSearch routeSearch = new RouteSearch(getContext());
                routeSearch.setRouteSearchListener(new MyRouteSeachListener(orderBean));
                RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start, end);
                //公交
                RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, 0,
                        MapManager.getInstance().getCurCity(), 1);
                routeSearch.calculateBusRouteAsyn(query);

                //骑行
                RouteSearch.RideRouteQuery rideRouteQuery = new RouteSearch.RideRouteQuery(fromAndTo);
                routeSearch.calculateRideRouteAsyn(rideRouteQuery);
            }
            mAdapter.addData(data);
            // Advances only after rows were added. For example, page 2 becomes 3, and the next
            // onLoadMore asks for 4.
            page++;
        } else {
            ToastUtil.show("没有更多数据了");
        }
        refreshLayout.finishLoadMore();
        showEmpty(mAdapter.getData(), "没有更多数据");
    }

    @Override
    public void onGrabSuccess(Order order) {
        page = 1;
        mPresenter.getList(page, latLng, selTime);
        Intent intent = new Intent(getContext(), OrderActivity.class);
        startActivity(intent);
    }

    @Override
    public void onGrabByOther(Order order) {
        page = 1;
        mPresenter.getList(page, latLng, selTime);
    }

    @Override
    public void onFailed(Throwable throwable) {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        super.onFailed(throwable);
    }

    @Override
    public void retry() {
        super.retry();
        page = 1;
        requestList(page);
    }

    /**
     * Shows loading first. If MapManager already has a location, page 1 is requested now.
     * Otherwise location starts, and onGetLocation loads page 1 when the location event arrives.
     */
    public void refreshData() {
        LogUtils.d("aaaaa", "refreshData");
        showLoading();
        if (MapManager.getInstance().isGetLocation()) {
            LogUtils.d("location", "已定位");
            page = 1;
            requestList(1);
        } else {
            LogUtils.d("location", "未定位");
            MapManager.getInstance().startLocation(getActivity());
        }
    }

    /**
     * Time filter as returned by the picker in "yyyy-MM-dd HH:mm".
     */
    private String selTime;
    /**
     * Address filter from SearchAddressActivity, null when none is picked.
     */
    LatLng latLng;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sel_address:
                // Request code 1001 is the one onActivityResult checks for.
                SearchAddressActivity.jumpToForResult(this, 1001);
                break;
            case R.id.tv_sel_time:
                PickerUils.showTimePicker(getContext(), 0, 1, new PickerUils.PickerCallBack() {
                    @Override
                    public void timeCallBack(String timeDate, TimePickerView pv) {
                        selTime = timeDate;
                        // substring(5) drops the year and its dash, so the label shows "MM-dd
                        // HH:mm".
                        tvSelTime.setText(selTime.substring(5));
                        refreshData();
                        pv.dismiss();
                    }
                }, "yyyy-MM-dd HH:mm", false, true, true, true, true, false);
                break;
            case R.id.btn_reset:
                // Clears both filters, their labels and the adapter's location, then reloads.
                // requestList then sends null filters.
                selTime = null;
                latLng = null;
                tvSelAddress.setText("");
                tvSelTime.setText("");
                mAdapter.updateLocation(null);
                refreshData();
                break;
            default:
                break;
        }
    }

    private TextView tvSelAddress;
    private TextView tvSelTime;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request 1001 with RESULT_OK. Missing "lat" or "lon" extras become 0, and
        // the adapter is told the new location before the reload.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            latLng = new LatLng(data.getDoubleExtra("lat", 0),
                    data.getDoubleExtra("lon", 0));
            tvSelAddress.setText(data.getStringExtra("address"));
            mAdapter.updateLocation(latLng);
            refreshData();
        }
    }

    /**
     * Bound to one order. Each bus or ride result is stored under that order's number whatever the
     * result code, then the whole list is redrawn.
     */
    public class MyRouteSeachListener implements RouteSearch.OnRouteSearchListener {
        Order orderBean;

        public MyRouteSeachListener(Order orderBean) {
            this.orderBean = orderBean;
        }

        @Override
        public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
            busRouteResultMap.put(orderBean.getOrderNum(), busRouteResult);
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {
            rideRouteResultMap.put(orderBean.getOrderNum(), rideRouteResult);
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

        }

        @Override
        public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

        }
    }

}
