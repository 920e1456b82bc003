/*
 * Keeps one SoundPool and a singleton instance in static fields. init(context) builds a new pool
 * on every call, overwrites the static reference, loads two raw sounds and returns the singleton.
 * play(sound) plays through that pool, so init must run first or mSoundPlayer is null. The ids
 * returned by load are not kept, so callers supply the sound id themselves.
 */
package com.belvivia.mechanic_base.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

import com.belvivia.mechanic_base.R;

/**
 * 提示音工具类
 */

public class X3SoundPlayUtils {


    static Context mContext;

    public static X3SoundPlayUtils init(Context context) {
        if (soundPlayUtils == null) {
            soundPlayUtils = new X3SoundPlayUtils();

        }
        // API 21 and later build the pool with at most 2 simultaneous streams on the system stream
        // type; older versions use the constructor with 5 streams.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
            attrBuilder.setLegacyStreamType(AudioManager.STREAM_SYSTEM);
            mSoundPlayer = new SoundPool.Builder().setMaxStreams(2).setAudioAttributes(attrBuilder.build()).build();
        } else {
            mSoundPlayer = new SoundPool(5, AudioManager.STREAM_SYSTEM, 0);
        }
        mContext = context;
        // 导入音频
        try {


            // SoundPool.load decodes asynchronously, so a play call made right after init may not
            // sound until loading finishes.
            mSoundPlayer.load(context, R.raw.x3_new_work, 1);  // 新工单
            mSoundPlayer.load(mContext, R.raw.x3_del_tag, 1);  // 取消工单
        } catch (Exception e) {
            e.printStackTrace();
        }
        return soundPlayUtils;
    }

    public static X3SoundPlayUtils soundPlayUtils;
    @Deprecated
    public static SoundPool mSoundPlayer;


    /**
     * 播放声音
     *
     * @param sound
     */
    public static void play(int sound) {
        // Both channels play at full volume with priority 0, no looping (loop 0) and normal
        // playback rate 1.0.
        mSoundPlayer.play(sound, 1, 1, 0, 0, 1);


    }
}
