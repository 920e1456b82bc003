package com.belvivia.mechanic_base.widget.jz;

import android.content.Context;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import cn.jzvd.JZVideoPlayerStandard;

/**
 * des: 示例视频播放器：setPlayUrl 给出视频的原始地址，封面取视频的第一帧
 */
public class JZVideoPlayerStandard2 extends JZVideoPlayerStandard {

    public JZVideoPlayerStandard2(Context context) {
        super(context);
    }

    public JZVideoPlayerStandard2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The original address of the video (setUp may get a cache-proxy address); its first frame is
     * shown as the cover.
     */
    public void setPlayUrl(String playUrl) {
        Glide.with(getContext()).load(playUrl)
                .apply(new RequestOptions().frame(0).dontAnimate())
                .into(thumbImageView);
    }
}
