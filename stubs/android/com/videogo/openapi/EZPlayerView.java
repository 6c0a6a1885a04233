// Stand-in for the EZVIZ (萤石) open SDK's camera player. The EZVIZ cloud and the cameras' video
// streams can't be had here, so this view plays nothing: it shows a camera picture and says which
// camera it would play. Members: the ones PlayActivity calls.
package com.videogo.openapi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EZPlayerView extends LinearLayout {

    private final TextView textView;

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

    /** The verify code would decrypt the camera's stream; with no stream here it is not used. */
    public void startRealPlay(String deviceSerial, String verifyCode) {
        textView.setText("摄像头 " + deviceSerial + "\n无法连接萤石视频服务，暂不能播放");
    }
}
