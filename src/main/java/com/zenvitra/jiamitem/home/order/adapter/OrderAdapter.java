/*
 * Binds each Order to a list row: address, start time, service type, coloured status, the worker
 * count or pay, and a reject/cancel button whose label and visibility depend on enableCancel, the
 * expiry time and the order status. For orders still waiting to be dispatched or taken, the button
 * counts down to the expiry time using a CountDownTimer kept in the button's tag. The timer is
 * cancelled whenever the row is rebound, so recycled rows never run two timers. When a countdown
 * ends it posts an "eventmsg_reject_order_success" event on the default EventBus. Taps on the
 * reject and play buttons go to the adapter's child-click listener.
 */
package com.zenvitra.jiamitem.home.order.adapter;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvitra.baselib.base.BaseEventMsg;
import com.zenvitra.cache.GlobalData;
import com.zenvitra.datepicker.DateFormatUtils;
import com.zenvitra.entity.Order;
import com.zenvitra.entity.enumbean.OrderStatusEnum;
import com.zenvitra.jiamitem.R;

import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;

public class OrderAdapter extends BaseQuickAdapter<Order, BaseViewHolder> {

    /**
     * Chooses the content line: true shows the worker's pay, false shows the number of workers.
     */
    private boolean mIsMyOrder = false;

    public OrderAdapter(boolean isMyOrder) {
        super(R.layout.item_order_list);
        mIsMyOrder = isMyOrder;
    }

