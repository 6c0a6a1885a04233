/*
 * Completes an order from the calling screen. The address, phone, district, order type, quantity,
 * sex requirement and coordinates arrive as intent extras, and this form adds a start time,
 * amount, worker count and remark. On submit, onClick derives the end time from the start time and
 * order type, sets the wage from the amount, validates the inputs and calls XiaDanMethod. That
 * method shows a progress dialog, builds an Order on a background thread, posts it as JSON and
 * reads code and msg from the reply. The fields written in initView and onClick are the state the
 * thread reads, and success returns RESULT_BACK.
 */
package com.zenvitra.jiamitem.home.order;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zenvitra.baselib.bean.DataBean;
import com.zenvitra.baselib.data.Constant;
import com.zenvitra.baselib.utils.BigdUtils;
import com.zenvitra.entity.Order;
import com.zenvitra.entity.UserInfo;
import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.base.BaseActivity;
import com.zenvitra.util.LoaddataFromServer_hy;
import com.zenvitra.util.NetUtils;
import com.zenvitra.util.ToastUtil;
import com.zenvitra.util.UrlUtil;
import com.zenvitra.util.UserManage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.angmarch.views.NiceSpinner;
import org.json.JSONException;
import org.json.JSONObject;

import pickerview.PickerUils;

public class LuDanNextActivity extends BaseActivity implements View.OnClickListener{
    private TextView title_text;
    ImageButton title_left_img_btn;
    private TextView mTvSelectedTimestart;
    Button submit;
    UserInfo loginInfo;
    EditText ordermonedit,ticedit,workernum;
    /**
     * Result code sent to the caller both after a successful order and when the back button is
     * pressed.
     */
    public static final int RESULT_BACK = 10;
    private ProgressDialog dialog;
    /**
     * Order values, filled from intent extras in initView and from the form in onClick, then read
     * by the posting thread. beginTime and endTime hold yyyy-MM-dd HH:mm text.
     */
    String telephoneNum="",address="",district="",source="",cityCode="",orderType="1",beginTime="",endTime="",amount="0",wage="0",remark="",quantity;
    /**
     * workerSex holds the code set in initView (1, 2 or 3); workerNum comes from the worker-count
     * field on submit.
     */
    int orderStatus=1,paymentStatus=1,workerNum=0,workerSex=1;
    double longitude=0,lattitude=0;
    int isseltment=1,skillLevel=1;
    NiceSpinner spPayment;
    private List<String> paymentTypeNames = new ArrayList<>();
    private List<DataBean> paymentTypes = new ArrayList<>();
    EditText beizhu;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_lu_dan_next;
    }

    @Override
    protected void initView() {
        // cityCode goes into the order, and loginInfo is also handed to the HTTP helper when
        // posting.
        loginInfo= UserManage.getInstance().getLoginUserInfo();
        cityCode=loginInfo.getCityCode();
        source=loginInfo.getNumber();
        findViewById(R.id.ll_date).setOnClickListener(this);
        mTvSelectedTimestart=findViewById(R.id.tv_selected_start);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("下单");
        title_left_img_btn = (ImageButton) findViewById(R.id.title_left_img_btn);
        title_left_img_btn.setVisibility(View.VISIBLE);
        title_left_img_btn.setOnClickListener(this);
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(this);
        ordermonedit=findViewById(R.id.ordermonedit);
        ticedit=findViewById(R.id.ticedit);
        workernum=findViewById(R.id.workernum);
        beizhu=findViewById(R.id.tv_name_title);
        spPayment=findViewById(R.id.paymenttype);
        //源行政地址
        Intent intent = getIntent();
        // Extras from the calling screen supply the address parts, contact phone, order type,
        // quantity, sex requirement and coordinates.
        if (intent != null) {
            telephoneNum = intent.getStringExtra("phone");
            address = intent.getStringExtra("detail");
            district = intent.getStringExtra("district");
            orderType=intent.getStringExtra("type");
            quantity=intent.getStringExtra("quantity");
            String sex=intent.getStringExtra("sex");
            // The sex label maps to a code: "无要求" gives 1, "女" gives 2 and "男" gives 3; any other
            // text keeps the current value, which defaults to 1.
            if(sex.equals("无要求")){
                workerSex=1;
            }else if(sex.equals("女")){
                workerSex=2;
            }else if(sex.equals("男")){
                workerSex=3;
            }

            // Missing coordinates default to 0.
            longitude = intent.getDoubleExtra("longitude",0);
            lattitude = intent.getDoubleExtra("lattitude",0);
        }
    }
    @Override
    protected void initData() {
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_date) {
            // The picked time string is written to the label; submit later parses that label with
            // the pattern yyyy-MM-dd HH:mm.
            PickerUils.showTimePicker(this, 0, 1,
                    new PickerUils.PickerCallBack() {
                        @Override
                        public void timeCallBack(String time) {
                            mTvSelectedTimestart.setText(time);
                        }
                    }, new boolean[]{true, true, true, true, true});
        } else if(v.getId()==R.id.title_left_img_btn){
            // Back also hands RESULT_BACK to the caller, the same code the success path uses.
            Intent pickres=new Intent();
            setResult(RESULT_BACK,pickres);
            finish();
        }else if(v.getId()==R.id.submit){
            // The label text is stored in the field beginTime before the end-time step. Inside
            // each try below, a local Long of the same name hides that field, so the field keeps
            // the string.
            beginTime=mTvSelectedTimestart.getText().toString();
            // The order type picks the service length: "1" adds 2 hours, "18" adds 4 and any other
            // type adds 3. For example, 09:30 with type "1" becomes 11:30. A start of 23:00 with a
            // 3-hour type rolls over to 02:00 on the next day, because the date is formatted from
            // the summed milliseconds.
            if("1".equals(orderType)){
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    String dateString = beginTime;
                    Date begin = formatter.parse(dateString);
                    Long beginTime = begin.getTime();
                    Long newTime = beginTime + (1000 * 60 * 60 *2);// 获取两小时后的时间
                    Log.w("endtime==",""+beginTime);
                    // format receives the Long as a Number, which SimpleDateFormat treats as epoch
                    // milliseconds.
                    endTime=formatter.format(newTime).toString();
                    Log.w("endtime==",""+endTime);
                } catch (Exception e) {

                }
            }else if("18".equals(orderType)){
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    String dateString = beginTime;
                    Date begin = formatter.parse(dateString);
                    Long beginTime = begin.getTime();
                    Long newTime = beginTime + (1000 * 60 * 60 *4);// 获取四小时后的时间
                    endTime=formatter.format(newTime).toString();
                } catch (Exception e) {

                }
            }else{
                try {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    String dateString = beginTime;
                    Date begin = formatter.parse(dateString);
                    Long beginTime = begin.getTime();
                    Long newTime = beginTime + (1000 * 60 * 60 *3);// 获取三小时后的时间
                    endTime=formatter.format(newTime).toString();
                } catch (Exception e) {

                }
            }
            // The end time is computed before these checks. An empty or unparsable time throws
            // inside the try above and is swallowed, leaving endTime at its previous value, and
            // the empty label is then reported here.
            if(TextUtils.isEmpty(mTvSelectedTimestart.getText())){

                ToastUtil.show("请选择服务时间");
            }else if(TextUtils.isEmpty(ordermonedit.getText())){
                ToastUtil.show("订单金额不能为空");
            }else{
                amount=ordermonedit.getText().toString();
                // The wage is the entered amount multiplied by the string "0.7" through
                // BigdUtils.mul.
                wage=BigdUtils.mul(amount, String.valueOf(0.7));
                // The worker count must be present and a positive int; only then is the remark
                // read and the order sent.
                if(!workernum.getText().toString().equals("")){
                    try {
                        workerNum=Integer.parseInt(workernum.getText().toString());
                    } catch (NumberFormatException e) {
                        // The field takes digits only: more of them than an int holds are refused.
                        Toast.makeText(LuDanNextActivity.this,"工人数量格式错误",Toast.LENGTH_LONG).show();
                        return;
                    }
                    // A count of zero or below is rejected.
                    if(workerNum>0){
                        remark=beizhu.getText().toString();
                        XiaDanMethod();
                    }else{
                        Toast.makeText(LuDanNextActivity.this,"工人数量至少为1",Toast.LENGTH_LONG).show();
                    }
                }else{
                    Toast.makeText(LuDanNextActivity.this,"工人数量不能为空",Toast.LENGTH_LONG).show();
                }

            }
        }
    }
    private void XiaDanMethod(){
        boolean isonline=NetUtils.isOpenNetwork(LuDanNextActivity.this);
        if(isonline){
            dialog = new ProgressDialog(this);
            dialog.show();
            dialog.setMessage("正在为您派单，请稍候...");
            // Runs the blocking post off the UI thread and reads the fields that onClick has just
            // set.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Order order=new Order();
                    // The full address sent is the district text followed directly by the detail
                    // text, with no separator.
                    order.setAddress(district+address);
                    order.setAmount(amount);
                    // Seconds are appended so both times go out as yyyy-MM-dd HH:mm:ss.
                    order.setBeginTime(beginTime+":00");
                    order.setCityCode(cityCode);
                    order.setDistrict(district);
                    order.setEndTime(endTime+":00");
                    order.setLatitude(lattitude);
                    order.setLongitude(longitude);
                    order.setOrderType(orderType);
                    order.setRemark(remark);
                    order.setTelephoneNum(telephoneNum);
                    order.setWage(wage);
                    order.setWorkerNum(workerNum);
                    order.setWorkerSex(workerSex);
                    order.setQuantity(quantity);
                    Gson gson = new Gson();
                    // Gson serializes the Order, and the JSON string is posted with the login
                    // user's info. The reply is expected to be a JSON object with an integer code
                    // and a string msg.
                    String sendsource=gson.toJson(order);
                    String url= UrlUtil.xiadan();
                    LoaddataFromServer_hy myload=new LoaddataFromServer_hy(url,sendsource,loginInfo);
                    String backdata=myload.HttpPostMethord1();
                    Log.w("backdata==",sendsource);
                    try {
                        JSONObject jsonObject = new JSONObject(backdata);
                        int code=jsonObject.getInt("code");
                        String msg=jsonObject.getString("msg");
                        // Only code 200 counts as success. Otherwise the progress dialog is
                        // dismissed and the server's "msg" is shown on the UI thread.
                        if(code==Constant.CODE_SUCCESS){
                            // Success sets RESULT_BACK and finishes; the finish override dismisses
                            // the dialog.
                            Intent pickres=new Intent();
                            setResult(RESULT_BACK,pickres);
                            finish();
                        }else{
                            dialog.dismiss();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(LuDanNextActivity.this,msg,Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        dialog.dismiss();
                        // No reply, or one that is not JSON: the toast is shown on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(LuDanNextActivity.this,"请求失败，请重试",Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }).start();
        }else{
            Toast.makeText(LuDanNextActivity.this,"当前网络不可用，请稍后重试",Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void finish() {
        // Dismisses any progress dialog after finishing, which closes it on the success path where
        // the thread does not.
        super.finish();
        if(dialog!=null){
            dialog.dismiss();
        }
    }
}
