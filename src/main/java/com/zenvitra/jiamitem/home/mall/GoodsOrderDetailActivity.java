/*
 * Shows the goods chosen for an order with their total and a consignee form, then submits the
 * order through GoodOrderConfirmPresenter. jumpTo puts the list and price into intent extras.
 * initData reads them back, hides the total when it is missing or not positive, and prefills the
 * form from shared preferences. Confirm checks the three fields, saves them for next time and
 * calls save. onCommitResult reports RESULT_OK to the caller's requestCode.
 */
package com.zenvitra.jiamitem.home.mall;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvitra.cache.SharedPreferencesHelper;
import com.zenvitra.entity.GoodsBean;
import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.base.MvpActivity;
import com.zenvitra.jiamitem.home.mall.adapter.GoodsConfirmAdapter;
import com.zenvitra.jiamitem.home.mall.presenter.GoodOrderConfirmPresenter;
import com.zenvitra.util.SpanUtil;
import com.zenvitra.util.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

public class GoodsOrderDetailActivity extends MvpActivity<GoodOrderConfirmPresenter> implements View.OnClickListener, GoodOrderConfirmPresenter.ConfirmView {

    private LinearLayout mLlAddress;
    private RecyclerView mRcGoods;
    private EditText mEtName;
    private EditText mEtPhone;
    private EditText mEtAddress;
    private Button mBtnConfirm;
    private TextView mTvTotalPrice;
    private GoodsConfirmAdapter mListAdapter;
    /**
     * Created in initData; onClick writes through it, so initData must have run first.
     */
    private SharedPreferencesHelper mSpHelper;
    private ArrayList<GoodsBean> mList;

    /**
     * Both extras go in as Serializable and are read back with getSerializableExtra under the same
     * keys. The caller learns of success through onActivityResult with requestCode.
     */
    public static void jumpTo(Activity activity, int requestCode, ArrayList<GoodsBean> list, BigDecimal price) {
        Intent intent = new Intent(activity, GoodsOrderDetailActivity.class);
        intent.putExtra("data", list);
        intent.putExtra("totalPrice", price);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected GoodOrderConfirmPresenter initPresenter() {
        return new GoodOrderConfirmPresenter();
    }

    @Override
    protected void initView() {
        initTitle("提交", true);
        mLlAddress = findViewById(R.id.ll_address);
        mRcGoods = findViewById(R.id.rc_goods);
        mLoadingLayout = findViewById(R.id.fl_data);

        mRcGoods.setLayoutManager(new LinearLayoutManager(this));

        mEtName = findViewById(R.id.et_name);
        mEtPhone = findViewById(R.id.et_phone);
        mEtAddress = findViewById(R.id.et_address);
        mBtnConfirm = findViewById(R.id.btn_confirm);
        mTvTotalPrice = findViewById(R.id.tv_total_money);

        mBtnConfirm.setOnClickListener(this);
        mEtAddress.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consumes only real Enter key events. IME actions arrive with a null event and
                // return false, so default editor handling still runs.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
    }

    @Override
    protected void initData() {
        mSpHelper = new SharedPreferencesHelper();
        // Values come from the last confirmed submission; the "" default leaves the fields blank
        // the first time.
        mEtName.setText(mSpHelper.getSharedPreference("consignee", "").toString());
        mEtPhone.setText(mSpHelper.getSharedPreference("consignee_number", "").toString());
        mEtAddress.setText(mSpHelper.getSharedPreference("consignee_address", "").toString());
        mList = (ArrayList<GoodsBean>) getIntent().getSerializableExtra("data");
        BigDecimal totalPrice = (BigDecimal) getIntent().getSerializableExtra("totalPrice");
        // compareTo ignores scale, so "0.00" also counts as zero and hides the total. For 12.50
        // the text is "总计：12.50", and colouring starts at index 3, after the three-character
        // prefix, so only the amount turns red.
        if (totalPrice != null && totalPrice.compareTo(new BigDecimal("0")) > 0) {
            String str = "总计：" + totalPrice.toString();
            SpanUtil.setColor(str, R.color.price_red, 3, str.length(), mTvTotalPrice);
        } else {
            mTvTotalPrice.setVisibility(View.GONE);
        }
        if (mList == null || mList.isEmpty()) {
            ToastUtil.show("商品数量不能为空");
            // finish() does not return from this method, so the adapter below is still created
            // with the same list.
            finish();
        }
        mListAdapter = new GoodsConfirmAdapter(mList);
        mRcGoods.setAdapter(mListAdapter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_goods_order_detail;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            String name = mEtName.getText().toString();
            String phone = mEtPhone.getText().toString();
            String address = mEtAddress.getText().toString();
            // Checked in the order name, phone, address, and only the first empty one is reported.
            // isEmpty treats only "" as empty, so spaces pass.
            if (TextUtils.isEmpty(name)) {
                ToastUtil.show("请输入收货人姓名");
            } else if (TextUtils.isEmpty(phone)) {
                ToastUtil.show("请输入收货人手机号");
            } else if (TextUtils.isEmpty(address)) {
                ToastUtil.show("请输入收货地址");
            } else {
                // Saved before the request, so the next visit is prefilled even if the save fails.
                mSpHelper.put("consignee",name);
                mSpHelper.put("consignee_number",phone);
                mSpHelper.put("consignee_address",address);
                // Completion comes back through onCommitResult.
                mPresenter.save(name, phone, address, mList);
            }
        }
    }

    @Override
    public void onCommitResult() {
        // Lets the activity that started this one with jumpTo see success in onActivityResult.
        setResult(RESULT_OK);
        finish();
    }
}
