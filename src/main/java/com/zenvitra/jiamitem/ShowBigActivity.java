/*
 * Shows one image full screen. jumpTo passes a URL as the "zoomurl" extra; initView opens a
 * progress dialog and has Glide fetch that URL as a bitmap. The dialog closes when the bitmap
 * arrives and is placed in zoomimage, and any touch-down closes the screen.
 */
package com.zenvitra.jiamitem;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zenvitra.jiamitem.base.BaseActivity;

public class ShowBigActivity extends BaseActivity {

    String zoomurl = "";
    Bitmap bitmap = null;
    ImageView zoomimage;
    private ProgressDialog dialog;

    public static void jumpTo(Context context, String url) {
        Intent intent = new Intent(context, ShowBigActivity.class);
        intent.putExtra("zoomurl", url);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_show_big;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void initView() {

        dialog = new ProgressDialog(this);// 创建ProgressDialog对象
        dialog.setMessage("正在加载，请稍后……");
        dialog.show();

        zoomimage = findViewById(R.id.zoomimage);
        zoomurl = null;
        Intent intent = getIntent();
        if (intent != null) {
            zoomurl = intent.getStringExtra("zoomurl");
        }

        // Loading into a SimpleTarget hands the decoded Bitmap to this callback and does not bind
        // it straight to the view, which lets the dialog close at the same moment the image
        // appears.
        Glide.with(ShowBigActivity.this).load(zoomurl).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                dialog.dismiss();
                zoomimage.setImageBitmap(resource);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        zoomurl = "";
        bitmap = null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked here, before any child view gets the event, so a tap anywhere, even on the
        // image, finishes the activity. The event is still passed on.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            finish();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void initData() {

    }
}
