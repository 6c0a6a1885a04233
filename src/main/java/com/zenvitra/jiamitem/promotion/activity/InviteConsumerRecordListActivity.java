/*
 * Shows a month's referred-customer records with two counters at the top: scan count and
 * successful registrations. The "date" extra ("yyyy-MM") sets the month label and starts two
 * separate presenter requests, one for the counters and one for the customer list. The month
 * picker repeats both requests for the picked month. Results come back through
 * onGetInvitationUserCount, which rebuilds the counter text, and onGetInvitationConsumerList,
 * which fills the list or shows the empty state.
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
import com.zenvitra.entity.InviteUserCountBean;
import com.zenvitra.entity.InviteUserInfo;
import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.base.MvpActivity;
import com.zenvitra.jiamitem.promotion.adapter.InviteConsumerRecordAdapter;
import com.zenvitra.jiamitem.promotion.presenter.InviteConsumerRecordPresenter;

import java.util.Calendar;
import java.util.List;

import pickerview.PickerUils;
import pickerview.view.TimePickerView;

import utils.TimeDataUtils;

/**
 *  推荐客户记录
 */
public class InviteConsumerRecordListActivity extends MvpActivity<InviteConsumerRecordPresenter> implements InviteConsumerRecordPresenter.InviteConsumerRecordView, View.OnClickListener {


    private InviteConsumerRecordAdapter mAdapter;
    private TextView mTvAmount;
    private TextView mTvDate;
    private RecyclerView recyclerView;
    private String title=" ";
    /**
     * year must be "yyyy-MM", the pattern initData parses it with.
     */
    public static void jumpTo(Context context, String year){
        Intent intent =new Intent(context,InviteConsumerRecordListActivity.class);
        intent.putExtra("date",year);
        context.startActivity(intent);
    }
    @Override
    protected InviteConsumerRecordPresenter initPresenter() {
        return new InviteConsumerRecordPresenter();
    }

    @Override
    protected void initView() {
        getIntent().getIntExtra("type",1);
        initTitle("推荐客户记录",true);

        mTvAmount=findViewById(R.id.tv_amount);
        mTvDate=findViewById(R.id.tv_date);
        recyclerView=findViewById(R.id.recyclerView);
        mLoadingLayout= (ViewGroup) findViewById(R.id.fl_data);
        // Both counters start at 0; the same four-part span is rebuilt with real values in
        // onGetInvitationUserCount.
        mTvAmount.setText(new SpanUtils().
                append("微信扫码(次)：").setForegroundColor(ContextCompat.getColor(this,R.color.black3)).
                append( "0").setForegroundColor(ContextCompat.getColor(this,R.color.c_27b2ff)).
                append("    成功注册(人)：").setForegroundColor(ContextCompat.getColor(this,R.color.black3)).
                append( "0").setForegroundColor(ContextCompat.getColor(this,R.color.c_27b2ff)).create());
        mTvDate.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        mAdapter =new InviteConsumerRecordAdapter();
        recyclerView.setAdapter(mAdapter);
        String date = getIntent().getStringExtra("date");
        long time = TimeDataUtils.str2Long(date, "yyyy-MM");
        mTvDate.setText(TimeDataUtils.long2Str(time, "yyyy年MM月"));
        // Counters and list are fetched separately, and each result updates only its own part of
        // the screen.
        mPresenter.requestInvitationUserCount(date);
        mPresenter.requestInviteConsumer(date);

    }

    @Override
    public void onGetInvitationConsumerList(List<InviteUserInfo> listBeans) {
        // A null or empty list shows the empty drawable and keeps the adapter's earlier rows;
        // otherwise the rows are replaced and then showSuccess runs.
        if(listBeans!=null&&!listBeans.isEmpty()){
            mAdapter.setNewData(listBeans);
            showSuccess();
        }else{
            showEmpty(R.drawable.invite_empty,"");
        }
    }

    @Override
    public void onGetInvitationUserCount(InviteUserCountBean inviteUserCountBean) {
        // A null bean keeps the counters as they are.
        if(inviteUserCountBean!=null){

            // Appending +"" turns each count into text for the span.
            mTvAmount.setText(new SpanUtils().
                    append("微信扫码(次)：").setForegroundColor(ContextCompat.getColor(this,R.color.black3)).
                    append( inviteUserCountBean.getRecommended()+"").setForegroundColor(ContextCompat.getColor(this,R.color.c_27b2ff)).
                    append("    成功注册(人)：").setForegroundColor(ContextCompat.getColor(this,R.color.black3)).
                    append( inviteUserCountBean.getRegister()+"").setForegroundColor(ContextCompat.getColor(this,R.color.c_27b2ff)).create());

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_date:
                PickerUils.showTimePicker(this, Calendar.getInstance().get(Calendar.YEAR) - 2019, 0, 0L, new PickerUils.PickerCallBack() {
                    @Override
                    public void timeCallBack(String time, TimePickerView timePickerView) {
                        long timel = DateFormatUtils.str2Long(time, "yyyy-MM-dd HH:mm:ss");
                        mTvDate.setText(DateFormatUtils.long2Str(timel, "yyyy年MM月"));
                        timePickerView.dismiss();
                        // The picked month is not kept in a field; both requests get the "yyyy-MM"
                        // cut from the "yyyy-MM-dd HH:mm:ss" string.
                        mPresenter.requestInvitationUserCount(time.substring(0,7));
                        mPresenter.requestInviteConsumer(time.substring(0,7));
                    }
                }, new boolean[]{true, true, false, false, false, false});
                break;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_promotion_record_list;
    }
}
