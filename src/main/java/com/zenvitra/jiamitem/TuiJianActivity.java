/*
 * Collects a person's details on one form (name, height, weight, ID number, phone, current
 * address, native place, sex from a spinner and a birth date from a date picker) and submits them
 * to the server as a Worker record. initView looks up the views and the logged-in user, and
 * onClick checks every text field for emptiness before AddWorkerMethod runs. That method shows a
 * progress dialog and, on a new thread, builds the Worker, posts it as Gson JSON and reads code
 * and msg from the reply. A success code sets RESULT_BACK and finishes the activity; failures
 * close the dialog and toast a message.
 */
package com.zenvitra.jiamitem;

import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zenvitra.baselib.data.Constant;
import com.zenvitra.datepicker.CustomDatePicker;
import com.zenvitra.datepicker.DateFormatUtils;
import com.zenvitra.entity.UserInfo;
import com.zenvitra.entity.Worker;
import com.zenvitra.jiamitem.base.BaseActivity;
import com.zenvitra.util.LoaddataFromServer_hy;
import com.zenvitra.util.NetUtils;
import com.zenvitra.util.UrlUtil;
import com.zenvitra.util.UserManage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.angmarch.views.NiceSpinner;
import org.json.JSONException;
import org.json.JSONObject;

public class TuiJianActivity extends BaseActivity implements View.OnClickListener{

