/*
 * Shows a month's customer consumption or commission records with a total at the top and pickers
 * for the month and the consumption kind. The type extra picks the title and which count field
 * fills the total. The month ("yyyy-MM") is held in mSelDate and the kind code in mSelType, and
 * every picker change re-requests the count from the presenter with both values. Results come back
 * through onGetInvitationUserCount, which rewrites the total, and onGetInviteConsumerAmountList,
 * which replaces the rows or shows the empty state.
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
import com.zenvitra.jiamitem.promotion.adapter.InviteConsumerIncomerRecordAdapter;
import com.zenvitra.jiamitem.promotion.fragment.PromotionDetailFragment;
import com.zenvitra.jiamitem.promotion.presenter.InviteConsumerIncomeRecordPresenter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import pickerview.PickerUils;
import pickerview.listener.OnOptionsSelectListener;
import pickerview.view.TimePickerView;

import utils.TimeDataUtils;

public class InviteConsumerIncomeRecordListActivity extends MvpActivity<InviteConsumerIncomeRecordPresenter> implements InviteConsumerIncomeRecordPresenter.InviteConsumerIncomeRecordView, View.OnClickListener {


    private InviteConsumerIncomerRecordAdapter mAdapter;
    private TextView mTvAmount;
    private TextView mTvDate;
    private TextView mTvType;
    /**
     * Month in "yyyy-MM" form, shared by both pickers so that changing one keeps the other's
     * choice.
     */
    private String mSelDate;
    /**
     * Kind code sent to the presenter; null means all kinds.
     */
    private String mSelType =null;
    private RecyclerView recyclerView;
    private String[] typeArr={"下单消费","购买储值卡"};
    /**
     * Picker entries are "全部" at index 0 followed by typeArr, so indices 1 and 2 are the two
     * typeArr labels.
     */
    private List<String> typeList =new ArrayList<>();
    private String title=" ";
    /**
     * year must be a "yyyy-MM" string, because initData parses it with that pattern.
     */
    public static void jumpTo(Context context, String year,int type){
        Intent intent =new Intent(context,InviteConsumerIncomeRecordListActivity.class);
        intent.putExtra("date",year);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }
    int  type ;
    @Override
    protected InviteConsumerIncomeRecordPresenter initPresenter() {
        return new InviteConsumerIncomeRecordPresenter();
    }

    @Override
    protected void initView() {
        // A missing extra defaults to TYPE_WORKER_ALLINCOME; a value matching neither constant
        // skips initTitle and leaves title as " ".
        type=    getIntent().getIntExtra("type",PromotionDetailFragment.TYPE_WORKER_ALLINCOME);
        if(type==PromotionDetailFragment.TYPE_WORKER_ALLINCOME){
            initTitle("客户消费记录",true);
            title="总消费(元)：";
        }else  if(type==PromotionDetailFragment.TYPE_WORKER_INCOME){
            initTitle("消费提成记录",true);
            title="总提成(元)：";
        }

        mTvAmount=findViewById(R.id.tv_amount);
        mTvDate=findViewById(R.id.tv_date);
        mTvType=findViewById(R.id.tv_type);
        mTvType.setVisibility(View.VISIBLE);
        recyclerView=findViewById(R.id.recyclerView);
        mLoadingLayout= (ViewGroup) findViewById(R.id.fl_data);
        // Shows the label with 0 until the count arrives.
        mTvAmount.setText(new SpanUtils().
                append(title).setForegroundColor(ContextCompat.getColor(this,R.color.black3)).
                append( "0").setForegroundColor(ContextCompat.getColor(this,R.color.c_27b2ff)).create());
        mTvDate.setOnClickListener(this);
        mTvType.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // typeList is filled here rather than in initView, so the kind picker depends on initData
        // having run.
        typeList.add("全部");
        for(String s:typeArr){
            typeList.add(s);
        }
        mAdapter =new InviteConsumerIncomerRecordAdapter();
        recyclerView.setAdapter(mAdapter);

        mSelDate = getIntent().getStringExtra("date");
        // Turns the "yyyy-MM" extra into the "yyyy年MM月" label.
        long time = TimeDataUtils.str2Long(mSelDate, "yyyy-MM");
        mTvDate.setText(TimeDataUtils.long2Str(time, "yyyy年MM月"));

        // The type goes to the presenter before the first request.
        mPresenter.setType(type);
        mSelType =null;
        mTvType.setText(typeList.get(0));
        // The first load always sends null as the kind, which matches the "全部" label set just
        // above.
        mPresenter.requestInvitationUserCount(mSelDate,  mSelType);

    }

    @Override
    public void onGetInvitationUserCount(InviteUserCountBean inviteUserCountBean) {
        if(inviteUserCountBean!=null){
            String countstr="0";
            // countstr stays "0" when type matches neither constant.
            if(type==PromotionDetailFragment.TYPE_WORKER_ALLINCOME){
                countstr= inviteUserCountBean.getConsumption();
            }else  if(type==PromotionDetailFragment.TYPE_WORKER_INCOME){
                countstr=inviteUserCountBean.getOmmission();
            }

            mTvAmount.setText(new SpanUtils().
                    append(title).setForegroundColor(ContextCompat.getColor(this,R.color.black3)).
                    append(countstr).setForegroundColor(ContextCompat.getColor(this,R.color.c_27b2ff)).create());
        }
    }

    @Override
    public void onGetInviteConsumerAmountList(List<InviteUserInfo> listBeans) {
        // A null or empty list shows the empty drawable; otherwise showSuccess runs and the rows
        // are replaced.
        if(listBeans!=null&&!listBeans.isEmpty()){
            showSuccess();
            mAdapter.setNewData(listBeans);
        }else{
            showEmpty(R.drawable.invite_empty,"");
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
                        // The first seven characters of the "yyyy-MM-dd HH:mm:ss" string give
                        // "yyyy-MM"; storing that value lets a later kind change reuse this month.
                        mSelDate=time.substring(0,7);
                        mPresenter.requestInvitationUserCount(mSelDate, mSelType);
                    }
                }, new boolean[]{true, true, false, false, false, false});
                break;
            case R.id.tv_type:
                PickerUils.showOptionsPicker(this,typeList, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        mTvType.setText(typeList.get(options1));
                        // Maps index to kind code: 0 becomes null (all), 1 ("下单消费") becomes "0", 2
                        // ("购买储值卡") becomes "2". The codes are not the indices.
                        if(options1==0){
                            mSelType =null;
                        }else if(options1==1){
                            mSelType ="0";
                        }else if(options1==2){
                            mSelType ="2";
                        }
                        // Re-requests with the stored month, so the month and kind filters
                        // combine.
                        mPresenter.requestInvitationUserCount(mSelDate, mSelType);
                    }
                });
                break;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_promotion_record_list;
    }
}
