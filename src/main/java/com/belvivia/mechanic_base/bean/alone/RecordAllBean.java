/*
 * Bundles a RecordBean with a View, a MediaPlayer and a play flag so code handling one record
 * reaches all four together. The flag is a plain field: setting it neither starts nor stops the
 * player, and nothing here reads the player's own state.
 */
package com.belvivia.mechanic_base.bean.alone;

import android.media.MediaPlayer;
import android.view.View;

public class RecordAllBean {

    public RecordBean getRecordBeans() {
        return recordBeans;
    }

    public void setRecordBeans(RecordBean recordBeans) {
        this.recordBeans = recordBeans;
    }

    private RecordBean recordBeans;

    public View getRecordView() {
        return recordView;
    }

    public void setRecordView(View recordView) {
        this.recordView = recordView;
    }

    private View recordView;

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    private MediaPlayer mediaPlayer;

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    private boolean isPlay;

    public RecordAllBean(RecordBean recordBeans, View recordView, MediaPlayer mediaPlayer, boolean isPlay) {
        this.recordBeans = recordBeans;
        this.recordView = recordView;
        this.mediaPlayer = mediaPlayer;
        this.isPlay = isPlay;
    }
}