    private TextView title_text;
    ImageButton title_left_img_btn;
    Button next;
    UserInfo loginInfo;
    //基本信息
    EditText nameedit,phoneedit,weightedit,heightedit,idcardedit,jiguantext,nowaddresstext;
    NiceSpinner niceSpinner;
    /**
     * Result code handed back to the caller after the server accepts the record; the back button
     * finishes without setting any result.
     */
    public static final int RESULT_BACK = 10;
    /**
     * Shows the chosen birth date; besides display, its text is the source of the birth year sent
     * with the record, and the picker opens on its current value.
     */
    private TextView mTvSelectedTimestart;
    private CustomDatePicker mTimerPickerstart;
    LinearLayout ll_date;
    /**
     * Created on each submit in AddWorkerMethod, and dismissed on a server error, on a JSON
     * failure or in finish.
     */
    ProgressDialog dialog;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_tui_jian;
    }

    @Override
    protected void initView() {
        // Read once here; the posting thread later takes its city code and passes the whole object
        // to the HTTP helper.
        loginInfo= UserManage.getInstance().getLoginUserInfo();
        niceSpinner = (NiceSpinner) findViewById(R.id.nice_spinner);
        // The spinner text is compared against a literal in AddWorkerMethod, so these labels must
        // match the string tested there.
        List<String> dataset = new LinkedList<>(Arrays.asList("女", "男"));
        niceSpinner.attachDataSource(dataset);
        mTvSelectedTimestart=findViewById(R.id.tv_selected_start);
        // Must come after the lookup of mTvSelectedTimestart, since initTimerPicker writes the
        // starting date into that view.
        initTimerPicker();
        nameedit=findViewById(R.id.nameedit);
        phoneedit=findViewById(R.id.phoneedit);
        nowaddresstext=findViewById(R.id.nowaddresstext);
        jiguantext=findViewById(R.id.jiguantext);
        idcardedit=findViewById(R.id.idcardedit);
        weightedit=findViewById(R.id.weightedit);
        heightedit=findViewById(R.id.heightedit);
        next = (Button) findViewById(R.id.next);
        next.setOnClickListener(this);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("推荐");
        title_left_img_btn = (ImageButton) findViewById(R.id.title_left_img_btn);
        title_left_img_btn.setVisibility(View.VISIBLE);
        title_left_img_btn.setOnClickListener(this);
        // The whole date row opens the picker, not just the label.
        findViewById(R.id.ll_date).setOnClickListener(this);
    }
    /**
     * Parses a yyyy-MM-dd string to epoch milliseconds at midnight in the device time zone; text
     * that does not parse, such as "abc", leaves time at -1 and prints the stack trace.
     */
    public static long dateToStamp(String s) {
        long time = -1;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = simpleDateFormat.parse(s);
            time = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }
    private void initTimerPicker() {
        // The picker can select from beginTime to endTime, and beginTime is also the value shown
        // at first.
        String beginTime = "1970-01-01 17:15";
        String endTime = "2021-10-17 18:00";
        String selectedStartTime =beginTime;
        // Only the date part before the space is shown, matching the date-only picker configured
        // below.
        selectedStartTime=selectedStartTime.substring(0,selectedStartTime.indexOf(" "));
        mTvSelectedTimestart.setText(selectedStartTime);
        // 通过起止日期字符串初始化
        mTimerPickerstart = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                String time = DateFormatUtils.long2Str(timestamp, true);
                // The formatted timestamp is cut at the first space, so the label keeps the
                // date-only form that AddWorkerMethod later splits at the first hyphen.
                time=time.substring(0,time.indexOf(" "));
                mTvSelectedTimestart.setText(time);
            }
        }, beginTime, endTime);
        // 允许点击屏幕或物理返回键关闭
        mTimerPickerstart.setCancelable(true);
        // 不显示时和分
        mTimerPickerstart.setCanShowPreciseTime(false);
        // 允许循环滚动
        mTimerPickerstart.setScrollLoop(true);
        // 显示滚动动画
        mTimerPickerstart.setCanShowAnim(true);
    }
    @Override
    public void onClick(View v) {
        // Fields are checked in a fixed order: name, height, weight, ID number, phone, current
        // address, native place. The first empty one gets its own toast and nothing is sent. Only
        // an exactly empty string fails, so a field holding spaces passes.
        if(v.getId()==R.id.next){
            if(!nameedit.getText().toString().equals("")){
                if(!heightedit.getText().toString().equals("")){
                    if(!weightedit.getText().toString().equals("")){
                        if(!idcardedit.getText().toString().equals("")){
                            if(!phoneedit.getText().toString().equals("")){
                                if(!nowaddresstext.getText().toString().equals("")){
                                    if(!jiguantext.getText().toString().equals("")){
                                        AddWorkerMethod();
                                    }else{
                                        Toast.makeText(TuiJianActivity.this,"户口所在地不能为空",Toast.LENGTH_LONG).show();
                                    }
                                }else{
                                    Toast.makeText(TuiJianActivity.this,"当前住址不能为空",Toast.LENGTH_LONG).show();
                                }
                            }else{
                                Toast.makeText(TuiJianActivity.this,"联系电话不能为空",Toast.LENGTH_LONG).show();
                            }
                        }else{
                            Toast.makeText(TuiJianActivity.this,"身份证号不能为空",Toast.LENGTH_LONG).show();
                        }
                    }else{
                        Toast.makeText(TuiJianActivity.this,"体重不能为空",Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(TuiJianActivity.this,"身高不能为空",Toast.LENGTH_LONG).show();
                }
            }else{
                Toast.makeText(TuiJianActivity.this,"姓名不能为空",Toast.LENGTH_LONG).show();
            }
        }else if(v.getId()==R.id.title_left_img_btn){
            finish();
        }else if (v.getId() == R.id.ll_date) {
            // The picker opens on the date currently shown in the label.
            mTimerPickerstart.show(mTvSelectedTimestart.getText().toString());
        }
    }
    private void AddWorkerMethod(){
        // With no network a short toast is shown, and no dialog or thread is started.
        boolean isonline=NetUtils.isOpenNetwork(TuiJianActivity.this);
        if(isonline){
            dialog = new ProgressDialog(this);
            dialog.show();
            dialog.setMessage("正在为您派单，请稍候...");
            // The blocking HTTP call runs on this thread. It reads the view fields and loginInfo
            // that initView and onClick set up.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Worker worker=new Worker();
                    worker.setName(nameedit.getText().toString());
                    // The spinner label picks the sex code: "女" gives 2 and any other label gives
                    // 3.
                    if(niceSpinner.getText().toString().equals("女")){
                        worker.setSex(2);
                    }else{
                        worker.setSex(3);
                    }
                    String mTvSelectedTime=mTvSelectedTimestart.getText().toString();
                    // Birth year is the label text before the first hyphen, which is the year part
                    // of a yyyy-MM-dd label.
                    worker.setBirthYear(mTvSelectedTime.substring(0,mTvSelectedTime.indexOf("-")));
                    worker.setTelephone(phoneedit.getText().toString());
                    worker.setAddress(nowaddresstext.getText().toString());
                    worker.setNativePlace(jiguantext.getText().toString());
                    worker.setCityCode(loginInfo.getCityCode());
                    worker.setIdNumber(idcardedit.getText().toString());
                    // No location is gathered on this form, so both coordinates are sent as 0.
                    worker.setLatitude(0);
                    worker.setLongitude(0);
                    // Weight and height are parsed as whole ints; onClick has already made sure
                    // these fields are not empty.
                    worker.setWeight(Integer.parseInt(weightedit.getText().toString()));
                    worker.setHeight(Integer.parseInt(heightedit.getText().toString()));
                    Gson gson = new Gson();
                    // The Worker is serialized by Gson, using its field names as JSON keys, and
                    // the result is the request body.
                    String sendsource=gson.toJson(worker);
                    String url= UrlUtil.workersave();
                    LoaddataFromServer_hy myload=new LoaddataFromServer_hy(url,sendsource,loginInfo);
                    // Posts the JSON together with the login user's info and returns the reply
                    // text, which is then parsed as an object holding code and msg.
                    String backdata=myload.HttpPostMethord1();
                    Log.w("backdata==",sendsource);
                    try {
                        JSONObject jsonObject = new JSONObject(backdata);
                        int code=jsonObject.getInt("code");
                        String msg=jsonObject.getString("msg");
                        // On success RESULT_BACK is set and the activity finishes; the finish
                        // override dismisses the dialog.
                        if(code==Constant.CODE_SUCCESS){
                            Intent pickres=new Intent();
                            setResult(RESULT_BACK,pickres);
                            finish();
                        }else{
                            // Any other code closes the dialog and shows the server's msg, both on
                            // the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    Toast.makeText(TuiJianActivity.this,msg,Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // Reached when there is no reply (""), or it is not JSON or lacks "code"
                        // or "msg"; the toast is shown on the UI thread.
                        dialog.dismiss();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(TuiJianActivity.this,"请求失败，请重试",Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }).start();
        }else{
            Toast.makeText(TuiJianActivity.this,"当前网络不可用，请稍后重试",Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void finish() {
        // A progress dialog left over from a submit is dismissed here, which covers the success
        // path where the thread calls finish without closing the dialog itself.
        super.finish();
        if(dialog!=null){
            dialog.dismiss();
        }
    }

    /**
     * Nothing to load here: all setup happens in initView.
     */
    @Override
    protected void initData() {

    }

}
