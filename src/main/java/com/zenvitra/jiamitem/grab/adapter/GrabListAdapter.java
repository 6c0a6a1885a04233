/*
 * Binds each order to a grab-list row showing type, district, start time, amount, distance from an
 * origin point, a grab button and bus and ride route summaries. Route results are looked up by
 * order number in two maps passed to the constructor. A caller can fill those maps and refresh the
 * adapter, and the next bind shows them. updateLocation sets the distance origin and rebinds every
 * row; while it is null, distance is measured from the map manager's current location.
 */
package com.zenvitra.jiamitem.grab.adapter;

import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteBusLineItem;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvitra.cache.MapManager;
import com.zenvitra.entity.Order;
import com.zenvitra.entity.UserInfo;
import com.zenvitra.jiamitem.R;
import com.zenvitra.util.MapUtils;
import com.zenvitra.util.UserManage;

import java.util.List;
import java.util.Map;

import utils.TimeDataUtils;

public class GrabListAdapter extends BaseQuickAdapter<Order, BaseViewHolder> {
    UserInfo userInfo = UserManage.getInstance().getLoginUserInfo();
    private LatLng latLng;
    private boolean isCurLoc;
    /**
     * Both maps are keyed by order number and read on every bind; the constructor stores the
     * caller's map references.
     */
    private Map<String, BusRouteResult> busRouteResultMap; //公交
    private Map<String, RideRouteResult> rideRouteResultMap; //骑行

    public GrabListAdapter(Map<String, BusRouteResult> busRouteResultMap, Map<String, RideRouteResult> rideRouteResultMap) {
        super(R.layout.item_grab_list);
        this.busRouteResultMap = busRouteResultMap;
        this.rideRouteResultMap = rideRouteResultMap;
    }

    /**
     * Empties the base adapter's backing list and redraws; the route maps are left as they are.
     */
    public void clearData() {
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * Passing null makes convert fall back to the map manager's current location again.
     */
    public void updateLocation(LatLng latLng) {
        this.latLng = latLng;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, Order item) {
        helper.setText(R.id.info_title, "服务类型：" + (TextUtils.isEmpty(item.getOrderTypeDesc()) ? "其他" : item.getOrderTypeDesc()));
        helper.setText(R.id.info_address, "地点：" + item.getDistrict());
        String time = item.getBeginTime();
        // Drops everything from the last colon on, so "10:30:00" shows as "10:30"; the start time
        // must contain a colon.
        time = time.substring(0, time.lastIndexOf(":"));
        helper.setText(R.id.info_time, "时间：" + time);
        helper.setText(R.id.info_rmb, "金额：￥" + item.getAmount());
        //距离当前位置距离 (from the picked address when there is one)
        int distance = MapUtils.getDistance(latLng != null ? latLng : MapManager.getInstance().getCurLatLng(), item.getLatitude(), item.getLongitude());
        // A distance of zero or less hides the label. Values under 1000 show in metres, and others
        // in whole kilometres by integer division, so 2500 shows as 2.
        if (distance > 0) {
            helper.setGone(R.id.tv_cur_distance, true);
            if (distance < 1000) {
                helper.setText(R.id.tv_cur_distance, "距当前位置：" + distance + "米");
            } else {
                helper.setText(R.id.tv_cur_distance, "距当前位置：" + distance / 1000 + "公里");
            }
        } else {
            helper.setGone(R.id.tv_cur_distance, false);
        }
        // Only orders with status 1 and an alliance id of 0 get an enabled grab button; every
        // other order shows as already grabbed and disabled.
        if (item.getOrderStatus() == 1 && item.getAllianceIds() == 0) {
            helper.setText(R.id.tv_grab, "抢单");
            helper.setEnabled(R.id.tv_grab, true);
        } else {
            helper.setText(R.id.tv_grab, "已抢");
            helper.setEnabled(R.id.tv_grab, false);
        }
        // In this adapter library, setGone with true makes the view visible, and
        // addOnClickListener sends taps on the button to the adapter's child-click listener.
        helper.setGone(R.id.tv_grab, true);
        helper.addOnClickListener(R.id.tv_grab);
        showBus(item.getOrderNum(), helper);
        showRide(item.getOrderNum(), helper);
    }

    /**
     * Uses only the first bus path; a missing result or an empty path list shows the placeholder
     * in both bus fields.
     */
    private void showBus(String orderNum, BaseViewHolder helper) {

        BusRouteResult busRouteResult = busRouteResultMap.get(orderNum);
        if (busRouteResult != null) {
            List<BusPath> paths = busRouteResult.getPaths();
            if (paths != null && !paths.isEmpty()) {
                BusPath busPath = paths.get(0);
                helper.setText(R.id.tv_bus, TimeDataUtils.second2Str(busPath.getDuration()) + "    " + MapUtils.formatDistance((long) busPath.getDistance()));
                List<BusStep> busSteps = busPath.getSteps();
                if (busSteps != null && !busSteps.isEmpty()) {
                    String lineName = "";

                    // Lines within one step are joined with "/", and an arrow goes before each
                    // later step that has lines. A leading "地铁" is removed and the text from the
                    // first "(" on is cut, so one step with "地铁1号线(A--B)" and "2路(X)" gives
                    // "1号线/2路".
                    for (int i = 0; i < busSteps.size(); i++) {
                        List<RouteBusLineItem> busLineItems = busSteps.get(i).getBusLines();
                        if ((i != 0) && (busLineItems.size() > 0)) {
                            lineName += "→";
                        }
                        for (int j = 0; j < busLineItems.size(); j++) {
                            String temp = busLineItems.get(j).getBusLineName();
                            if (temp.startsWith("地铁")) {
                                temp = temp.replace("地铁", "");
                            }
                            temp = temp.split("\\(")[0];
                            if (j == busLineItems.size() - 1) {
                                lineName += temp;
                            } else {
                                lineName += temp + "/";
                            }
                        }

                    }
                    helper.setText(R.id.tv_bus_line, lineName);
                } else {
                    helper.setText(R.id.tv_bus_line, "暂无");
                }

            } else {
                helper.setText(R.id.tv_bus, "暂无");
                helper.setText(R.id.tv_bus_line, "暂无");
            }
        } else {
            helper.setText(R.id.tv_bus, "暂无");
            helper.setText(R.id.tv_bus_line, "暂无");
        }
    }

    /**
     * Reads only the first riding path and shows its duration and formatted distance, or the
     * placeholder when there is no result or path.
     */
    private void showRide(String orderNum, BaseViewHolder helper) {
        RideRouteResult rideRouteResult = rideRouteResultMap.get(orderNum);
        if (rideRouteResult != null) {
            List<RidePath> rides = rideRouteResult.getPaths();
            if (rides != null && !rides.isEmpty()) {
                RidePath ridePath = rides.get(0);
                helper.setText(R.id.tv_ride, "电动车耗时：" + TimeDataUtils.second2Str(ridePath.getDuration()) + "    " + MapUtils.formatDistance((long) ridePath.getDistance()));

            } else {
                helper.setText(R.id.tv_ride, "电动车耗时：暂无");
            }
        } else {
            helper.setText(R.id.tv_ride, "电动车耗时：暂无");
        }
    }

}
