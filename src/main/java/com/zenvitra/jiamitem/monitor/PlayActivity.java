/*
 * Opens the live stream of one camera. jumpTo packs the serial and verify code into the Intent,
 * and initData reads them back and starts real play on the player view.
 */
package com.zenvitra.jiamitem.monitor;

import android.content.Context;
import android.content.Intent;

import com.videogo.openapi.EZPlayerView;
import com.zenvitra.jiamitem.R;
import com.zenvitra.jiamitem.base.BaseActivity;

/**
 * 视频监控: live view of one EZVIZ (萤石) camera, given by its serial and verify code.
 */
public class PlayActivity extends BaseActivity {

    private EZPlayerView mPlayerView;

    /**
     * These extra keys must match the ones initData reads, or the player receives null.
     */
    public static void jumpTo(Context context, String deviceSerial, String verifyCode) {
        Intent intent = new Intent(context, PlayActivity.class);
        intent.putExtra("deviceSerial", deviceSerial);
        intent.putExtra("verifyCode", verifyCode);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        initTitle("视频监控", true);
        mPlayerView = findViewById(R.id.player_view);
    }

    @Override
    protected void initData() {
        // Needs mPlayerView, which initView looks up.
        mPlayerView.startRealPlay(getIntent().getStringExtra("deviceSerial"), getIntent().getStringExtra("verifyCode"));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_play;
    }
}
