/*
 * Sign-in screen for an order. It shows the time and the address passed in, collects at least one
 * photo, uploads the photos, then posts a sign-in record. Photos come from a picker result
 * (request code 1) or from the camera (REQUEST_PICS_CODE); the camera is launched from the
 * storage-permission callback after a temp file in MyDownLoad is named. Both paths append to the
 * adapter's datas list and to the static duomeitiFileList, then widen the grid. Submit calls
 * uploadFile; its onUploadDone callback hands the server reply to Qiandao, which posts JSON on a
 * worker thread and finishes with RESULT_BACK on success.
 */
package com.zenvitra.jiamitem;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zenvitra.adapter.GridViewAddImgesAdpter;
import com.zenvitra.adapter.MyAdapter;
import com.zenvitra.baselib.data.Constant;
import com.zenvitra.entity.PostListInfo;
import com.zenvitra.entity.StatusInfo;
import com.zenvitra.entity.UserInfo;
import com.zenvitra.jiamitem.base.BaseActivity;
import com.zenvitra.util.LoaddataFromServer_hy;
import com.zenvitra.util.NetUtils;
import com.zenvitra.util.UploadUtil;
import com.zenvitra.util.UrlUtil;
import com.zenvitra.util.UserManage;

import java.io.File;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QianDaoActivity extends BaseActivity implements GridViewAddImgesAdpter.MyClickListener,View.OnClickListener,UploadUtil.OnUploadProcessListener{

    ImageButton title_left_img_btn;
    LinearLayout submitll;

    public static final int REQUEST_PICS_CODE = 201;
    public static final int RESULT_BACK = 10;
    /**
     * Static, so it outlives any one instance. onDestroy replaces it with an empty list so the
     * next sign-in starts empty. Submit checks only its size, and the upload sends every path in
     * it.
     */
    public static List<String> duomeitiFileList = new ArrayList<>();
    GridView addgridview;
    private List<Map<String, Object>> datas;
    private GridViewAddImgesAdpter gridViewAddImgesAdpter;
    public static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Granted results of the last permission callback; the camera starts when all were granted.
     */
    int grantedCount = 0;
    /**
     * Number of photos added, which drives the grid width. Each added photo raises it by one, and
     * the adapter's clickListener callback lowers it by one.
     */
    private int picCount = 0;
    private File tmpFile;
    private String tmpPath;
    /**
     * Millisecond timestamp used as the camera file name, so onActivityResult can rebuild the same
     * file. It stays "tmp" until getTmpFile runs.
     */
    private String currenttime = "tmp";
    List<String> pics;
    TextView title_text;
    TextView qdtime,address;
    String time;
    String addressstring = null;
    double currentLat;
    double currentLon;
    String id;
    String orderNum;
    int orderStatus;
    UserInfo loginInfo;

    @Override
    protected void initView() {
        // The login user info is passed later to the sign-in POST.
        loginInfo = UserManage.getInstance().getLoginUserInfo();
        title_text = (TextView) findViewById(R.id.title_text);
        title_left_img_btn = (ImageButton) findViewById(R.id.title_left_img_btn);
        title_text.setText("签到");
        title_left_img_btn.setVisibility(View.VISIBLE);
        title_left_img_btn.setOnClickListener(this);
        submitll = (LinearLayout) findViewById(R.id.submitll);
        submitll.setOnClickListener(this);
        datas = new ArrayList<>();
        addgridview = (GridView) findViewById(R.id.addgridview);
        // Before any photo is added, the grid is sized as if num were 2, which gives 4/5 of the
        // screen width.
        setGridView(2, addgridview);
        gridViewAddImgesAdpter = new GridViewAddImgesAdpter(datas, QianDaoActivity.this, addgridview,QianDaoActivity.this);
        addgridview.setAdapter(gridViewAddImgesAdpter);
        qdtime = (TextView) findViewById(R.id.qdtime);
        address= (TextView) findViewById(R.id.address);

        Intent intent = getIntent();

        if(intent != null) {
                addressstring = intent.getStringExtra("address");
                address.setText(addressstring);
                // Coordinates default to 0 when the caller sets no extras. They are sent as
                // strings in Qiandao.
                currentLat = intent.getDoubleExtra("latitude",0);
                currentLon = intent.getDoubleExtra("longitude",0);
                id = intent.getStringExtra("id");
                orderNum = intent.getStringExtra("orderNum");
              }

        // The sign-in time is fixed when the screen opens, not when submit is pressed, and Qiandao
        // sends this same string.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        time = simpleDateFormat.format(new Date());
        qdtime.setText(time);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_qian_dao;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.title_left_img_btn:
                //返回
                finish();
                break;
            case R.id.submitll:


                // Submitting requires at least one photo path in the static list.
                if(duomeitiFileList.size() > 0){
                    uploadFile();
                } else {
                    Toast.makeText(this,"必须上传签到照片",Toast.LENGTH_LONG).show();
                }
                break;

        }
    }

    @Override
    public void clickListener(View view) {

        // Adapter callback on a photo removal. This method changes only the count and the grid
        // width.
        picCount -= 1;
        setGridView(picCount , addgridview);
        gridViewAddImgesAdpter.notifyDataSetChanged();
    }


    private void setGridView(int num,GridView gridView){

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // Grid width is (num+2)/5 of the screen width and each column is a fifth of the width,
        // with 20 fixed columns and no stretching. Example on a 1080-pixel screen: num 3 gives
        // 5*1080/5 = 1080 wide, with columns 216 wide.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(((num+2)*width /5), ViewGroup.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params);
        // 每个Item(列)的宽
        gridView.setColumnWidth((int) (width * 0.1 * 2));
        gridView.setStretchMode(GridView.NO_STRETCH);
        // 设置列数量=列表集合数
        gridView.setNumColumns(20);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static upload list so photos from this screen are not uploaded by a later
        // one.
        QianDaoActivity.duomeitiFileList = new ArrayList<String>();
    }

    /**
     * Names a file in MyDownLoad after the current millisecond time but does not create it. It
     * stores that time in currenttime and the absolute path in tmpPath, and returns null when no
     * directory is found.
     */
    public File getTmpFile() {

        File dir = getSDCardDir(this, "MyDownLoad");

        if (dir != null) {
            currenttime =Long.toString(System.currentTimeMillis());
            this.tmpFile = new File(dir, currenttime+".jpg");
            if (tmpFile != null) {
                tmpPath = this.tmpFile.getAbsolutePath();
                return this.tmpFile;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 从sd路径得到文件
     * */
    public static File getSDCardDir(Context context, String path) {

        // When external storage is not mounted, the internal files directory is returned instead,
        // and path is ignored.
        MyAdapter.FileUtils fileUtils = new MyAdapter.FileUtils();
        if (!fileUtils.isSDCardMounted()) {
            return context.getFilesDir();
        }
        if (!fileUtils.isDirectory(fileUtils.getSDPATH() + path)) {
            fileUtils.createSDDir(path);
        }
        return new File(fileUtils.getSDPATH() + path);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Picker result: each returned path is added both to the adapter data and to the
            // upload list; the grid then widens and shows them.
            case 1://多图
                if (data != null) {
                    // Each returned path adds one to picCount. Example: 1 photo shown and 3 picked
                    // gives 4, so the grid becomes 6*width/5, wider than the screen.
                    pics = data.getStringArrayListExtra("RESULT_PICS_ARRAY");

                    for (int i = 0; i < pics.size(); i++) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("path", pics.get(i));
                        duomeitiFileList.add(pics.get(i));
                        datas.add(map);

                        picCount += 1;
                    }
                    setGridView(picCount, addgridview);
                    gridViewAddImgesAdpter.notifyDataSetChanged();

                }

                break;


            case REQUEST_PICS_CODE:
                // The file is rebuilt from currenttime, but the existence check uses tmpPath. The
                // photo is added only if a file exists there.
                File dir = getSDCardDir(QianDaoActivity.this, "MyDownLoad");
                if (dir != null) {
                    this.tmpFile = new File(dir, currenttime + ".jpg");
                }
                if (tmpPath != null && new File(tmpPath).exists()) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("path", tmpPath);
                    duomeitiFileList.add(tmpPath);
                    datas.add(map);
                    picCount += 1;

                    setGridView(picCount, addgridview);
                    gridViewAddImgesAdpter.notifyDataSetChanged();

                }
                break;


        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The count is reset on each callback. The camera starts only if every requested
        // permission was granted; for example, 2 requested with 1 denied gives 1, which is not
        // equal to 2.
        if (requestCode == REQUEST_EXTERNAL_STORAGE && grantResults.length > 0) {
            grantedCount = 0;
            for (int i = 0; i < grantResults.length; i++) {
                int grantResult = grantResults[i];
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    String s = permissions[i];
                    Toast.makeText(this, s + "权限被拒绝,"+"设置后重试", Toast.LENGTH_SHORT).show();

                } else {
                    grantedCount++;
                }
            }

            if (grantedCount == permissions.length) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                takePictureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                takePictureIntent.addCategory(Intent.CATEGORY_DEFAULT);
                //创建用来保存照片的文件
                File file = getTmpFile();
                // Content URI through the app's FileProvider, whose authority is the package name
                // plus .fileProvider, so the camera can write to the temp file.
                Uri uri = FileProvider.getUriForFile(this,getPackageName() + ".fileProvider",file);
                if (file != null) {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                }
                // The result returns to the REQUEST_PICS_CODE branch of onActivityResult.
                startActivityForResult(takePictureIntent, REQUEST_PICS_CODE);
            }
        }
    }


    ProgressDialog dialog1;

    private void uploadFile(){

        // The dialog cannot be cancelled by Back or by an outside touch. It is dismissed only in
        // onUploadDone.
        dialog1 = new ProgressDialog(this);
        dialog1.setCancelable(false);// 设置是否可以通过点击Back键取消
        dialog1.setCanceledOnTouchOutside(false);// 设置在点击Dialog外是否取消Dialog进度条
        dialog1.setMessage("正在加载，请稍候……");// 设置提示信息
        dialog1.show();
        UploadUtil uploadUtil = UploadUtil.getInstance();
        uploadUtil.setOnUploadProcessListener(this);

        HashMap<String, String> params = new HashMap<String, String>();
        // Uploads every path in duomeitiFileList with empty extra params. The outcome arrives
        // through the OnUploadProcessListener callbacks on this activity.
        uploadUtil.uploadFile( duomeitiFileList, UrlUtil.uploadFile(), params);

    }
    @Override
    public void initUpload(int total) {

    }

    @Override
    public void onUploadProcess(int uploadSize) {

    }

    @Override
    public void onUploadDone(int responseCode, String message) {
        dialog1.dismiss();
        Log.w("messge==",message);
        // The upload reply text is passed on and sent as beforePhoto; a failed upload sends no
        // sign-in.
        if (responseCode == HttpURLConnection.HTTP_OK) {
            // The reply message becomes beforePhoto in the sign-in body.
            Qiandao(message);
        } else {
            Toast.makeText(this, "请求失败，请重试", Toast.LENGTH_LONG).show();
        }


    }

    private void Qiandao(final String message) {

        // With no network, only a toast is shown and no thread is started.
        if (NetUtils.isOpenNetwork(this)) {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    PostListInfo postListInfo = new PostListInfo();

                    postListInfo.setId(id);
                    postListInfo.setSignInAddress(addressstring);
                    postListInfo.setLongitude(Double.toString(currentLon));
                    postListInfo.setLatitude(Double.toString(currentLat));
                    postListInfo.setBeforePhoto(message);
                    // The after-photo and finish time are sent blank; the order carries the fixed
                    // status string "4" and the order number from the intent.
                    postListInfo.setAfterPhoto("");
                    postListInfo.setSignInTime(time);
                    postListInfo.setFinishTime("");
                    StatusInfo statusInfo = new StatusInfo();
                    statusInfo.setOrderStatus("4");

                    statusInfo.setOrderNum(orderNum);
                    postListInfo.setOrder(statusInfo);

                    Gson gson = new Gson();
                    String gsonstring = gson.toJson(postListInfo);
                    Log.w("backdata==",gsonstring);
                    LoaddataFromServer_hy loadUpdata = new LoaddataFromServer_hy(UrlUtil.qiandao(),gsonstring,loginInfo);
                    // Blocking POST on this worker thread, sending the JSON body with the login
                    // user info.
                    String data = loadUpdata.HttpPostMethord1();

                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        final int code = jsonObject.getInt("code");
                        final String msg = jsonObject.getString("msg");
                        // On the success code, RESULT_BACK is set and the activity finishes from
                        // the worker thread. Any other code shows the server's msg on the UI
                        // thread.
                        if (code == Constant.CODE_SUCCESS) {

                            Intent intent = new Intent();
                            setResult(RESULT_BACK,intent);
                            finish();

                        } else {

                            QianDaoActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(QianDaoActivity.this, msg, Toast.LENGTH_LONG).show();

                                }
                            });

                        }

                    } catch (JSONException e) {
                        // A reply that is not valid JSON, or lacks code or msg, shows the generic
                        // failure toast.
                        QianDaoActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(QianDaoActivity.this, "请求失败，请重试", Toast.LENGTH_LONG).show();
                            }
                        });
                    }

                }
            }).start();


        } else {
            Toast.makeText(this, "当前网络不可用，请稍后重试", Toast.LENGTH_SHORT).show();
        }


    }

}
