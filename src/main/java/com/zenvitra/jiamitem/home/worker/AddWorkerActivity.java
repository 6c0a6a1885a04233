/*
 * Shows a form for adding, recommending or editing a worker, checks the entered fields, and sends
 * a built Worker to AddWorkerPresenter to save. The launch type picks the title, and an optional
 * serialized Worker under "data" fills the form for editing. initView binds the views and initData
 * fills them, so initData must run after initView. The city and address are chosen in other
 * activities, and their results come back through onActivityResult, which updates cityCode and the
 * coordinates. save copies the form into a new Worker, and onSaveSuccess returns RESULT_OK to the
 * caller.
 */
package com.zenvitra.jiamitem.home.worker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenvitra.cache.GlobalData;
import com.zenvitra.entity.CityBean;
import com.zenvitra.entity.UserInfo;
import com.zenvitra.entity.Worker;
import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.base.MvpActivity;
import com.zenvitra.jiamitem.common.SelectCityActivity;
import com.zenvitra.jiamitem.grab.SearchAddressActivity;
import com.zenvitra.jiamitem.home.worker.presenter.AddWorkerPresenter;
import com.zenvitra.util.StringUtils;
import com.zenvitra.util.ToastUtil;
import com.zenvitra.util.UserManage;

import pickerview.PickerUils;
import pickerview.view.TimePickerView;

import utils.SystemUtils;

public class AddWorkerActivity extends MvpActivity<AddWorkerPresenter> implements View.OnClickListener, AddWorkerPresenter.AddWorkerView {
    /**
     * Request codes that let onActivityResult tell an address result from a city result.
     */
    private static final int REQUESTCODE_ADDRESS = 5;
    private static final int REQUESTCODE_CITY = 6;
    private FrameLayout flRoot;
    private TextView mTvBirthYear;
    private RadioGroup mRgGender;
    private RadioButton mRbGenderMan;
    private RadioButton mRbGenderWoman;
    private RelativeLayout mRlBirthDate;
    private RelativeLayout mRlCity;
    private TextView mTvCity;
    EditText etName;
    EditText etPhone;
    TextView aTvAddress;
    EditText etNativePlace;
    EditText etIdcard;
    EditText etWeight;
    EditText etHeight;
    Button btnNext;
    /**
     * Coordinates come from the address picker result or from the worker being edited; save sends
     * them as they are, so an untouched new form sends 0.
     */
    double longitude;//经度
    double lattitude;//纬度
    UserInfo loginInfo;
    private Worker mWorker;

    /**
     * No control on this screen changes these three ids, so save sends either the defaults or the
     * edited worker's values set in initData.
     */
    private int mHealthId;
    //犯罪纪录
    private int mCriminalId;
    //普通话等级
    private int mMandarinId;

