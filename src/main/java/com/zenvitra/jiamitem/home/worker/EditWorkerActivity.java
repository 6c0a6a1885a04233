/*
 * Edits an existing worker passed in through the launching intent. initView fills the name, sex,
 * phone and address fields from that Worker. Pressing the next button copies the edited fields
 * back into the same object and passes it to UpdateWorkerPresenter.saveWorker. The UpdateView
 * callback onUpdateSuccess returns result code RESULT_BACK and closes the screen. The activity
 * also warns the user when the REQUEST_GPS location permission is denied.
 */
package com.zenvitra.jiamitem.home.worker;

import android.content.Intent;
import android.content.pm.PackageManager;
import androidx.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvitra.entity.UserInfo;
import com.zenvitra.entity.Worker;
import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.base.MvpActivity;
import com.zenvitra.jiamitem.home.worker.presenter.UpdateWorkerPresenter;
import com.zenvitra.util.UserManage;

public class EditWorkerActivity extends MvpActivity<UpdateWorkerPresenter> implements View.OnClickListener, UpdateWorkerPresenter.UpdateView {
    EditText workername;
    EditText workersex;
    EditText telephone;
    EditText address;
    ImageView code58;
    LinearLayout code58ll;

    TextView paytype;
    TextView ispay;
    TextView beizhunews;
    TextView orderamount;
    TextView workertext;

    RelativeLayout re_setting;
    RelativeLayout map_route;
    RelativeLayout beizhull;
    Button next;

    /**
     * Request code matched in onRequestPermissionsResult for the location permission.
     */
    private final int REQUEST_GPS = 200;
    UserInfo loginInfo;
    /**
     * The worker id is saved when the screen loads and written back before the save.
     */
    long workid=0;
    Worker worker;

    @Override
    protected void initView() {
        loginInfo = UserManage.getInstance().getLoginUserInfo();
        initTitle("编辑", true);
        map_route = (RelativeLayout) findViewById(R.id.rl_address);
        map_route.setOnClickListener(this);
        workername = (EditText) findViewById(R.id.tv_name);
        workersex = (EditText) findViewById(R.id.tv_sex);
        paytype = (TextView) findViewById(R.id.paytype);
        ispay = (TextView) findViewById(R.id.tv_is_charge);
        beizhunews = (TextView) findViewById(R.id.tv_remark);
        telephone = (EditText) findViewById(R.id.tv_phone);
        address= (EditText) findViewById(R.id.address);
        code58 = (ImageView) findViewById(R.id.code58);
        code58ll = (LinearLayout) findViewById(R.id.code58ll);
        beizhull = (RelativeLayout) findViewById(R.id.rl_remark);
        re_setting = (RelativeLayout) findViewById(R.id.re_setting);
        orderamount = (TextView) findViewById(R.id.tv_order_amount);
        workertext = (TextView) findViewById(R.id.workertext);
        next = (Button) findViewById(R.id.next);
        next.setOnClickListener(this);
        re_setting.setOnClickListener(this);
        code58.setOnClickListener(this);
        //回显
        worker= (Worker) getIntent().getSerializableExtra("data");
        workid=worker.getId();
        workername.setText(worker.getName());
        // Sex code 2 is shown as 女. Every other code, including 3, is shown as 男.
        if(worker.getSex()==2) {
            //女
            workersex.setText("女");
        }else {
            workersex.setText("男");
        }
        telephone.setText(worker.getTelephone());
        address.setText(worker.getAddress());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_edit_worker;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_GPS:
                // results are empty when the request was interrupted
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "未开启定位权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    protected UpdateWorkerPresenter initPresenter() {
        return new UpdateWorkerPresenter();
    }
    @Override
    public void onClick(View view) {
        // Only the next button starts a save.
        if (view.getId() == R.id.next) {
            updateWorker();
        }
    }
    /**
     * Writes into the Worker object received from the intent, not a copy, so its fields change
     * before the presenter is called.
     */
    private void updateWorker(){
        worker.setName(workername.getText().toString());
        // Any text other than exactly 女 is saved as 3. A worker loaded with code 1 therefore shows
        // 男 and is written back as 3.
        if(workersex.getText().toString().equals("女")){
            worker.setSex(2);
        }else {
            worker.setSex(3);
        }
        worker.setTelephone(telephone.getText().toString());
        worker.setAddress(address.getText().toString());
        // Restores the id read in initView so the edit cannot change it.
        worker.setId(workid);
        mPresenter.saveWorker(worker);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Result code sent to the caller on success. The empty Intent carries no extra data.
     */
    public static final int RESULT_BACK = 10;
    @Override
    public void onUpdateSuccess() {
        setResult(RESULT_BACK,new Intent());
        finish();
    }

}
