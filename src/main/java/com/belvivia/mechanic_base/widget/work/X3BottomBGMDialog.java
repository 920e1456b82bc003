/*
 * Bottom sheet that lists background music tracks, previews the one tapped and reports the choice.
 * showBgmList fills the adapter and takes the first track as the default. Each row tap comes back
 * through iOnSelectBgm, which records the bean, enables OK once the adapter reports a selected
 * row, and plays the track, preferring a cached local file over the remote URL. The one
 * MediaPlayer is created in initView, driven by playUrl and onPrepared, and released in dismiss.
 * OK posts the chosen bean on the default EventBus and then calls the optional listener.
 */
package com.belvivia.mechanic_base.widget.work;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.work.ExportSelectBGMAdapter;
import com.belvivia.mechanic_base.base.X3BaseBottomSheetDialog2;
import com.belvivia.mechanic_base.bean.processsive.ProcessVideoBgmBean;
import com.belvivia.mechanic_base.utils.X3FileUtils;
import com.belvivia.mechanic_base.utils.X3MD5Utils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.widget.X3BottomWorkTimeDialog;
import com.belvivia.mechanic_base.widget.X3MemberButtonView;
import com.kproduce.roundcorners.RoundTextView;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class X3BottomBGMDialog extends X3BaseBottomSheetDialog2 implements View.OnClickListener, X3MemberButtonView.IOnClickAffirm, X3BottomWorkTimeDialog.IOnSelectTime, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener, ExportSelectBGMAdapter.IOnSelectBGM {

    private RoundTextView rtv_cancle, rtv_ok;
    private RecyclerView rlv_bgm;
    private LinearLayout ll_bottom;

    private OnSelectBGMListener listener;

    private ExportSelectBGMAdapter bgmAdapter;

    /**
     * Created in initView and set to null in dismiss.
     */
    public MediaPlayer mediaPlayer;

    //默认值
    private ProcessVideoBgmBean processVideoBgmBean;

    /**
     * Gate for the OK button; only iOnSelectBgm sets it, and only to true.
     */
    private boolean okEnable;

    public X3BottomBGMDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected boolean getDialogCancel() {
        return false;
    }

    @Override
    protected void initView() {
        rtv_cancle = (RoundTextView) getView(R.id.rtv_cancle);
        rtv_ok = (RoundTextView) getView(R.id.rtv_ok);
        rlv_bgm = (RecyclerView) getView(R.id.rlv_bgm);
        ll_bottom = (LinearLayout) getView(R.id.ll_bottom);

        rlv_bgm.setLayoutManager(new LinearLayoutManager(mContext));
        bgmAdapter = new ExportSelectBGMAdapter(mContext);
        rlv_bgm.setAdapter(bgmAdapter);
        bgmAdapter.setIOnSelectBGM(this);

        rtv_cancle.setOnClickListener(this);
        rtv_ok.setOnClickListener(this);


        // Both listeners are attached before any playUrl call, so onPrepared can start playback.
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnBufferingUpdateListener(this);
            mediaPlayer.setOnPreparedListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.x3_export_bgm_dialog;
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show(), so the bottom bar is made visible each time the dialog is
        // shown.
        ll_bottom.setVisibility(View.VISIBLE);
    }

    /**
     * A null or empty list keeps the previous default but is still handed to the adapter; with
     * three tracks, the first becomes the default before anything is tapped.
     */
    public void showBgmList(List<ProcessVideoBgmBean> list) {
        if (bgmAdapter != null) {
            if (!X3StringUtils.isListEmpty(list)) {
                processVideoBgmBean = list.get(0);
            }
            bgmAdapter.changeBGM(list);
        }
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.rtv_cancle) {
            cancel();
        } else if (view.getId() == R.id.rtv_ok) {
            // Taps on OK are ignored until a row has been selected.
            if (!okEnable) {
                return;
            }
            cancel();
            // With no default and no tap, a fresh bean with hasBgm false is posted, so subscribers
            // still get an answer.
            if (processVideoBgmBean == null) {
                processVideoBgmBean = new ProcessVideoBgmBean();
                processVideoBgmBean.hasBgm = false;
            }
            EventBus.getDefault().post(processVideoBgmBean);
            if (listener != null) {
                listener.onSelectBGM();
            }
        }
    }

    @Override
    public void iOnClickAffirm() {

    }

    /**
     * ok点击回调
     */
    public interface OnSelectBGMListener {
        void onSelectBGM();
    }


    /**
     * ok点击回调
     */
    public X3BottomBGMDialog setOnChangeStaffListener(OnSelectBGMListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void iOnSelectWorkTime(long time) {

    }

    @Override
    public void iOnSelectBgm(ProcessVideoBgmBean bean) {
        processVideoBgmBean = bean;
        if (bgmAdapter != null) {
            // Scans the adapter's per-row selection flags; the first true flag turns OK blue and
            // enables it, and if none is true OK keeps its current state.
            List<Boolean> sList = bgmAdapter.getsList();
            if (!X3StringUtils.isListEmpty(sList)) {
                for (Boolean b : sList) {
                    if (b) {
                        rtv_ok.setBackgroundColor(Color.parseColor("#0077FF"));
                        okEnable = b;
                        break;
                    }
                }
            }
        }
        // A null bean stops any preview by resetting the player and returns before the path is
        // built from bean.musicUrl.
        if (bean == null) {
            mediaPlayer.reset();
            return;
        }
        // Cached copies are named by the MD5 of the music URL followed by "bg.mp3" in the video
        // BGM storage folder, so the same URL always maps to the same file.
        String savePath = X3FileUtils.getStoragePath(mContext, X3FileUtils.MECHANIC_OUT_PUT_VIDEO_BGM) + X3MD5Utils.getMD5String(bean.musicUrl) + "bg.mp3";
        File bgFile = new File(savePath);
        if (bgFile.exists()) {
            playUrl(savePath);
        } else {
            playUrl(bean.musicUrl);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {

    }

    /**
     * Called when prepareAsync from playUrl finishes, so each successful playUrl starts playing
     * without a further call.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
    }

    /**
     * reset() first so setDataSource is accepted whatever state the player is in. prepareAsync()
     * returns at once and playback starts in onPrepared when the source is ready. Failures are only
     * printed.
     */
    public void playUrl(String videoUrl) {
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(videoUrl);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // stop() throws IllegalStateException when the player was never prepared; catching it lets
        // release(), the nulling and the base dismiss still run.
        if (mediaPlayer != null) {

            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.dismiss();
    }
}