    /**
     * This is only a starting value. initView replaces it with the logged-in user's city code,
     * initData with an edited worker's, and a city picked later replaces that.
     */
    String cityCode = "100000";
    /**
     * Opens the form without waiting for a result; the type extra selects the title in initView.
     */
    public static void jumpTo(Context context, int type) {
        Intent intent = new Intent(context, AddWorkerActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * The fragment, not its activity, receives the result, so the fragment's onActivityResult must
     * handle requestCode.
     */
    public static void jumpToForResult(Fragment fragment, int requestCode, int type) {
        Intent intent = new Intent(fragment.getContext(), AddWorkerActivity.class);
        intent.putExtra("type", type);
        fragment.startActivityForResult(intent, requestCode);
    }
    public static void jumpToForResult(Activity activity, int requestCode, int type) {
        Intent intent = new Intent(activity, AddWorkerActivity.class);
        intent.putExtra("type", type);
        activity.startActivityForResult(intent, requestCode);
    }
    /**
     * Passes the worker under "data", which initData reads back with getSerializableExtra to open
     * the form in edit mode.
     */
    public static void jumpToForResult(Activity activity, int requestCode, int type, Worker worker) {
        Intent intent = new Intent(activity, AddWorkerActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("data", worker);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Type 1, the default, titles the page for adding, 2 for recommending and 3 for editing; any
     * other value leaves the title that initTitle set. cityCode starts as the logged-in user's
     * city.
     */
    @Override
    protected void initView() {
        loginInfo = UserManage.getInstance().getLoginUserInfo();
        cityCode = loginInfo.getCityCode();
        initTitle("", true);

        int type = getIntent().getIntExtra("type", 1);
        if (type == 1) {
            mTitleText.setText("添加工人");
        } else if (type == 2) {
            mTitleText.setText("推荐工人");
        } else if (type == 3) {
            mTitleText.setText("编辑");
        }
        mLoadingLayout = findViewById(R.id.load);
        flRoot = findViewById(R.id.fl_root);
        mTvBirthYear = findViewById(R.id.tv_birthdate);
        mRgGender = findViewById(R.id.rg_gender);
        mRbGenderMan = findViewById(R.id.rb_gender_man);
        mRbGenderWoman = findViewById(R.id.rb_gender_woman);
        mRlBirthDate = findViewById(R.id.rl_birth_date);
        mRlCity = findViewById(R.id.rl_city);
        mTvCity = findViewById(R.id.tv_city);
        etName = findViewById(R.id.et_name);
        etPhone = findViewById(R.id.et_phone);
        aTvAddress = findViewById(R.id.tv_address);
        etNativePlace = findViewById(R.id.et_native_place);
        etIdcard = findViewById(R.id.et_idcard);
        etWeight = findViewById(R.id.et_weight);
        etHeight = findViewById(R.id.et_height);
        btnNext = findViewById(R.id.next);
        initListener();
    }

    private void initListener() {
        btnNext.setOnClickListener(this);
        mRlBirthDate.setOnClickListener(this);
        mRlCity.setOnClickListener(this);
        aTvAddress.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // A missing "data" extra means a new worker, which gets an empty Worker with id 0 and the
        // first id from each GlobalData list as a default; get(0) throws if any of those lists is
        // empty.
        mWorker = (Worker) getIntent().getSerializableExtra("data");
        if (mWorker == null) {
            mWorker = new Worker();
            mHealthId = GlobalData.healthTypeIds().get(0);
            mCriminalId = GlobalData.criminalTypeIds().get(0);
            mMandarinId = GlobalData.mandarinTypeIds().get(0);

        } else {
            aTvAddress.setText(mWorker.getAddress());
            cityCode = mWorker.getCityCode();
            mHealthId = mWorker.getHealthCertificate();
            mCriminalId = mWorker.getCriminalRecord();
            mMandarinId = mWorker.getPthLevel();
            etName.setText(mWorker.getName());
            mTvBirthYear.setText(mWorker.getBirthYear());
            // Height and weight are numbers, so they are turned into text for the fields; a height
            // of 170 shows as "170".
            etHeight.setText(mWorker.getHeight() + "");
            etWeight.setText(mWorker.getWeight() + "");
            etIdcard.setText(mWorker.getIdNumber());
            etPhone.setText(mWorker.getTelephone());
            etNativePlace.setText(mWorker.getNativePlace());
            longitude = mWorker.getLongitude();
            lattitude = mWorker.getLatitude();
            // Sex 3 checks the man button and any other value checks the woman button, matching
            // the 3 or 2 that save writes.
            if (mWorker.getSex() == 3) {
                mRbGenderMan.setChecked(true);
            } else {
                mRbGenderWoman.setChecked(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before any click is handled, so pickers and toasts are not
        // covered by it.
        SystemUtils.hideSoftKeyboard(this);
        switch (v.getId()) {
            case R.id.title_left_img_btn:
                finish();
                break;
            case R.id.tv_address:
                // The address search is given the city name shown on screen, so a city must be
                // picked before an address.
                if (TextUtils.isEmpty(mTvCity.getText())) {
                    ToastUtil.show("请先选择工人所在城市");
                    return;
                }
                SearchAddressActivity.jumpToForResult(this, mTvCity.getText().toString(), REQUESTCODE_ADDRESS);
                break;
            case R.id.rl_birth_date:
                PickerUils.showTimePicker(this, 65, -20, 3600000L, new PickerUils.PickerCallBack() {
                    @Override
                    public void timeCallBack(String time, TimePickerView pickerView) {
                        // Only the first four characters of the picked time string are kept as the
                        // birth year.
                        mTvBirthYear.setText(time.substring(0, 4));
                        pickerView.dismiss();
                    }
                }, new boolean[]{true, false, false, false, false, false});
                break;
            case R.id.rl_city:
                SelectCityActivity.jumpTo(this, REQUESTCODE_CITY);
                break;
            // The checks run in order, and the first one that fails shows a toast and stops, so
            // save runs only when every required field is filled; the ID number must also pass
            // StringUtils.isIDNumber.
            case R.id.next:
                if (TextUtils.isEmpty(etName.getText())) {
                    ToastUtil.show("工人姓名不能为空");
                    return;
                }
                if (TextUtils.isEmpty(etHeight.getText())) {
                    ToastUtil.show("工人身高不能为空");
                    return;
                }
                if (TextUtils.isEmpty(etWeight.getText())) {
                    ToastUtil.show("工人体重不能为空");
                    return;
                }
                if (TextUtils.isEmpty(etIdcard.getText())) {
                    ToastUtil.show("工人身份证号不能为空");
                    return;
                }
                if (!StringUtils.isIDNumber(etIdcard.getText().toString())) {
                    ToastUtil.show("请输入正确的身份证号码");
                    return;
                }
                if (TextUtils.isEmpty(etPhone.getText())) {
                    ToastUtil.show("联系电话不能为空");
                    return;
                }
                if (TextUtils.isEmpty(aTvAddress.getText())) {
                    ToastUtil.show("当前住址不能为空");
                    return;
                }
                if (TextUtils.isEmpty(etNativePlace.getText())) {
                    ToastUtil.show("户口所在地不能为空");
                    return;
                }
                save();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new Worker from the form instead of changing mWorker, so fields the form does not
     * show are not carried over, apart from the id.
     */
    private void save() {
        Worker worker = new Worker();
        // An edited worker keeps its id, so the save updates it (a new one has id 0).
        worker.setId(mWorker.getId());
        worker.setName(etName.getText().toString());
        // The man button maps to 3 and anything else to 2, the same codes that initData reads
        // back.
        worker.setSex(mRbGenderMan.isChecked() ? 3 : 2);
        worker.setBirthYear(mTvBirthYear.getText().toString());
        worker.setTelephone(etPhone.getText().toString());
        worker.setAddress(aTvAddress.getText().toString());
        worker.setNativePlace(etNativePlace.getText().toString());
        worker.setCityCode(cityCode);
        worker.setIdNumber(etIdcard.getText().toString());

        worker.setLatitude(lattitude);
        worker.setLongitude(longitude);
        worker.setCriminalRecord(mCriminalId);
        worker.setHealthCertificate(mHealthId);
        worker.setPthLevel(mMandarinId);
        // Weight and height are parsed from the field text, which the checks in onClick only
        // require to be non-empty.
        worker.setWeight(Integer.parseInt(etWeight.getText().toString()));
        worker.setHeight(Integer.parseInt(etHeight.getText().toString()));

        mPresenter.saveWorker(worker);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_worker;
    }

    @Override
    protected AddWorkerPresenter initPresenter() {
        return new AddWorkerPresenter();
    }

    /**
     * RESULT_OK tells the launching screen that a save went through; WorkerActivity reloads its
     * list when it sees this.
     */
    @Override
    public void onSaveSuccess() {

        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are applied, so cancelling either picker keeps the earlier
        // address, coordinates or city.
        switch (requestCode) {
            case REQUESTCODE_ADDRESS:
                if (resultCode == RESULT_OK) {
                    // Missing "lat" or "lon" extras fall back to 0.
                    lattitude = data.getDoubleExtra("lat", 0);
                    longitude = data.getDoubleExtra("lon", 0);
                    aTvAddress.setText(data.getStringExtra("addressfull"));
                }
                break;
            case REQUESTCODE_CITY:
                if (resultCode == RESULT_OK) {
                    CityBean area = (CityBean) data.getSerializableExtra("data");
                    // The city name is shown for display, and its value becomes the cityCode that
                    // save sends.
                    mTvCity.setText(area.getName());
                    cityCode = area.getValue();
                }
                break;
            default:

                break;
        }
    }
}
