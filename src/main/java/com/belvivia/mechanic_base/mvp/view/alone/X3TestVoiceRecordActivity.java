/*
 * Records mono 16-bit microphone PCM on a background thread and encodes it to AAC in an MPEG-4
 * (.m4a) file. When a WebSocket URL is entered, it also sends each raw PCM chunk over that socket.
 * Start sets up the encoder and muxer first, trying 16 kHz and then 44.1 kHz, then opens the
 * socket, then starts the recorder at the rate the encoder accepted. The record thread sends each
 * chunk, feeds it to the encoder and drains encoded frames into the muxer. Stop only clears the
 * shared running flag; the thread itself ends the stream and releases recorder, codec, muxer and
 * socket.
 */
package com.belvivia.mechanic_base.mvp.view.alone;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.belvivia.mechanic_base.utils.X3FileUtils;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class X3TestVoiceRecordActivity extends AppCompatActivity {

    // ====== 录音参数 ======
    private static final int PREFERRED_SAMPLE_RATE = 16000;
    /**
     * Used only when the encoder refuses 16 kHz; the recorder then runs at this rate too, so each
     * 2048-byte chunk spans about 23 ms instead of 64 ms.
     */
    private static final int FALLBACK_SAMPLE_RATE = 44100;
    private static final int CHANNEL_COUNT = 1;
    private static final int PCM_ENCODING = AudioFormat.ENCODING_PCM_16BIT; // 16-bit PCM
    private static final int AAC_BITRATE = 64000;
    private static final String TAG = "X3M4A";

    private EditText etWsUrl;
    private Button btnStart, btnStop;

    /**
     * Cleared on the UI thread by stop, a failed start or destroy, and polled by the record thread
     * before each read; atomic so the change is seen across threads.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);
    private Thread recordThread;

    // Audio
    private AudioRecord audioRecord;
    /**
     * Set only after the encoder accepts a rate, then read when the AudioRecord is built and when
     * timestamps are computed, so recorder, encoder and timestamps share one rate.
     */
    private int sampleRateInUse = PREFERRED_SAMPLE_RATE;
    private int channelMaskIn = AudioFormat.CHANNEL_IN_MONO;
    /**
     * Must match PCM_ENCODING; feedPcmToEncoder divides byte counts by it to get sample counts for
     * timestamps.
     */
    private int bytesPerSample = 2; // PCM16

    // Net
    private OkHttpClient okHttpClient;
    private WebSocket webSocket;

    // Encoder + Muxer
    private MediaCodec aacEncoder;
    private MediaCodec.BufferInfo bufferInfo;
    private MediaMuxer muxer;
    /**
     * True only between the encoder's first output-format change and release; samples are written
     * and muxer.stop is called only while it is set.
     */
    private boolean muxerStarted = false;
    private int muxerTrackIndex = -1;
    private File outM4aFile;
    /**
     * Presentation time in microseconds for the next chunk, restarting at 0 for each file and
     * advanced by the duration of each chunk the encoder accepts.
     */
    private long ptsUs = 0;

    // ---- permissions ----
    private final ActivityResultLauncher<String> micPermLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
                // Registered as a field initializer so it exists before the activity starts; a
                // refusal only shows a toast, and the request is made again only from onCreate.
                if (!granted) Toast.makeText(this, "请授予麦克风权限", Toast.LENGTH_SHORT).show();
            });

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(16); root.setPadding(pad,pad,pad,pad);

        etWsUrl = new EditText(this);
        etWsUrl.setHint("ws://your-server.example.com/audio");
        etWsUrl.setText("");
        root.addView(etWsUrl, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        btnStart = new Button(this);
        btnStart.setText("开始录制并推流(M4A本地保存)");
        root.addView(btnStart, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        btnStop = new Button(this);
        btnStop.setText("停止");
        root.addView(btnStop, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);

        ensureMicPermission();
        okHttpClient = new OkHttpClient.Builder().build();

        btnStart.setOnClickListener(v -> startAll());
        btnStop.setOnClickListener(v -> stopAll());
    }

    /**
     * Rounds to the nearest pixel: with density 1.33, dp(16) is 21.28 + 0.5 = 21.78, truncated to
     * 21.
     */
    private int dp(int v){ return (int)(getResources().getDisplayMetrics().density * v + 0.5f); }

    private void ensureMicPermission(){
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            micPermLauncher.launch(Manifest.permission.RECORD_AUDIO);
        }
    }

    // ===================== 生命周期控制 =====================
    private void startAll(){
        // A thread still alive after stop is still draining and releasing the shared encoder and
        // muxer fields, so a new start is ignored until it ends.
        if (running.get() || (recordThread != null && recordThread.isAlive())) return;
        String wsUrl = etWsUrl.getText().toString().trim();

        try {
            // 1) M4A 输出文件
            outM4aFile = new File(X3FileUtils.getStoragePath(this, X3FileUtils.VOICE_RECORD_PATH),
                    String.format(Locale.US,"rec_%d.m4a", System.currentTimeMillis()));

            // 2) 初始化 AAC + MediaMuxer（优先16k，不支持自动回退44.1k）
            if (!initAacWithPossibleFallback(PREFERRED_SAMPLE_RATE)) {
                Toast.makeText(this, "AAC 编码器初始化失败", Toast.LENGTH_SHORT).show();
                return;
            }

            // With an empty field only the file is written. The connection opens asynchronously,
            // and its listener only logs.
            if (!wsUrl.isEmpty()) connectWebSocket(wsUrl);

            // 3) 启动录音线程
            startRecordingLoop();

            Toast.makeText(this, "录制已开始", Toast.LENGTH_SHORT).show();
        } catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this, "启动失败: "+e.getMessage(), Toast.LENGTH_LONG).show();
            // releaseAll frees whatever was created here unless a record thread is already alive.
            releaseAll();
        }
    }

    private void stopAll(){
        // The record thread sees the cleared flag after its current read and finishes the file in
        // its finally block.
        running.set(false);
    }

    private void connectWebSocket(String wsUrl){
        Request req = new Request.Builder().url(wsUrl).build();
        webSocket = okHttpClient.newWebSocket(req, new WebSocketListener() {
            @Override public void onOpen(WebSocket ws, Response response) { Log.i(TAG, "WebSocket connected"); }
            @Override public void onFailure(WebSocket ws, Throwable t, Response response) {
                Log.e(TAG, "WebSocket failure: " + (t!=null? t.getMessage() : "unknown"));
            }
            @Override public void onClosed(WebSocket ws, int code, String reason) { Log.i(TAG, "WebSocket closed: "+code+"/"+reason); }
        });
    }

    private void closeWebSocket(){
        try {
            // 1000 is the WebSocket normal-closure code; nulling the field stops later sends from
            // the record thread.
            if (webSocket != null) { webSocket.close(1000, "client stop"); webSocket = null; }
        } catch (Exception ignored){}
    }

    // ===================== AAC 初始化（MediaCodec + MediaMuxer）=====================
    private boolean initAacWithPossibleFallback(int preferredRate){
        try {
            // A failed attempt may leave an encoder or muxer half built, so it is released before
            // the fallback reuses the same fields and output path.
            initAacEncoderAndMuxer(outM4aFile, preferredRate);
            sampleRateInUse = preferredRate;
            return true;
        } catch (Exception e){
            Log.w(TAG, "Init AAC with " + preferredRate + " failed: " + e.getMessage() + ", try fallback " + FALLBACK_SAMPLE_RATE);
            releaseCodecAndMuxerSilently();
            try {
                initAacEncoderAndMuxer(outM4aFile, FALLBACK_SAMPLE_RATE);
                sampleRateInUse = FALLBACK_SAMPLE_RATE;
                return true;
            } catch (Exception ex){
                Log.e(TAG, "Fallback init AAC failed: " + ex.getMessage());
                releaseCodecAndMuxerSilently();
                return false;
            }
        }
    }

    /**
     * Builds an AAC-LC encoder for the given rate, mono, 64 kbit/s, asking for 16 KiB input
     * buffers, more than the 2048-byte chunks fed to it, and opens an MPEG-4 muxer on the file.
     * The muxer gets no track here, since the track needs the encoder's output format with its
     * codec-specific data, which arrives later through drainEncoderToMuxer.
     */
    private void initAacEncoderAndMuxer(File m4aFile, int sampleRate) throws Exception {
        // 输出端格式
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, CHANNEL_COUNT);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, AAC_BITRATE);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16 * 1024);

        // 创建编码器
        aacEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
        aacEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        aacEncoder.start();
        bufferInfo = new MediaCodec.BufferInfo();

        // 创建复用器（不立即 start，等 output format 到来）
        muxer = new MediaMuxer(m4aFile.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        muxerStarted = false;
        muxerTrackIndex = -1;
        ptsUs = 0;
        Log.i(TAG, "AAC inited @ " + sampleRate + "Hz");
    }

    /** 将编码器的“压缩帧”写入 Muxer（处理 CSD，同时防止 double-start） */
    private void drainEncoderToMuxer(boolean endOfStream){
        // At stop, an empty input buffer flagged end-of-stream is queued at the current ptsUs, so
        // the encoder flushes its last frames and later emits an output buffer with the same flag.
        if (endOfStream){
            // 通知编码器收尾
            int inIndex = aacEncoder.dequeueInputBuffer(10_000);
            if (inIndex >= 0){
                aacEncoder.queueInputBuffer(inIndex, 0, 0, ptsUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            }
        }
        while (true) {
            int outIndex = aacEncoder.dequeueOutputBuffer(bufferInfo, 10_000);
            if (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // While recording, no ready output returns control so the thread can read more
                // PCM; at end of stream the loop keeps polling every 10 ms until the flagged
                // buffer arrives.
                if (!endOfStream) break;
                // 流程结束时直到拿到 EOS 再跳出
                continue;
            } else if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // A track can be added and the muxer started only once; the new format carries the
                // codec-specific data the MP4 file needs.
                if (muxerStarted) throw new RuntimeException("format changed twice");
                MediaFormat newFormat = aacEncoder.getOutputFormat(); // 包含 CSD
                muxerTrackIndex = muxer.addTrack(newFormat);
                muxer.start();
                muxerStarted = true;
                Log.i(TAG, "Muxer started");
            } else if (outIndex >= 0) {
                ByteBuffer outBuf = aacEncoder.getOutputBuffer(outIndex);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // 不把 CSD 数据作为样本写入 muxer
                    bufferInfo.size = 0;
                }
                // Frames arriving before the muxer starts are dropped; offset and size bound the
                // slice so only this frame's bytes are written.
                if (bufferInfo.size > 0 && muxerStarted) {
                    outBuf.position(bufferInfo.offset);
                    outBuf.limit(bufferInfo.offset + bufferInfo.size);
                    muxer.writeSampleData(muxerTrackIndex, outBuf, bufferInfo);
                }
                aacEncoder.releaseOutputBuffer(outIndex, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    Log.i(TAG, "Encoder EOS");
                    break;
                }
            }
        }
    }

    /** 录制线程退出前调用，送入 EOS 并把剩余编码输出写完 */
    private void signalEndOfStreamAndDrain(){
        try {
            drainEncoderToMuxer(true);
        } catch (Exception e){
            Log.w(TAG, "signalEndOfStreamAndDrain: " + e.getMessage());
        }
    }

    private void releaseCodecAndMuxerSilently(){
        try {
            if (aacEncoder != null) { aacEncoder.stop(); aacEncoder.release(); }
        } catch (Exception ignored){}
        aacEncoder = null;

        try {
            if (muxer != null) {
                // 只有在 track 添加后 start 的 muxer 才能 stop
                if (muxerStarted) muxer.stop();
                muxer.release();
            }
        } catch (Exception ignored){}
        muxer = null;
        muxerStarted = false;
        muxerTrackIndex = -1;
    }

    // ===================== 录音主循环 + 音频推流 + 编码写入 =====================
    @SuppressLint("MissingPermission")
    private void startRecordingLoop(){
        if (running.get()) return;

        // A negative error code from getMinBufferSize is covered by the max below.
        int minBuf = AudioRecord.getMinBufferSize(sampleRateInUse, channelMaskIn, PCM_ENCODING);

        final int frameSamples = 1024; // 每次读取的 PCM 样本数
        final int frameBytes   = frameSamples * bytesPerSample * CHANNEL_COUNT;

        // 1024 samples × 2 bytes × 1 channel gives 2048-byte reads; the recorder buffer holds at
        // least four of them, 8192 bytes, while the thread encodes and sends.
        int targetBuf = Math.max(minBuf, frameBytes * 4);

        audioRecord = new AudioRecord(
                MediaRecorder.AudioSource.MIC,
                sampleRateInUse,
                channelMaskIn,
                PCM_ENCODING,
                targetBuf
        );

        // No record thread exists yet, so releaseAll frees the encoder, muxer and socket that
        // startAll set up.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            Toast.makeText(this, "AudioRecord 初始化失败", Toast.LENGTH_SHORT).show();
            releaseAll();
            return;
        }

        audioRecord.startRecording();
        running.set(true);

        recordThread = new Thread(() -> {
            byte[] buffer = new byte[frameBytes];
            try {
                while (running.get()) {
                    int read = audioRecord.read(buffer, 0, buffer.length);
                    // A result of 0, or an error code other than the two below, just retries the
                    // read.
                    if (read > 0) {
                        // 1) WS 推流（用当前采样率对应的 PCM16）
                        if (webSocket != null) webSocket.send(ByteString.of(buffer, 0, read));

                        // 2) PCM -> AAC 编码
                        feedPcmToEncoder(buffer, read);

                        // 3) 拉取编码数据并写入 muxer
                        drainEncoderToMuxer(false);

                    } else if (read == AudioRecord.ERROR_INVALID_OPERATION) {
                        Log.w(TAG, "AudioRecord ERROR_INVALID_OPERATION");
                        break;
                    } else if (read == AudioRecord.ERROR_BAD_VALUE) {
                        Log.w(TAG, "AudioRecord ERROR_BAD_VALUE");
                        break;
                    }
                }
            } catch (Exception e){
                // Any exception ends the loop. The finally block stops the recorder before
                // signalling end of stream, so no PCM follows it, and drains before releasing, so
                // the last frames and the muxer's stop reach the file.
                Log.e(TAG, "record loop error: " + e.getMessage());
            } finally {
                // 停录音
                try { if (audioRecord != null) { audioRecord.stop(); audioRecord.release(); audioRecord = null; } } catch (Exception ignored){}
                // 让编码器结束并写完 EOS
                signalEndOfStreamAndDrain();
                // 释放 Codec/Muxer
                releaseCodecAndMuxerSilently();
                // 关 WS
                closeWebSocket();

                // outM4aFile is set in startAll before this thread exists; the toast is posted to
                // the UI thread.
                runOnUiThread(() -> Toast.makeText(this, outM4aFile!=null? "已保存："+outM4aFile.getAbsolutePath() : "已停止", Toast.LENGTH_LONG).show());
            }
        }, "x3-audio-record");
        recordThread.start();
    }

    /** 把 PCM 喂给 AAC 编码器（使用 byte[] 直达） */
    private void feedPcmToEncoder(byte[] pcm, int len){
        if (aacEncoder == null) return;
        int inIndex = aacEncoder.dequeueInputBuffer(10_000);
        // If no input buffer frees within 10 ms, the chunk is not encoded and ptsUs does not
        // advance, though it was already sent over the socket.
        if (inIndex >= 0) {
            ByteBuffer inBuf = aacEncoder.getInputBuffer(inIndex);
            if (inBuf == null) return;
            inBuf.clear();
            inBuf.put(pcm, 0, len);
            // For a 2048-byte read: 2048 / 2 = 1024 samples; at 16000 Hz that is 1024 × 1000000 /
            // 16000 = 64000 µs, at 44100 Hz 23219 µs after integer division.
            int samples = len / (bytesPerSample * CHANNEL_COUNT);
            long durationUs = (samples * 1_000_000L) / sampleRateInUse;
            aacEncoder.queueInputBuffer(inIndex, 0, len, ptsUs, 0);
            ptsUs += durationUs;
        }
    }

    /**
     * Used on a failed start and in onDestroy. It clears the flag; a live record thread then
     * releases everything itself, otherwise this releases the recorder, codec, muxer and socket,
     * and ignores errors from already-released objects.
     */
    private void releaseAll(){
        running.set(false);
        if (recordThread != null && recordThread.isAlive()) return;
        try { if (recordThread != null) { recordThread.interrupt(); recordThread = null; } } catch (Exception ignored){}
        try { if (audioRecord != null) { audioRecord.stop(); audioRecord.release(); audioRecord = null; } } catch (Exception ignored){}

        releaseCodecAndMuxerSilently();
        closeWebSocket();
    }

    @Override protected void onDestroy() { super.onDestroy(); releaseAll(); }
}