    @Override
    protected void convert(BaseViewHolder helper, Order item) {
        TextView tvAddress = helper.getView(R.id.info_address);
        TextView tvTime = helper.getView(R.id.info_time);
        TextView tvServerType = helper.getView(R.id.info_title);
        TextView tvServerStatus = helper.getView(R.id.info_status);
        TextView tvContent = helper.getView(R.id.info_content);
        TextView tvReject = helper.getView(R.id.tv_reject);

        // Rows are recycled, so a timer started for an earlier order may still be ticking on this
        // button; it is stopped before the row is reused.
        CountDownTimer tag = (CountDownTimer) tvReject.getTag();
        if (tag != null) {
            tag.cancel();
        }


        // enableCancel 1 forces a "取消" button and 2 hides it; any other value falls through to the
        // expiry and status rules.
        if (item.getEnableCancel() == 1) {
            tvReject.setVisibility(View.VISIBLE);
            tvReject.setText("取消");
        } else if (item.getEnableCancel() == 2) {
            tvReject.setVisibility(View.GONE);
        } else {
            // With no expiry time the button is a plain "退单" with no countdown.
            if (TextUtils.isEmpty(item.getExpiredTime())) {
                tvReject.setVisibility(View.VISIBLE);
                tvReject.setText("退单");
            } else {
                if (item.getOrderStatus() == OrderStatusEnum.UNDISPATCH.getKey() || item.getOrderStatus() == OrderStatusEnum.UNORDER.getKey()) {
                    tvReject.setVisibility(View.VISIBLE);
                    String expiredTime = item.getExpiredTime();
                    // The expiry string must match this pattern to be turned into epoch
                    // milliseconds.
                    long expiredTimeStamp = DateFormatUtils.str2Long(expiredTime, "yyyy-MM-dd HH:mm:ss");

                    // If the expiry has already passed, the button shows a plain label and no
                    // timer is started, so no event is posted.
                    if (expiredTimeStamp > System.currentTimeMillis()) {
                        // 有效时间内
                        CountDownTimer countDownTimer = new CountDownTimer(expiredTimeStamp - System.currentTimeMillis(), 1000L) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                tvReject.setText("退单（" + millisUntilFinished / 1000 + "S）");
                            }

                            @Override
                            public void onFinish() {
                                tvReject.setText("退单");
                                // 发送退单成功事件
                                EventBus.getDefault().post(new BaseEventMsg<>("eventmsg_reject_order_success"));
                            }
                        };

                        // The timer is stored on the view so the next bind of this row can cancel
                        // it.
                        tvReject.setTag(countDownTimer);

                        countDownTimer.start();
                    } else {
                        tvReject.setText("退单");
                    }
                } else if (item.getOrderStatus() == OrderStatusEnum.UNSIGN.getKey()
                        || item.getOrderStatus() == OrderStatusEnum.UNFEEDBACK.getKey()) {
                    tvReject.setVisibility(View.VISIBLE);
                    tvReject.setText("退单");
                } else {
                    tvReject.setVisibility(View.GONE);
                }
            }
        }

        // If the callback runs before getGlobalData returns, the next line overwrites its text
        // with getOrderTypeDesc. A later callback instead replaces that text with the cached map's
        // entry for the order type.
        GlobalData.getInstance().getGlobalData("orderTypeList_new", new GlobalData.GlobalDataCallback() {
            @Override
            public void onGetDataByKey(Object data) {
                LinkedHashMap<String, String> map = (LinkedHashMap<String, String>) data;
                tvServerType.setText("服务类型：" + map.get(item.getOrderType()));
            }
        });
        tvServerType.setText("服务类型：" + item.getOrderTypeDesc());
        tvAddress.setText("地点：" + item.getAddress());
        String beginTime = item.getBeginTime();
        // For a "yyyy-MM-dd HH:mm:ss" time this drops the first five characters (year and dash)
        // and everything from the last colon, leaving "MM-dd HH:mm".
        tvTime.setText("时间：" + beginTime.substring(5, beginTime.lastIndexOf(":")));

        // A signed-off order whose worker has not set out gets its own label in black3. Every
        // other order uses its status enum's name and colour.
        if (item.getOrderStatus() == OrderStatusEnum.UNSIGN.getKey() && item.getIsSetOut() == 0) {
            tvServerStatus.setText("未出发");
            helper.setTextColor(R.id.info_status, ContextCompat.getColor(mContext, R.color.black3));
        } else {
            helper.setTextColor(R.id.info_status, ContextCompat.getColor(mContext,
                    OrderStatusEnum.getEnumType(item.getOrderStatus()).getColorResId()));
            tvServerStatus.setText(OrderStatusEnum.getEnumType(item.getOrderStatus()).getName());
        }

        // 订单状态为 UNDISPATCH、UNORDER、UNSIGN、UNFEEDBACK 时，显示退单按钮
        // Only where enableCancel left the button to these rules: 1 and 2 decided it above.
        if (item.getEnableCancel() != 1 && item.getEnableCancel() != 2) {
            // This overrides the visibility chosen above. For example, an order with no expiry
            // time first gets a visible "退单" but is hidden here unless its status is one of these
            // four.
            switch (OrderStatusEnum.getEnumType(item.getOrderStatus())) {
                case UNDISPATCH:
                case UNORDER:
                case UNSIGN:
                case UNFEEDBACK:
                    tvReject.setVisibility(View.VISIBLE);
                    break;
                default:
                    tvReject.setVisibility(View.GONE);
                    break;
            }
        }

        // Registered even when the button is hidden, so the fragment or activity handles every
        // reject tap.
        helper.addOnClickListener(R.id.tv_reject);

        if (mIsMyOrder) {
            // With no starting price the wage alone is shown; otherwise the pay is shown as a
            // range from the starting price to getWeChatPrice.
            if (TextUtils.isEmpty(item.getStartingPrice())) {
                tvContent.setText("工人报酬：" + item.getWage());
            } else {
                tvContent.setText("工人报酬：" + item.getStartingPrice() + " - " + item.getWeChatPrice());
            }
        } else {
            tvContent.setText("工人数量：" + item.getWorkerNum());
        }

        // 展示播放按钮
        if (item.getOrderStatus() == OrderStatusEnum.UNFEEDBACK.getKey()) {
            boolean show = false;
            if (item.getWorkerList() != null) {
                for (int i = 0; i < item.getWorkerList().size(); i++) {
                    if (!TextUtils.isEmpty(item.getWorkerList().get(i).getCameraDeviceSerial())) {
                        show = true;
                        break;
                    }
                }
                if (show) {
                    helper.setGone(R.id.tv_play, true);
                    // The play click is only wired while the button is shown.
                    helper.addOnClickListener(R.id.tv_play);
                } else {
                    helper.setGone(R.id.tv_play, false);
                }
            } else {
                helper.setGone(R.id.tv_play, false);
            }
        } else {
            helper.setGone(R.id.tv_play, false);
        }
    }
}
