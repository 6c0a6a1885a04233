/*
 * Shows one worker's details, taken from the serializable Worker that the launching screen puts
 * under "data". initView binds the views and the title bar, and initData fills the text fields
 * from the worker, so a launch without that extra fails in initData. Clicks close the screen or
 * open AddWorkerActivity in edit mode. A permission callback warns when location access is
 * refused, and goToNaviActivity opens route planning to a coordinate in one specific map app.
 */
package com.zenvitra.jiamitem.home.worker;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.zenvitra.entity.UserInfo;
import com.zenvitra.entity.Worker;
import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.base.BaseActivity;
import com.zenvitra.util.UserManage;

import java.util.ArrayList;
import java.util.List;

public class WorkerDetailActivity extends BaseActivity implements View.OnClickListener {
    private final int REQUEST_GPS = 200;
    TextView title_text;
    RelativeLayout map_route, re_setting,beizhull;
    ImageButton title_left_img_btn;
    Button title_left_btn;

    Worker worker;
    TextView title_right_text;

    TextView tvName;
    TextView tvSex;
    TextView paytype;
    TextView ispay;
    TextView beizhunews;
    TextView telephone;
    TextView address;
    String phonenum = "";
    UserInfo loginInfo;

    List<Worker> tasks = new ArrayList<>();
   private TextView mTvBirthdate;
    private TextView mTvHeight;
    private TextView mTvWeight;
    private TextView mTvIdcard;
    private TextView mTvNativePlace;

    /**
     * Request code sent with the edit launch; it is not checked in onActivityResult, so the
     * details are not reloaded after an edit.
     */
    public static final int REQUEST_EDIT = 201;

    @Override
    protected void initView() {
        loginInfo = UserManage.getInstance().getLoginUserInfo();

        title_text = (TextView) findViewById(R.id.title_text);
        title_left_img_btn = (ImageButton) findViewById(R.id.title_left_img_btn);
        title_left_btn = (Button) findViewById(R.id.title_left_btn);
        title_left_btn.setVisibility(View.VISIBLE);
        title_left_btn.setOnClickListener(this);
        title_left_img_btn.setVisibility(View.VISIBLE);
        title_text.setText("详情");
        title_left_img_btn.setOnClickListener(this);
        title_right_text = (TextView) findViewById(R.id.title_right_text);
        title_right_text.setText("编辑");
        // The edit entry is hidden, so the edit branch in onClick runs only if this view is made
        // visible.
        title_right_text.setVisibility(View.GONE);
        title_right_text.setOnClickListener(this);

        map_route = (RelativeLayout) findViewById(R.id.rl_address);
        map_route.setOnClickListener(this);

        tvName = (TextView) findViewById(R.id.tv_name);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        paytype = (TextView) findViewById(R.id.paytype);
        ispay = (TextView) findViewById(R.id.tv_is_charge);
        beizhunews = (TextView) findViewById(R.id.tv_remark);
        telephone = (TextView) findViewById(R.id.tv_phone);
        address = (TextView) findViewById(R.id.address);
        re_setting = (RelativeLayout) findViewById(R.id.re_setting);
        beizhull = (RelativeLayout) findViewById(R.id.rl_remark);
        beizhull = (RelativeLayout) findViewById(R.id.rl_remark);
        re_setting.setOnClickListener(this);
        mTvBirthdate = findViewById(R.id.tv_birthdate);
        mTvHeight = findViewById(R.id.tv_height);
        mTvWeight = findViewById(R.id.tv_weight);
        mTvIdcard = findViewById(R.id.tv_idcard);
        mTvNativePlace = findViewById(R.id.tv_native_place);

    }

    @Override
    protected void initData() {
        // The worker must be present, since its fields are read right away without a null check.
        worker = (Worker) getIntent().getSerializableExtra("data");
        tvName.setText(worker.getName());
        // Sex 2 shows female and any other value shows male, which matches the 2 and 3 that
        // AddWorkerActivity writes.
        if (worker.getSex() == 2) {
            tvSex.setText("女");
        } else {
            tvSex.setText("男");
        }

        telephone.setText(worker.getTelephone());
        address.setText(worker.getAddress());
        mTvBirthdate.setText(worker.getBirthYear());
        // Unit labels are added to the numbers for display, so 170 shows as "170（cm）".
        mTvHeight.setText(worker.getHeight() + "（cm）");
        mTvWeight.setText(worker.getWeight() + "（kg）");
        mTvIdcard.setText(worker.getIdNumber());
        mTvNativePlace.setText(worker.getNativePlace());
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_GPS :
                // Reads only the first result; an interrupted request returns none and shows
                // nothing.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "未开启定位权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
                }
                break;
            default:

                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Both title back controls close the screen; the title text opens the edit form.
        int i = v.getId();
        if (i == R.id.title_left_img_btn) {
            finish();
        } else if (i == R.id.re_setting) {
            // the settings row has no action here
        } else if (i == R.id.title_left_btn) {
            finish();
        } else if (i == R.id.title_right_text) {
            // Type 3 opens the form in edit mode, and passing the worker lets that form fill
            // itself and keep the worker's id.
            AddWorkerActivity.jumpToForResult(this, REQUEST_EDIT,3,worker);
        }
    }

    /**
     * Builds a route URI that uses lat and lon as the destination and limits the intent to one map
     * package; if that app isn't installed, startActivity throws and the catch shows a toast.
     */
    public void goToNaviActivity(String address, double lat, double lon) {
        try {
            String url = "amapuri://route/plan/?dlat=" + lat + "&dlon=" + lon + "&dname=&dev=1&t=1";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage("com.autonavi.minimap");
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(WorkerDetailActivity.this, "未安装高德地图，安装后重试", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_lianm_detail;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


}
