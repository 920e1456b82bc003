/*
 * Plays one audio clip at a time through a single ExoPlayer owned by a lazily created shared
 * instance. play picks a source, preferring a readable local file and otherwise a URL. If that
 * source is already loaded, the call toggles between pause and resume; otherwise the old player is
 * released and a new one is built. The flags isPlaying, isPreparing and currentPlayingSource are
 * changed both by the public methods and by the player's listener, and every listener callback is
 * posted to the main looper. The player is released only by stop or by loading a different source.
 */
package com.belvivia.mechanic_base.utils.voicedetection;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.OptIn;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.exoplayer.ExoPlayer;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.utils.X3LogUtils;
import com.belvivia.mechanic_base.utils.X3StringUtils;
import com.belvivia.mechanic_base.utils.X3ToastUtils;

import java.io.File;

/**
 * 声音播放工具类（单例模式）
 * <p>
 * 基于 media3 (ExoPlayer) 实现全局语音播放功能
 * 支持本地文件和网络 URL 播放，同一音频暂停/继续，新音频自动放弃上一个
 * <p>
 * 使用方式：
 * <pre>
 * X3AudioPlayerHelper.getInstance().playLocal(context, filePath, new X3AudioPlayerHelper.OnPlayListener() {
 *     @Override
 *     public void onStart() { ... }
 *     @Override
 *     public void onPause() { ... }
 *     @Override
 *     public void onComplete() { ... }
 *     @Override
 *     public void onError(String msg) { ... }
 * });
 * </pre>
 *
 */
public class X3AudioPlayerHelper {
    private static final String TAG = "X3AudioPlayerHelper";

    /**
     * Volatile so that the double-checked locking in getInstance never publishes a partly
     * constructed instance to another thread.
     */
    private static volatile X3AudioPlayerHelper sInstance;

    /**
     * 播放监听器
     */
    public interface OnPlayListener {
        /**
         * 准备中（buffering / 网络音频加载中）
         */
        default void onPreparing() {
        }

        /**
         * 播放开始
         */
        default void onStart() {
        }

        /**
         * 播放暂停
         */
        default void onPause() {
        }

        /**
         * 播放完成
         */
        default void onComplete() {
        }

        /**
         * 播放出错
         */
        default void onError(String message) {
        }
    }

    /**
     * 简单实现，允许只处理部分回调
     */
    public abstract static class SimplePlayListener implements OnPlayListener {
        /**
         * Both overrides have empty bodies that match the interface defaults, so a subclass still
         * chooses freely which callbacks to implement.
         */
        @Override
        public void onPreparing() {
        }

        @Override
        public void onPause() {
        }
    }

    // ==================== 播放状态 ====================

    /**
     * 当前播放的音频源（本地路径或 URL），用于判断是否同一音频
     */
    private String currentPlayingSource;

    /**
     * Built anew in playInternal for each new source and set to null in releasePlayer, so null
     * means no clip is loaded.
     */
    private ExoPlayer exoPlayer;

    /**
     * Set true on the first STATE_READY or by resume, and false by pause, end or error; after
     * preparation it also follows onIsPlayingChanged.
     */
    private boolean isPlaying = false;

    /**
     * 正在准备中（STATE_BUFFERING，尚未真正开始播放）
     */
    private boolean isPreparing = false;

    /**
     * Refreshed on every play call so the player is built with the application-wide context rather
     * than the caller's.
     */
    private Context applicationContext;

    /**
     * Callbacks are posted here, so listeners run on the main thread whatever thread triggered
     * them.
     */
    private final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
    /**
     * 当前播放监听器
     */
    private OnPlayListener currentListener;

