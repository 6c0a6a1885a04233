/*
 * Shows a month's worker pay or pay-commission records, as chosen by the type extra, with a total
 * at the top and a month picker. One presenter request per month returns an InviteWorkerDetail
 * that carries both the rows and the totals. onGetInvitationWorker fills the list or the empty
 * state and then writes the total matching the type. The type is read in initView and passed to
 * the adapter in initData.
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
import com.zenvitra.jiamitem.promotion.adapter.InviteWorkeIncomerRecordAdapter;
import com.zenvitra.jiamitem.promotion.fragment.PromotionDetailFragment;
import com.zenvitra.jiamitem.promotion.presenter.InviteWorkerRecordPresenter;

import java.util.Calendar;

import pickerview.PickerUils;
import pickerview.view.TimePickerView;

import utils.TimeDataUtils;

public class InviteWorkerIncomeRecordListActivity extends MvpActivity<InviteWorkerRecordPresenter> implements InviteWorkerRecordPresenter.InviteWorkerRecordView, View.OnClickListener {


    private InviteWorkeIncomerRecordAdapter mAdapter;
    private TextView mTvAmount;
    private TextView mTvDate;
    private RecyclerView recyclerView;
    private String title=" ";

    /**
     * year must be "yyyy-MM"; type picks the title and the total field, and it is also given to
     * the adapter.
     */
    public static void jumpTo(Context context, String year, int type){
        Intent intent =new Intent(context,InviteWorkerIncomeRecordListActivity.class);
        intent.putExtra("date",year);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }
    int  type ;
    @Override
    protected InviteWorkerRecordPresenter initPresenter() {
        return new InviteWorkerRecordPresenter();
    }

    @Override
    protected void initView() {
        // A missing extra defaults to 1; a value matching neither TYPE_WORKER constant skips
        // initTitle and keeps title as " ".
        type=    getIntent().getIntExtra("type",1);
        if(type==PromotionDetailFragment.TYPE_WORKER_ALLINCOME){
            initTitle("工人报酬记录",true);
            title="总报酬(元)：";
        }else  if(type==PromotionDetailFragment.TYPE_WORKER_INCOME){
            initTitle("报酬提成记录",true);
            title="总提成(元)：";
        }
        mTvAmount=findViewById(R.id.tv_amount);
        mTvDate=findViewById(R.id.tv_date);
        recyclerView=findViewById(R.id.recyclerView);
        mLoadingLayout= (ViewGroup) findViewById(R.id.fl_data);
        // Shows the label with 0 until the detail arrives.
        mTvAmount.setText(new SpanUtils().append(title).setForegroundColor(ContextCompat.getColor(this,R.color.black3)).append( "0").setForegroundColor(ContextCompat.getColor(this,R.color.c_27b2ff)).create());
        mTvDate.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Relies on type having already been set in initView.
        mAdapter =new InviteWorkeIncomerRecordAdapter(type);
        recyclerView.setAdapter(mAdapter);
        String date = getIntent().getStringExtra("date");
        long time = TimeDataUtils.str2Long(date, "yyyy-MM");
        mTvDate.setText(TimeDataUtils.long2Str(time, "yyyy年MM月"));
        // One request covers both the list and the total.
        mPresenter.requestInvitationWorker(date);
    }

    @Override
    public void onGetInvitationWorker(InviteWorkerDetail workerDetail) {
        // A null detail leaves both the list and the total as they were.
        if(workerDetail!=null){
            // An empty list still lets the total below be updated.
            if(workerDetail.getWorkerIncomeList()!=null&&!workerDetail.getWorkerIncomeList().isEmpty()){
                showSuccess();
                mAdapter.setNewData(workerDetail.getWorkerIncomeList());
            }else{
                showEmpty(R.drawable.invite_empty,"");
            }
            String countStr="0";
            // countStr stays "0" if type matches neither constant.
            if(type==PromotionDetailFragment.TYPE_WORKER_ALLINCOME){
                countStr= workerDetail.getWorkerAllIncome();
            }else  if(type==PromotionDetailFragment.TYPE_WORKER_INCOME){
                countStr=workerDetail.getWorkerIncome();
            }
            mTvAmount.setText(new SpanUtils().
                    append(title).setForegroundColor(ContextCompat.getColor(this,R.color.black3)).
                    append( countStr).setForegroundColor(ContextCompat.getColor(this,R.color.c_27b2ff)).create());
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
                        // The month is cut to "yyyy-MM" from the picker's "yyyy-MM-dd HH:mm:ss"
                        // string and is not stored.
                        mPresenter.requestInvitationWorker(time.substring(0,7));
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
