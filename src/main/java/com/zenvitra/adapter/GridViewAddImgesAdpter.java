/*
 * Backs a GridView of photo tiles: an add tile comes first while there is room, followed by one
 * image per entry in datas, each loaded by Glide from the entry's "path". getCount and getView
 * share the rule that decides whether the add tile is shown, and getView uses it to turn a grid
 * position into a list index. Tapping the add tile asks for storage and camera permissions or,
 * once they are granted, starts the camera into the activity's temporary file. The delete button
 * and a per-position broadcast receiver edit datas in place and refresh the grid.
 */
package com.zenvitra.adapter;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zenvitra.jiamitem.QianDaoActivity;
import com.zenvitra.jiamitem.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GridViewAddImgesAdpter extends BaseAdapter {
    /**
     * 图片最大数量
     */
    public static final int MAX_SEL_ENABLE = 5;
    /**
     * Typed as QianDaoActivity because getView uses its getTmpFile, its request codes and its
     * static duomeitiFileList, and registers the broadcast receivers on it.
     */
    private QianDaoActivity context;
    private LayoutInflater inflater;
    private GridView gridView;
    private MyClickListener mListener;
    public boolean ismic = false;
    List<GridItem> imgmembers = new ArrayList<>();
    /**
     * Each map is read through its "path" key, whose value must be non-null because getView calls
     * toString on it.
     */
    private List<Map<String, Object>> datas;
    private static int MAX_TIME = 60;     //最常录制时间，单位秒
    private static int MIX_TIME = 1;     //最短录制时间，单位秒
    File file;
    private Dialog dialog;
    private Button dialogBtn;
    private ImageView dialog_img;
    protected int RECODE_STATE = 0;         //录音的状态
    private int RECORD_NO = 0;              //不在录音
    private int RECORD_ING = 1;             //正在录音
    private int RECODE_ED = 2;             //完成录音
    public String voiceFileName = "";
    private MediaPlayer mediaPlayer;
    public double voiceValue;
    protected float recodeTime;
    public Thread recordThread;

    protected boolean playState;
    public interface MyClickListener {
        void clickListener(View v);
    }

    /**
     * Cell limit used by getCount: once the images plus the add tile would reach it, the add tile
     * is dropped.
     */
    private int maxImages = 20;
    private int publicposition = 0;
    /** 每个条目位置的广播接收器，重绘时替换旧的 */
    private Map<Integer, BroadcastReceiver> receivers = new HashMap<>();

    class GridItem {
        int itemtype = 0;       //条目的类型
        String filepath;        //文件媒体路径
        Uri imguri;             // uri
        String imgstr;          // 文字

        void GridItem() {
            itemtype = 0;
        }
    }

    public int getMaxImages() {
        return maxImages;
    }

    public void setMaxImages(int maxImages) {
        this.maxImages = maxImages;
    }


    @Override
    public int getCount() {
        // Without a list, only the add tile is counted.
        int count = 1;
        if (this.datas != null) {
            count = 1 + datas.size();
        }
        // Example with maxImages 20: 5 images give 6 cells (the add tile plus 5), while 19 images
        // give count 20, which hits the limit, so there are 19 cells and no add tile.
        if (count >= maxImages) {          //达到上限时少显示一个条目
            return datas.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Swaps in the new list before refreshing, so later getCount and getView calls read the new
     * entries.
     */
    public void notifyDataSetChanged(List<Map<String,Object>> datas) {

        this.datas = datas;
        super.notifyDataSetChanged();
    }



    /**
     * Keeps the given list itself rather than a copy, so removals and replacements made through
     * the grid change the caller's list.
     */
    public GridViewAddImgesAdpter(List<Map<String,Object>> datas, QianDaoActivity context, GridView gridView, MyClickListener mListener) {
        this.datas = datas;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.gridView = gridView;
        this.mListener = mListener;

    }

    /**
     * Shared holder for the row bound most recently; getView reassigns it on every call.
     */
    ViewHolder viewHolder = null;

    public class ViewHolder {
        public final ImageView ivimage;
        public final Button btdel;
        public final TextView edittext;

        public final View root;

        public ViewHolder(View root) {
            ivimage =  root.findViewById(R.id.iv_image);
            btdel =  root.findViewById(R.id.bt_del);
            edittext = root.findViewById(R.id.edittext);

            this.root = root;


        }
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView =inflater.inflate(R.layout.item_published_grida, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 达到上限时不显示加号，条目直接对应图片
        final int index = getCount() > datas.size() ? position - 1 : position;
        //第一个显示为加号图片
        if (index < 0) {
            // Only reached at position 0 while getCount exceeds datas.size(); that tile has no
            // list entry, so index is -1, and every later position maps to position - 1, e.g.
            // position 3 shows datas.get(2).
            Glide.with(this.context).load(R.drawable.image_add).into(viewHolder.ivimage);
            viewHolder.ivimage.setScaleType(ImageView.ScaleType.FIT_XY);
            viewHolder.btdel.setVisibility(View.GONE);
            viewHolder.edittext.setVisibility(View.GONE);
        } else {
            //其他条目的显示为图像
            viewHolder.edittext.setVisibility(View.GONE);
            publicposition = position;

            // The entry's path becomes a File for Glide and is also kept in the shared file field.
            file = new File(datas.get(index).get("path").toString());

            Glide.with( this.context).load(file).into(viewHolder.ivimage);

            viewHolder.btdel.setVisibility(View.VISIBLE);


        }
        // A registered receiver stays active until it is unregistered, so the one left from the
        // previous binding of this position is removed before a new one is added.
        if (receivers.containsKey(position)) {
            this.context.unregisterReceiver(receivers.get(position));
        }
        IntentFilter filter = new IntentFilter();    //接收广播器
        filter.addAction("android.intent.action.MY_BROADCAST");
        // The receiver captures this binding's position and index: a MY_BROADCAST intent whose
        // "position" extra equals this position replaces the entry at index with a new map holding
        // the "msg" extra as its path, then refreshes the grid.
        receivers.put(position, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String msg = intent.getStringExtra("msg");
                String position2 = intent.getStringExtra("position");
                if (position2 != null) {
                    int pp = Integer.parseInt(position2);
                    if (pp == position) {
                        datas.remove(index);
                        Map<String,Object> map = new HashMap<>();
                        map.put("path", msg);
                        datas.add(index, map);
                        GridViewAddImgesAdpter.this.notifyDataSetChanged();
                    }
                }
            }
        });
        // From API 33 a dynamically registered receiver must declare whether it is exported; this
        // one is registered as not exported, so other apps cannot deliver to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.context.registerReceiver(receivers.get(position), filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.context.registerReceiver(receivers.get(position), filter);
        }


        viewHolder.btdel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The listener runs before the removal and sees the entry still present;
                // duomeitiFileList and datas are cut at the same index, so they stay aligned only
                // if they were aligned before.
                mListener.clickListener(view);
                QianDaoActivity.duomeitiFileList.remove(index);
                datas.remove(index);
                notifyDataSetChanged();
            }
        });

        viewHolder.ivimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the add tile reacts; taps on image tiles do nothing here.
                if (index < 0) {

                    try {
                        List list = new ArrayList();

                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                            list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                        }

                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                            list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }

                        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

                            list.add(Manifest.permission.CAMERA);
                        }

                        // If any of the three permissions is missing, only the request is made,
                        // and the camera opens on a later tap once all are granted.
                        if (list.isEmpty() == false) {
                            String[] temppermission = (String[]) list.toArray(new String[list.size()]);

                            ActivityCompat.requestPermissions(context, temppermission, QianDaoActivity.REQUEST_EXTERNAL_STORAGE);
                        } else {
                            // The capture is written to the activity's temporary file through a
                            // content URI from the "<package>.fileProvider" authority, and the
                            // result returns to the activity under REQUEST_PICS_CODE.
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            File tmpFile = context.getTmpFile();
                            // 通过FileProvider共享拍照输出文件
                            Uri fileProviderUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", tmpFile);
                            if (tmpFile != null) {
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileProviderUri);
                            }
                            context.startActivityForResult(intent, QianDaoActivity.REQUEST_PICS_CODE);
                        }

                    } catch (Exception e) {
                        // Any exception from the permission checks or the camera launch is shown
                        // as a long toast with its text instead of being thrown.
                        Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        return convertView;
    }


    private String getNowTime() {        //获得当前时间
        Date date = new Date(System.currentTimeMillis());
        // Packs month, day, hour, minute, second and milliseconds into one digit string with no
        // separators.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmssSS");
        return format.format(date);
    }


}