    private X3AudioPlayerHelper() {
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static X3AudioPlayerHelper getInstance() {
        if (sInstance == null) {
            synchronized (X3AudioPlayerHelper.class) {
                if (sInstance == null) {
                    sInstance = new X3AudioPlayerHelper();
                }
            }
        }
        return sInstance;
    }

    // ==================== 公开 API ====================

    /**
     * 播放本地音频文件
     *
     * @param context   上下文
     * @param localPath 本地文件路径
     * @param listener  播放监听器
     */
    public void playLocal(Context context, String localPath, OnPlayListener listener) {
        // With a null url, a missing or unreadable file ends in the toast-and-error path instead
        // of falling back to a URL.
        play(context, localPath, null, listener);
    }

    /**
     * 播放网络音频 URL
     *
     * @param context  上下文
     * @param url      网络音频地址
     * @param listener 播放监听器
     */
    public void playUrl(Context context, String url, OnPlayListener listener) {
        // With a null localPath, the URL is used as given; an empty URL ends in the
        // toast-and-error path.
        play(context, null, url, listener);
    }

    /**
     * 播放音频（自动选择本地文件或网络 URL）
     * <p>
     * 策略：
     * 1. localPath 存在且可读 → 直接播放本地文件（不去检查 url）
     * 2. localPath 不存在或空 → 回退 url 在线播放
     * 3. 都不可用 → 弹 Toast 提示并回调失败，不做任何播放操作
     * 4. 如果当前正在播放同一音频源 → 暂停
     * 5. 如果当前暂停了同一音频源 → 继续播放
     *
     * @param context   上下文
     * @param localPath 本地文件路径（可为 null）
     * @param url       网络音频地址（可为 null）
     * @param listener  播放监听器
     */
    public void play(Context context, String localPath, String url, OnPlayListener listener) {
        // Reports the error without a toast and leaves any current playback and state untouched.
        if (context == null) {
            X3LogUtils.e(TAG, "play: context is null");
            notifyError(listener, "播放失败");
            return;
        }
        this.applicationContext = context.getApplicationContext();

        // 1. 没有可用播放源 → 直接失败
        String source = determinePlaySource(localPath, url);
        // No usable source: the current playback is not stopped, and the error goes to the new
        // listener.
        if (source == null) {
            X3LogUtils.e(TAG, "play: 无可用播放源, localPath=" + localPath + ", url=" + url);
            X3ToastUtils.showMessage(X3StringUtils.getInstance().getResourcesString(R.string.x3_audio_cannot_play));
            notifyError(listener, "此声音无法播放");
            return;
        }

        X3LogUtils.e(TAG, "play: source=" + source);

        // 2. 如果当前正在播放同一音频 → 暂停
        if (source.equals(currentPlayingSource) && isPlaying) {
            X3LogUtils.e(TAG, "play: 同一音频正在播放，暂停");
            // Example: play(A) starts A, a second play(A) pauses here, and a third resumes through
            // the next branch.
            pause();
            return;
        }

        // 3. 如果同一音频但已暂停 → 继续播放
        if (source.equals(currentPlayingSource) && exoPlayer != null && !isPlaying && !isPreparing) {
            // While the same source is still buffering, neither this branch nor the pause branch
            // matches, so the call falls through and restarts loading from scratch.
            X3LogUtils.e(TAG, "play: 同一音频已暂停，继续播放");
            resume();
            return;
        }

        // 4. 不同音频或没有播放中的 → 本地文件存在则本地播放，否则在线播放
        boolean isLocal = !X3StringUtils.isEmpty(localPath) && new File(localPath).exists() && new File(localPath).canRead();
        // Uses the same checks as determinePlaySource, so isLocal is true exactly when source is
        // the local path and false when it fell back to the URL.
        playInternal(source, isLocal, listener);
    }

    /**
     * 暂停播放
     */
    public void pause() {
        // onPause goes to currentListener, the listener from the latest load, not to one passed to
        // a later play call.
        if (exoPlayer != null && isPlaying) {
            try {
                exoPlayer.pause();
                isPlaying = false;
                X3LogUtils.e(TAG, "pause: 已暂停");
                notifyPause(currentListener);
            } catch (Exception e) {
                X3LogUtils.e(TAG, "pause: error=" + e.getMessage());
            }
        }
    }

    /**
     * 继续播放
     */
    public void resume() {
        // Ignored while preparing, because setPlayWhenReady already makes playback start at
        // STATE_READY.
        if (exoPlayer != null && !isPlaying && !isPreparing) {
            try {
                exoPlayer.play();
                isPlaying = true;
                X3LogUtils.e(TAG, "resume: 继续播放");
                notifyStart(currentListener);
            } catch (Exception e) {
                X3LogUtils.e(TAG, "resume: error=" + e.getMessage());
            }
        }
    }

    /**
     * 停止播放并释放资源
     */
    public void stop() {
        // Clearing the source makes the next play of the same clip build a new player instead of
        // resuming; currentListener is kept.
        X3LogUtils.e(TAG, "stop: 停止播放");
        releasePlayer();
        currentPlayingSource = null;
        isPlaying = false;
        isPreparing = false;
    }

    /**
     * 是否正在播放
     */
    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * 是否正在准备中（STATE_BUFFERING，音频源尚未准备好）
     */
    public boolean isPreparing() {
        return isPreparing;
    }

    /**
     * 获取当前播放的音频源
     */
    public String getCurrentPlayingSource() {
        return currentPlayingSource;
    }

    /**
     * 判断指定音频是否正在播放
     */
    public boolean isPlayingSource(String localPath, String url) {
        String source = determinePlaySource(localPath, url);
        // Returns false while the clip is still buffering or paused, since isPlaying is only set
        // at STATE_READY.
        return source != null && source.equals(currentPlayingSource) && isPlaying;
    }

    /**
     * 获取当前播放位置（毫秒），播放器不可用时返回 0
     */
    public int getCurrentPosition() {
        // Returns 0 during preparation; the long position in milliseconds is narrowed to int.
        if (exoPlayer != null && (isPlaying || !isPreparing)) {
            try {
                return (int) exoPlayer.getCurrentPosition();
            } catch (Exception e) {
                X3LogUtils.e(TAG, "getCurrentPosition: error=" + e.getMessage());
            }
        }
        return 0;
    }

    /**
     * 获取音频总时长（毫秒），播放器不可用时返回 0
     */
    public int getDuration() {
        if (exoPlayer != null && !isPreparing) {
            try {
                long duration = exoPlayer.getDuration();
                // An unknown duration comes back from ExoPlayer as a negative constant, and that
                // case is reported as 0.
                return duration > 0 ? (int) duration : 0;
            } catch (Exception e) {
                X3LogUtils.e(TAG, "getDuration: error=" + e.getMessage());
            }
        }
        return 0;
    }

    /**
     * 跳转到指定位置（毫秒）
     *
     * @param positionMs 目标位置毫秒
     */
    public void seekTo(int positionMs) {
        // Seeks are dropped while preparing, not queued.
        if (exoPlayer != null && !isPreparing) {
            try {
                exoPlayer.seekTo(positionMs);
                X3LogUtils.e(TAG, "seekTo: position=" + positionMs);
            } catch (Exception e) {
                X3LogUtils.e(TAG, "seekTo: error=" + e.getMessage());
            }
        }
    }

    // ==================== 内部方法 ====================

    /**
     * 确定播放源：优先使用本地文件路径（必须确保文件存在且可读），回退到网络 URL（在线播放）
     * <p>
     * 调用方语义：
     * - localPath 非空且文件存在 → 本地播放
     * - localPath 非空但文件不存在 → 回退到 url 在线播放
     * - 都不可用 → 返回 null，上层弹 Toast 提示
     */
    private String determinePlaySource(String localPath, String url) {
        // 优先使用有效的本地文件路径
        if (!X3StringUtils.isEmpty(localPath)) {
            // Example: localPath "/a.mp3" does not exist and url is non-empty, so the url is
            // returned and only a log line records the fallback.
            File file = new File(localPath);
            if (file.exists() && file.canRead()) {
                return localPath;
            }
            // 本地文件路径存在但文件不存在或不可读 → 回退到在线 URL
            X3LogUtils.e(TAG, "determinePlaySource: 本地文件不存在或无法读取, path=" + localPath);
        }

        if (!X3StringUtils.isEmpty(url)) {
            return url;
        }

        // Both inputs empty or the file unusable with no URL: the callers turn null into the
        // cannot-play toast and onError.
        return null;
    }

    /**
     * @param isLocal true=本地文件播放，false=网络URL播放
     */
    @OptIn(markerClass = UnstableApi.class)
    private void playInternal(String source, boolean isLocal, OnPlayListener listener) {
        // 先释放之前的播放器
        releasePlayer();

        if (applicationContext == null) {
            X3LogUtils.e(TAG, "playInternal: applicationContext is null");
            notifyError(listener, "播放失败");
            return;
        }

        // State is set before the player is built so that the listener below sees isPreparing true
        // on its first callbacks; currentListener serves later pause and resume notices.
        currentPlayingSource = source;
        currentListener = listener;
        isPreparing = true;
        isPlaying = false;

        try {
            // 创建新的 ExoPlayer
            exoPlayer = new ExoPlayer.Builder(applicationContext).build();

            // 准备媒体源
            MediaItem mediaItem;

            if (isLocal) {
                // A local path is wrapped as a file URI, while a URL is parsed exactly as given.
                mediaItem = MediaItem.fromUri(Uri.fromFile(new File(source)));
            } else {
                mediaItem = MediaItem.fromUri(Uri.parse(source));
            }

            // 设置媒体源
            exoPlayer.setMediaItem(mediaItem);

            // 设置监听器
            exoPlayer.addListener(new Player.Listener() {
                @Override
                public void onPlaybackStateChanged(int playbackState) {
                    X3LogUtils.e(TAG, "onPlaybackStateChanged: state=" + playbackState);
                    switch (playbackState) {
                        case Player.STATE_READY -> {
                            // 准备完成，开始播放
                            if (isPreparing) {
                                isPreparing = false;
                                isPlaying = true;
                                X3LogUtils.e(TAG, "STATE_READY: 开始播放");
                                notifyStart(listener);
                            }
                        }
                        case Player.STATE_ENDED -> {
                            // 播放完成
                            X3LogUtils.e(TAG, "STATE_ENDED: 播放完成");
                            isPlaying = false;
                            isPreparing = false;
                            notifyComplete(listener);
                            // Clearing the source after completion makes a repeat play of the same
                            // clip load it fresh rather than take the resume branch.
                            currentPlayingSource = null;
                        }
                        case Player.STATE_BUFFERING -> {
                            // 缓冲中，仍处于准备阶段时通知准备中
                            if (isPreparing) {
                                // Only buffering during the first load is reported; rebuffering
                                // after playback has started raises no callback.
                                notifyPreparing(listener);
                            }
                        }
                        default -> {
                        }
                    }

                }

                @Override
                public void onIsPlayingChanged(boolean playing) {
                    X3LogUtils.e(TAG, "onIsPlayingChanged: isPlaying=" + playing);
                    // During preparation the flag is left for STATE_READY so that it changes
                    // together with onStart; afterwards, pauses or restarts driven by the player
                    // update it without any listener callback.
                    if (!isPreparing) {
                        isPlaying = playing;
                    }
                }

                @Override
                public void onPlayerError(PlaybackException error) {
                    X3LogUtils.e(TAG, "onPlayerError: " + error.getMessage());
                    // Clearing the source means a retry with the same clip builds a new player;
                    // the failed player stays assigned until the next load or stop.
                    isPreparing = false;
                    isPlaying = false;
                    currentPlayingSource = null;
                    notifyError(listener, "播放出错");
                }

            });

            // 自动播放
            exoPlayer.setPlayWhenReady(true);

            // 准备并开始
            exoPlayer.prepare();

            // prepare is asynchronous, so the listener gets onPreparing here and may get it again
            // from STATE_BUFFERING.
            X3LogUtils.e(TAG, "playInternal: 开始准备, source=" + source);

            // 通知准备中
            notifyPreparing(listener);

        } catch (Exception e) {
            X3LogUtils.e(TAG, "playInternal: Exception=" + e.getMessage());
            // Resets the state so the next play of this source loads again rather than trying to
            // resume.
            isPreparing = false;
            currentPlayingSource = null;
            notifyError(listener, "播放失败");
        }
    }

    /**
     * 释放播放器资源
     */
    private void releasePlayer() {
        if (exoPlayer != null) {
            try {
                // Stops before releasing, and exoPlayer is set to null even if either call throws,
                // so later calls see no player.
                exoPlayer.stop();
                exoPlayer.release();
            } catch (Exception e) {
                X3LogUtils.e(TAG, "releasePlayer: error=" + e.getMessage());
            }
            exoPlayer = null;
        }
    }

    // ==================== 监听器通知 ====================

    private void notifyPreparing(OnPlayListener listener) {
        if (listener != null) {
            // Posting delivers the callback after the calling method returns, in the order the
            // callbacks were posted.
            mainHandler.post(listener::onPreparing);
        }
    }

    private void notifyStart(OnPlayListener listener) {
        if (listener != null) {
            mainHandler.post(listener::onStart);
        }
    }

    private void notifyPause(OnPlayListener listener) {
        if (listener != null) {
            mainHandler.post(listener::onPause);
        }
    }

    private void notifyComplete(OnPlayListener listener) {
        if (listener != null) {
            mainHandler.post(listener::onComplete);
        }
    }

    private void notifyError(OnPlayListener listener, String message) {
        if (listener != null) {
            // The message is captured by the lambda because onError takes an argument, unlike the
            // other callbacks, which use method references.
            mainHandler.post(() -> listener.onError(message));
        }
    }
}
