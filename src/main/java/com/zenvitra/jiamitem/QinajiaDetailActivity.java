/*
 * Read-only leave details screen. Every value comes from intent extras set by the caller, and
 * initData does nothing. The leave type code picks a label. For weekly (3) and monthly (4) types
 * it also formats the comma-separated rule into weekday names or day-of-month labels and shows the
 * rule row; types 1 and 2 hide that row. Both title buttons finish the activity.
 */
package com.zenvitra.jiamitem;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvitra.jiamitem.base.BaseActivity;

public class QinajiaDetailActivity extends BaseActivity implements View.OnClickListener{
    ImageButton title_left_img_btn;
    TextView title_text;
    Button title_left_btn;
    TextView begintime;
    TextView endtime;
    TextView qingjiatype;
    TextView qingjiarule;
    TextView qingjiareason;
    TextView ispizhun;
    RelativeLayout beizhull;
    /**
     * Index 0 is Monday, so weekly rule values 1 to 7 map to index value minus 1.
     */
    String[] week = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    @Override
    protected void initView() {

        title_left_img_btn = (ImageButton) findViewById(R.id.title_left_img_btn);
        title_text = (TextView)findViewById(R.id.title_text);
        title_left_btn= (Button) findViewById(R.id.title_left_btn);
        title_text.setText("请假详情");
        title_left_img_btn.setVisibility(View.VISIBLE);
        title_left_img_btn.setOnClickListener(this);
        title_left_btn.setOnClickListener(this);
        begintime = (TextView) findViewById(R.id.begintime);
        endtime = (TextView) findViewById(R.id.endtime);
        qingjiatype = (TextView) findViewById(R.id.qingjiatype);
        qingjiarule = (TextView) findViewById(R.id.qingjiarule);
        qingjiareason = (TextView) findViewById(R.id.qingjiareason);
        ispizhun = (TextView) findViewById(R.id.ispizhun);
        beizhull = (RelativeLayout) findViewById(R.id.beizhull);

        Intent intent = getIntent();

        if(intent != null){
            String btime = intent.getStringExtra("begintime");
            String etime = intent.getStringExtra("endtime");
            // The default 0 matches no branch, which leaves the type text and the rule row as the
            // layout sets them.
            int qingjiatypeposition = intent.getIntExtra("qingjiatype",0);
            String qjrule = intent.getStringExtra("qingjiarule");
            String qjreason=  intent.getStringExtra("qingjiareason");
            int isPizhun = intent.getIntExtra("ispizhun",0);

            begintime.setText(btime);
            endtime.setText(etime);

            if(qingjiatypeposition == 1){
                beizhull.setVisibility(View.GONE);
                qingjiatype.setText("单次");

            }else if(qingjiatypeposition == 2){
                beizhull.setVisibility(View.GONE);
                qingjiatype.setText("天");

            }else if(qingjiatypeposition == 3){
                beizhull.setVisibility(View.VISIBLE);
                qingjiatype.setText("周");
                // Example: rule "1,3,5" gives the Monday, Wednesday and Friday names joined by
                // commas. A value that is not a number, or is outside 1 to 7, throws.
                String[] strs = qjrule.split(",");
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < strs.length; i++) {
                    if (i == strs.length - 1) {
                        builder.append(week[Integer.parseInt(strs[i]) - 1]);

                    } else {
                        builder.append(week[Integer.parseInt(strs[i]) - 1] + ",");
                    }
                }


                qingjiarule.setText(builder.toString());
                // The line count is the entry count divided by 5 in integers, with a minimum of 1:
                // 3 entries give 1, 7 give 1 and 10 give 2.
                int num = strs.length / 5;

                if(num == 0){
                    qingjiarule.setLines(1);
                }else{
                    qingjiarule.setLines(num);
                }


            }else if(qingjiatypeposition == 4){
                beizhull.setVisibility(View.VISIBLE);
                qingjiatype.setText("月");
                // Example: rule "1,15" becomes "1号,15号", with the day-of-month suffix on each
                // entry.
                String[] strs = qjrule.split(",");
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < strs.length; i++) {
                    if (i == strs.length - 1) {
                        builder.append(strs[i] + "号");

                    } else {
                        builder.append(strs[i] + "号" + ",");
                    }
                }

                qingjiarule.setText(builder.toString());
                int num = strs.length / 5;

                if(num == 0){
                    qingjiarule.setLines(1);
                }else{
                    qingjiarule.setLines(num);
                }

            }
            qingjiareason.setText(qjreason);
            // Code 1 shows not approved and 2 shows approved. Any other value, including the
            // default 0, leaves the view text as the layout sets it.
            if(isPizhun == 1){
                ispizhun.setText("未批准");
            }else if(isPizhun == 2){
                ispizhun.setText("已批准");
            }

        }

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_qinajia_detail;
    }

    @Override
    public void onClick(View view) {
        // Both title buttons simply close the screen without setting a result.
        if (view.getId() == R.id.title_left_btn) {
            finish();
        } else if(view.getId()==R.id.title_left_img_btn){
            finish();
        }
    }
}
