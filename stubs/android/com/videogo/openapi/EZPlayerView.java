// Stand-in for the EZVIZ (萤石) open SDK player. The EZVIZ cloud and the cameras' video streams can't be had
// here, so this view plays nothing: it shows a camera picture and says which camera it would play.
// Usage: EZPlayerView player = new EZPlayerView(context) (or XML); player.startRealPlay(serial, code);
// player.stopRealPlay().
package com.videogo.openapi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EZPlayerView extends LinearLayout {

    private final TextView textView;
    private String deviceSerial;

    public EZPlayerView(Context context) {
        this(context, null);
    }

    public EZPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(android.R.drawable.ic_menu_camera);
        addView(imageView);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView);
    }

    /** The verify code decrypts the camera's stream; with no stream here it is not used. */
    public void startRealPlay(String deviceSerial, String verifyCode) {
        this.deviceSerial = deviceSerial;
        textView.setText("摄像头 " + deviceSerial + "\n无法连接萤石视频服务，暂不能播放");
    }

    public void stopRealPlay() {
        textView.setText("摄像头 " + deviceSerial + "\n已停止播放");
    }
}
