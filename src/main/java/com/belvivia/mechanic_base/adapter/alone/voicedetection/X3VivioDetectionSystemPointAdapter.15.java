package com.belvivia.mechanic_base.adapter.alone.voicedetection;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.bean.alone.AloneImageAndRecordBean;
import com.belvivia.mechanic_base.bean.alone.AloneNewBean;
import com.belvivia.mechanic_base.bean.greendao.AloneServiceListBean;
import com.belvivia.mechanic_base.utils.voicedetection.VoiceDetectionHelper;
import com.belvivia.mechanic_base.widget.voicedetection.FlashTextView;
import com.belvivia.mechanic_base.widget.voicedetection.MarqueeBorderLayout;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class X3VivioDetectionSystemPointAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnNineGridViewClickListener {
        void onAddCameraClickListener(int position, int questionPostion, long questionBaseId, long questionDetectionTempletQuestionId, long pointId, long referenceId);


        void onImageClickShowBigImgListener(List<AloneImageAndRecordBean> aloneImageAndRecordBeans, int position, int j,
                                            long questionDetectionTempletQuestionId, long pointId, long referenceId,
                                            long id, long resId, long recordId);

        void onRetryDetectionPicClickListener(int imgIndex, long pointId, long referenceId, long questionTempleBaseId, long questionTempleId,
                                              long subQuestionId, String localImagePath);

        void onDelDetectionPicClickListener(int imgIndex, long pointId, long referenceId, long questionTempleBaseId, long questionTempleId, long subQuestionId, long recordId);
    }

    public interface OnRecommendServiceListener {


        void onAddRecServicesListener(int postion, long questionBaseId,
                AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean bean, String
                recommendSource,
                List<AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean.QuestionCarMilesDeductionEntityListBean> carMilesDeductionEntityList);

        void onEditRecServicesListener(int questionPostion, long questionDetectionTempletQuestionBaseId, AloneServiceListBean recommendServicesBean);



        void onDeleteRecServicesListener(int position, long questionBaseId, AloneServiceListBean recommendServicesBean);



        void onRequestAiRecommendService(long systemId, long pointId, long voiceId, String question, String answer, boolean enableNetWork, boolean refresh);



        void onAnswerClearedDeleteAllRecommendServices(int position, long questionBaseId);

        void onStatusChangedToPassDeleteRecommendServices(int position, long questionBaseId, long questionTempleId);
    }

    /**
     * Call stopAllAnims before this holder is reused, because startAllAnims leaves the circle and
     * mask animating.
     */
    public class VoiceIdentifyHolder extends RecyclerView.ViewHolder {

                        ImageView iv_voice_rec_blue_circle;

                        FlashTextView tv_voice_rec_blue;

                        ImageView iv_voice_blurry_mask;

                        MarqueeBorderLayout mbl_circle;

        private ValueAnimator alphaAnimator;

        public VoiceIdentifyHolder(@NonNull View itemView) {
            super(itemView);
            iv_voice_rec_blue_circle = itemView.findViewById(R.id.iv_voice_rec_blue_circle);
            tv_voice_rec_blue = itemView.findViewById(R.id.tv_voice_rec_blue);
            iv_voice_blurry_mask = itemView.findViewById(R.id.iv_voice_blurry_mask);
            mbl_circle = itemView.findViewById(R.id.mbl_circle);
            // The border style is set once when the holder is created, not on each bind.
            mbl_circle.setLineColor(Color.parseColor("#2F7BFF"));
            mbl_circle.setDurationMs(1500);
            mbl_circle.setSegmentLengthRatio(0.20f);
            mbl_circle.setGlowAlpha(90);
            mbl_circle.setInterpolatorType(0);

        }

        public void startAllAnims() {

            VoiceDetectionHelper.getInstance().startAnim(iv_voice_rec_blue_circle);


            // The mask's alpha breathes between 0.1 and 0.99 on a 1200 ms cycle. The returned
            // animator is stored because stopAllAnims needs it to cancel the breathing.
            alphaAnimator = VoiceDetectionHelper.startAlphaBreathing(
                    iv_voice_blurry_mask,
                    0.1f, 0.99f,
                    1200
            );

            // Remembers the holder whose animations were started last. VoiceIdentifyHolder is a
            // non-static inner class, which is what lets it assign the adapter's field.
            activeHintHolder = new WeakReference<>(this);
        }

        /**
         * Undoes everything startAllAnims started, so a rebound or recycled view does not keep
         * animating.
         */
        public void stopAllAnims() {
            VoiceDetectionHelper.getInstance().stopAnim();

            iv_voice_rec_blue_circle.animate().cancel();
            iv_voice_rec_blue_circle.clearAnimation();

            // The null check covers a stop with no earlier start. Clearing the field makes a
            // repeated stop skip this animator.
            if (alphaAnimator != null) {
                alphaAnimator.cancel();
                alphaAnimator = null;
            }
            iv_voice_blurry_mask.animate().cancel();
            iv_voice_blurry_mask.clearAnimation();
            // Cancelling leaves the mask at whatever alpha it had reached, for example 0.4, so
            // full opacity is restored here.
            iv_voice_blurry_mask.setAlpha(1f);
        }
    }

    /**
     * Held weakly so a holder that RecyclerView recycles or discards is not kept alive by this
     * field. It starts out holding null, so get() may be called before any animation has run and
     * then returns null.
     */
    private WeakReference<VoiceIdentifyHolder> activeHintHolder = new WeakReference<>(null);

    /**
     * Change messages whose fields are all final and set only through constructors.
     */
    public static final class Payloads {

        public static final class NewPhoto {
            final long id;
            final String localPath;
            final int positionInParent;

            public NewPhoto(long id, String localPath, int positionInParent) {
                this.id = id;
                this.localPath = localPath;
                this.positionInParent = positionInParent;
            }
        }

        public static final class Uploading {
            final long id;
            final int progress;
            final int positionInParent;

            public Uploading(long id, int progress, int positionInParent) {
                this.id = id;
                this.progress = progress;
                this.positionInParent = positionInParent;
            }
        }

        public static final class UploadDone {
            final long localResId;
            final long resId;
            final String remoteUrl;

            final int positionInParent;

            /**
             * In this constructor remoteUrl comes between the two ids. localResId and resId are
             * both long, so passing them in the wrong order still compiles.
             */
            public UploadDone(long localResId, String remoteUrl, long resId, int positionInParent) {
                this.localResId = localResId;
                this.resId = resId;
                this.remoteUrl = remoteUrl;
                this.positionInParent = positionInParent;
            }
        }

        public static final class Deleting {
            final long localResId;
            final long resId;
            final int positionInParent;

            public Deleting(long localResId, long resId, int positionInParent) {
                this.localResId = localResId;
                this.resId = resId;
                this.positionInParent = positionInParent;
            }
        }

        public static final class DeleteDone {
            final long localResId;
            final long resId;
            final int positionInParent;

            public DeleteDone(long localResId, long resId, int positionInParent) {
                this.localResId = localResId;
                this.resId = resId;
                this.positionInParent = positionInParent;
            }
        }

        public static final class DeleteFail {
            final long localResId;
            final long resId;
            final int positionInParent;

            public DeleteFail(long localResId, long resId, int positionInParent) {
                this.localResId = localResId;
                this.resId = resId;
                this.positionInParent = positionInParent;
            }
        }

        public static final class UploadFailed {
            final long id;
            final int positionInParent;

            public UploadFailed(long id, int positionInParent) {
                this.id = id;
                this.positionInParent = positionInParent;
            }
        }

        public static final class RecommendChanged {
            public final long questionBaseId;
            public final int positionInParent;

            public RecommendChanged(long questionBaseId, int positionInParent) {
                this.questionBaseId = questionBaseId;
                this.positionInParent = positionInParent;
            }

            /**
             * Without a position, positionInParent is -1. Readers must treat -1 as "no position"
             * and not as an index.
             */
            public RecommendChanged(long questionBaseId) {
                this.questionBaseId = questionBaseId;
                this.positionInParent = -1;
            }
        }

        public static final class CommentChanged {
            public final long questionBaseId;
            public final int positionInParent;

            public CommentChanged(long questionBaseId, int positionInParent) {
                this.questionBaseId = questionBaseId;
                this.positionInParent = positionInParent;
            }

            /**
             * Same convention as RecommendChanged: -1 means no position was given.
             */
            public CommentChanged(long questionBaseId) {
                this.questionBaseId = questionBaseId;
                this.positionInParent = -1;
            }
        }

        public static final class VoiceRecognizeInterrupted {
            final boolean manualStop;

            public VoiceRecognizeInterrupted(boolean manualStop) {
                this.manualStop = manualStop;
            }
        }

        public static final class AiSpinStateChanged {
            final long questionBaseId;

            public AiSpinStateChanged(long questionBaseId) {
                this.questionBaseId = questionBaseId;
            }
        }

        public static final class AiGenContentChanged {
            final long questionBaseId;

            public AiGenContentChanged(long questionBaseId) {
                this.questionBaseId = questionBaseId;
            }
        }

        public static final class PointNameChanged {
            final long questionBaseId;
            final String newName;

            public PointNameChanged(long questionBaseId, String newName) {
                this.questionBaseId = questionBaseId;
                this.newName = newName;
            }
        }

        public static final class SystemAnswerStatusChanged {
            final boolean allAnswered;

            public SystemAnswerStatusChanged(boolean allAnswered) {
                this.allAnswered = allAnswered;
            }
        }
    }

    /**
     * stableId is fixed at construction. images starts empty and is never null; its contents can
     * change, but the list reference cannot.
     */
    public static final class RowModel {
        
        final long stableId;
        final List<AloneImageAndRecordBean> images = new ArrayList<>();

        public RowModel(long stableId) {
            this.stableId = stableId;
        }
    }

    /**
     * The empty bodies let a subclass override only the callback it needs. Being a non-static
     * inner class, each watcher keeps a reference to its adapter.
     */
    public abstract class SimpleTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }
}
