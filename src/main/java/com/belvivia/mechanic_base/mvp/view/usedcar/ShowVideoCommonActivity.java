/*
 * Plays one video full screen from the "videourl" intent extra. onCreate hides the status bar,
 * sets the layout, finds the views, then loads a thumbnail and starts playback through the app's
 * video cache proxy. Back presses go first to the player, and onDestroy releases the player before
 * the activity is torn down.
 */
package com.belvivia.mechanic_base.mvp.view.usedcar;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.app.X3MyApp;
import com.belvivia.mechanic_base.utils.X3StringUtils;

/**
 * 视频播放页面
 */
public class ShowVideoCommonActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView iv_back;
    private JZVideoPlayerStandard videoplayer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_show_video_common);

        // initView has to run first, because initData uses the videoplayer field that initView
        // looks up.
        initView();
        initData();
    }

    private void initData() {
        String videoUrl = getIntent().getStringExtra("videourl");
        if (videoUrl != null && !"".equals(videoUrl)) {
            //准备图片
            Glide.with(this).load(X3StringUtils.getImageUrl(videoUrl)).into(videoplayer.thumbImageView);
            //开启backButton
            videoplayer.backButton.setVisibility(View.VISIBLE);
        }
        // setUp 加载播放地址, 加载标题 0或其他 标示正常加载
        String proxyUrl = X3MyApp.getInstance().getVideoCacheProxy(this).getProxyUrl(X3StringUtils.getImageUrl(videoUrl));
        // The player is given the proxy URL, mode 0 and an empty title, and setUp must come before
        // startVideo.
        videoplayer.setUp(proxyUrl, 0,
                "");

        videoplayer.startVideo();
    }

    private void initView() {
        videoplayer = findViewById(R.id.videoplayer);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        //完成销毁播放器资源
        videoplayer.release();
        videoplayer.backButton.performClick();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // backPress returns true when the player has handled the back press itself, so the
        // activity stays open; otherwise it closes.
        if (JZVideoPlayerStandard.backPress()) {
            return;
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
