/*
 * Plays a frame-by-frame animation on an ImageView by swapping image resources on a timer posted
 * to the view's own message queue. The constructor shows the first frame and posts a start step,
 * and mNextFrame then advances one frame every mDuration ms, re-posting itself until a
 * non-repeating run passes its last frame or release is called. mIsReleased is the stop flag that
 * both posted tasks check, and release also removes the queued frame step, so the picture stops on
 * whatever frame is showing.
 */
package com.belvivia.mechanic_base.widget.alone;

import android.widget.ImageView;

/**
 * des: 逐帧动画：在 ImageView 上按固定间隔依次显示一组图片，创建后立即开始；
 * isRepeat 为 true 时循环播放，release 停止并释放
 */
public class FrameAnimation {

    private final ImageView mImageView;
    private final int[] mFrameRes;
    private final int mDuration;
    private final boolean mIsRepeat;
    /**
     * Index of the frame on screen; only start and the frame step change it.
     */
    private int mIndex;
    /**
     * Set once by release and never cleared, so a released instance cannot play again.
     */
    private boolean mIsReleased;
    private AnimationListener mAnimationListener;

    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationRepeat();

        void onAnimationPause();
    }

    private final Runnable mNextFrame = new Runnable() {
        @Override
        public void run() {
            if (mIsReleased) {
                return;
            }
            // Advances first, then ends or wraps: with 3 frames, index 2 becomes 3, which either
            // ends the run (onAnimationEnd, last frame stays, nothing re-posted) or wraps to 0
            // with onAnimationRepeat.
            mIndex++;
            if (mIndex >= mFrameRes.length) {
                if (!mIsRepeat) {
                    if (mAnimationListener != null) {
                        mAnimationListener.onAnimationEnd();
                    }
                    return;
                }
                mIndex = 0;
                if (mAnimationListener != null) {
                    mAnimationListener.onAnimationRepeat();
                }
            }
            mImageView.setImageResource(mFrameRes[mIndex]);
            // Re-posting itself holds each frame for mDuration ms before the next step runs.
            mImageView.postDelayed(this, mDuration);
        }
    };

    /**
     * @param frameRes frames, shown in order
     * @param duration time each frame stays, in ms
     */
    public FrameAnimation(ImageView iv, int[] frameRes, int duration, boolean isRepeat) {
        this.mImageView = iv;
        this.mFrameRes = frameRes;
        this.mDuration = duration;
        this.mIsRepeat = isRepeat;
        start();
    }

    private void start() {
        // A null or empty frame list does nothing: no image is set and no listener call is ever
        // made.
        if (mFrameRes == null || mFrameRes.length == 0) {
            return;
        }
        mIndex = 0;
        mImageView.setImageResource(mFrameRes[0]);
        // Posted, so a listener set right after construction hears the start.
        mImageView.post(() -> {
            if (mIsReleased) {
                return;
            }
            if (mAnimationListener != null) {
                mAnimationListener.onAnimationStart();
            }
            // The first frame's delay is counted from when the posted start step runs, not from
            // construction.
            mImageView.postDelayed(mNextFrame, mDuration);
        });
    }

    public void setAnimationListener(AnimationListener listener) {
        this.mAnimationListener = listener;
    }

    /**
     * Stops on the current frame for good.
     */
    public void release() {
        if (mIsReleased) {
            return;
        }
        mIsReleased = true;
        // Drops the queued frame step; a start step still queued sees mIsReleased and returns.
        mImageView.removeCallbacks(mNextFrame);
        // Reported as onAnimationPause, and only once, since later calls return at the guard
        // above.
        if (mAnimationListener != null) {
            mAnimationListener.onAnimationPause();
        }
    }
}
