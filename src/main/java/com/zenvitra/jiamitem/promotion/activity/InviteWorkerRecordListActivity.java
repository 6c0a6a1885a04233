/*
 * Shows one month of worker invitations, with a list of records and two counters for QR scans and
 * successful registrations. jumpTo carries a "yyyy-MM" month in the intent. initView binds the
 * views and shows zero counters, and initData, which uses the views set there, shows the month and
 * asks the presenter for data. onGetInvitationWorker fills the list and counters. Picking a new
 * month in the date picker sends the same presenter request again, so every load ends in
 * onGetInvitationWorker.
 */
package com.zenvitra.jiamitem.promotion.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SpanUtils;
import com.zenvitra.datepicker.DateFormatUtils;
import com.zenvitra.entity.InviteWorkerDetail;
import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.base.MvpActivity;
import com.zenvitra.jiamitem.promotion.adapter.InviteWorkerRecordAdapter;
import com.zenvitra.jiamitem.promotion.presenter.InviteWorkerRecordPresenter;

import java.util.Calendar;

import pickerview.PickerUils;
import pickerview.view.TimePickerView;

import utils.TimeDataUtils;

/**
 * 推荐工人记录
 */
public class InviteWorkerRecordListActivity extends MvpActivity<InviteWorkerRecordPresenter> implements InviteWorkerRecordPresenter.InviteWorkerRecordView, View.OnClickListener {
    private TextView mTvAmount,mTvDate;
    private RecyclerView recyclerView;
    private InviteWorkerRecordAdapter mAdapter;

    /**
     * The month must be in "yyyy-MM" form, since initData parses it with that pattern and sends
     * the raw string to the presenter.
     */
    public static void jumpTo(Context context, String date) {
        Intent intent = new Intent(context, InviteWorkerRecordListActivity.class);
        intent.putExtra("date",date);
        context.startActivity(intent);
    }

    @Override
    protected InviteWorkerRecordPresenter initPresenter() {
        return new InviteWorkerRecordPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_promotion_record_list;
    }

    @Override
    protected void initView() {
        initTitle("推荐工人记录",true);
        mTvAmount = findViewById(R.id.tv_amount);
        mTvDate = findViewById(R.id.tv_date);
        recyclerView = findViewById(R.id.recyclerView);
        mLoadingLayout=findViewById(R.id.fl_data);
        mTvDate.setOnClickListener(this);
        // Zero placeholders until the result arrives; onGetInvitationWorker rebuilds the same four
        // coloured spans with the real values.
        mTvAmount.setText(new SpanUtils()
                .append("微信扫码(次)：").setForegroundColor(ContextCompat.getColor(this, R.color.black3))
                .append("0").setForegroundColor(ContextCompat.getColor(this, R.color.c_27b2ff))
                .append("    成功注册(人)：").setForegroundColor(ContextCompat.getColor(this, R.color.black3))
                .append("0").setForegroundColor(ContextCompat.getColor(this, R.color.c_27b2ff))
                .create());
    }

    @Override
    protected void initData() {
        mAdapter = new InviteWorkerRecordAdapter();
        recyclerView.setAdapter(mAdapter);
        String date = getIntent().getStringExtra("date");
        // The parsed value is used only for the header text, e.g. "2021-03" is shown as
        // "2021年03月"; the presenter still gets the original string.
        long mill = TimeDataUtils.str2Long(date, "yyyy-MM");
        mTvDate.setText(TimeDataUtils.long2Str(mill, "yyyy年MM月"));
        mPresenter.requestInvitationWorker(date);
    }

    @Override
    public void onGetInvitationWorker(InviteWorkerDetail result) {
        // A null result changes nothing, so the list and the counters keep their earlier content.
        if (result != null) {
            if (result.getList() != null&&!result.getList().isEmpty()){
                showSuccess();
                mAdapter.setNewData(result.getList());
            }else{
                // A null or empty list shows the empty state instead of the list, but the counters
                // below are still updated.
                showEmpty(R.drawable.invite_empty,"");
            }
            mTvAmount.setText(new SpanUtils()
                    .append("微信扫码(次)：").setForegroundColor(ContextCompat.getColor(this, R.color.black3))
                    .append(result.getRecommended()+"").setForegroundColor(ContextCompat.getColor(this, R.color.c_27b2ff))
                    .append("    成功注册(人)：").setForegroundColor(ContextCompat.getColor(this, R.color.black3))
                    .append(result.getWorkerNum()+"").setForegroundColor(ContextCompat.getColor(this, R.color.c_27b2ff))
                    .create());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_date:
                Calendar now = Calendar.getInstance();
                final int year = now.get(Calendar.YEAR);
                // The six flags turn on only the first two picker columns, matching the
                // year-and-month text shown in the header.
                PickerUils.showTimePicker(this, year - 2019, 0, 0L, new PickerUils.PickerCallBack() {
                    @Override
                    public void timeCallBack(String timeString, TimePickerView builder) {
                        // The picker returns a full timestamp, e.g. "2021-03-01 00:00:00"; it is
                        // reformatted here for display, and substring(0,7) below cuts it to
                        // "2021-03", the same form jumpTo takes.
                        long mill = DateFormatUtils.str2Long(timeString, "yyyy-MM-dd HH:mm:ss");
                        mTvDate.setText(DateFormatUtils.long2Str(mill, "yyyy年MM月"));
                        // The picker is closed before the new request, so the reload happens with
                        // the dialog already gone.
                        builder.dismiss();
                        mPresenter.requestInvitationWorker(timeString.substring(0,7));
                    }
                }, new boolean[]{true, true, false, false, false, false});
                break;
            default:
                break;
        }
    }
}
