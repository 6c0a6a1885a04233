/*
 * Lets a user choose which pair of server addresses the app uses, then sends them to the login
 * screen. initView looks up the views, and initData wires the two buttons and fills the list with
 * six fixed presets, so initView has to run first. Picking a preset or saving the two text fields
 * writes the API address under "base" and the SSO address under "base_login" in the
 * "server_config" preferences store. The restore button clears that store instead. Every path that
 * changes the store ends by opening login.
 */
package com.zenvitra.net.log;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvitra.cache.SharedPreferencesHelper;
import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.base.BaseActivity;
import com.zenvitra.jiamitem.login.LoginActivity;
import com.zenvitra.net.log.adapter.IpListAdapter;
import com.zenvitra.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SwitchIpActivity extends BaseActivity implements View.OnClickListener {

    private Button mBtnNet;
    private Button mBtnSave;
    private EditText mEtIpSSO;
    private EditText mEtIpAPI;
    private RecyclerView mRcIp;
    /**
     * Built when the activity object is constructed, before initView runs. Every write in this
     * class goes through this one instance.
     */
    SharedPreferencesHelper spHelper = new SharedPreferencesHelper("server_config");
    IpListAdapter mIpListAdapter;


    /**
     * Starts this screen with no extras, so nothing is read back from the intent.
     */
    public static void jumpTo(Context context) {
        Intent intent = new Intent(context, SwitchIpActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        initTitle("切换", true);
        // The casts need these ids to exist in activity_switch_ip, and initData dereferences these
        // fields without a null check.
        this.mBtnNet = (Button) findViewById(R.id.btn_net);
        this.mBtnSave = (Button) findViewById(R.id.btn_save);
        this.mEtIpSSO = (EditText) findViewById(R.id.et_ip_sso);
        this.mEtIpAPI = (EditText) findViewById(R.id.et_ip_api);
        this.mRcIp = (RecyclerView) findViewById(R.id.rc_ip);

    }

    @Override
    protected void initData() {
        mBtnNet.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);


        // The list order is the display order, and the position the click listener receives
        // indexes into it.
        List<IpEntity> datas = new ArrayList<>();
        IpEntity entity = new IpEntity();
        entity.setName("测试");
        entity.setSsoIp("https://sso.staging.example");
        entity.setApiIp("http://203.0.113.10:18081");
        IpEntity entity2 = new IpEntity();
        entity2.setName("蒲公英");
        entity2.setSsoIp("http://203.0.113.20:8081");
        entity2.setApiIp("http://203.0.113.20:11112");
        IpEntity entity3 = new IpEntity();
        entity3.setName("蒲公英 new");
        entity3.setSsoIp("http://203.0.113.30:8081");
        entity3.setApiIp("http://203.0.113.30:11112");

        IpEntity entity4 = new IpEntity();
        entity4.setName("正式");
        entity4.setSsoIp("https://sso.homeservice.example");
        entity4.setApiIp("https://api.homeservice.example");

        IpEntity entity5 = new IpEntity();
        entity5.setName("局域网--小明");
        entity5.setSsoIp("http://192.168.1.187:8081");
        entity5.setApiIp("http://192.168.1.187:11112");

        IpEntity entity6 = new IpEntity();
        entity6.setName("局域网--小红");
        entity6.setSsoIp("http://192.168.1.193:8081");
        entity6.setApiIp("http://192.168.1.193:11112");

        datas.add(entity);
        datas.add(entity2);
        datas.add(entity3);
        datas.add(entity4);
        datas.add(entity5);
        datas.add(entity6);

        mIpListAdapter = new IpListAdapter(datas);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.shape_divider_10));
        mRcIp.addItemDecoration(itemDecoration);
        mRcIp.setAdapter(mIpListAdapter);

        mIpListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Takes the adapter's own item at that position, so the stored addresses are the
                // ones that row shows.
                IpEntity item = (IpEntity) adapter.getItem(position);
                // Uses the same two keys and the same API-to-"base", SSO-to-"base_login" mapping
                // as the save button, so both paths leave the store in the same shape.
                spHelper.put("base", item.getApiIp());
                spHelper.put("base_login", item.getSsoIp());
                LoginActivity.jumpLogin(SwitchIpActivity.this);
            }
        });

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_net) {
            //还原配置
            spHelper.clear();
            LoginActivity.jumpLogin(this);
        } else if (id == R.id.btn_save) {
            String sso_ip = mEtIpSSO.getText().toString();
            String api_ip = mEtIpAPI.getText().toString();
            // Only null or zero-length text is refused. The addresses are stored without any
            // format check, so whitespace or a malformed URL is saved as typed.
            if (TextUtils.isEmpty(sso_ip) || TextUtils.isEmpty(api_ip)) {
                ToastUtil.show("不能为空");
                return;
            }
            spHelper.put("base", api_ip);
            spHelper.put("base_login", sso_ip);
            LoginActivity.jumpLogin(this);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_switch_ip;
    }
}
