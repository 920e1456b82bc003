/*
 * Records 16 kHz mono 16-bit microphone PCM into a WAV file on a background thread, started and
 * stopped by two text views. Start writes a 44-byte zero placeholder, and the thread appends raw
 * PCM after it through a stream on the file's descriptor. When the loop ends, the thread releases
 * the recorder and rewrites the header with the final data length. Stop clears the shared running
 * flag and joins that thread. The presenter, adapter and click callbacks the base class and
 * interfaces require have empty bodies.
 */
package com.belvivia.mechanic_base.mvp.view.alone;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.belvivia.mechanic_base.R;
import com.belvivia.mechanic_base.adapter.camera.X3DetectionSampleAdapter;
import com.belvivia.mechanic_base.base.X3BaseActivity;
import com.belvivia.mechanic_base.bean.ai.X3AiDetectionResultBean;
import com.belvivia.mechanic_base.bean.ai.X3AiFaultResponseBean;
import com.belvivia.mechanic_base.bean.ai.X3AiGenDetectionListResultBean;
import com.belvivia.mechanic_base.bean.ai.X3AskResponseBean;
import com.belvivia.mechanic_base.bean.ai.X3CreateDetectionResultBean;
import com.belvivia.mechanic_base.bean.ai.X3IssueRecordBean;
import com.belvivia.mechanic_base.bean.processsive.CommonResourceInfoParcelableBean;
import com.belvivia.mechanic_base.bean.report.X3TalkingStreamBean;
import com.belvivia.mechanic_base.bean.report.X3TalkingStreamIdInfoBean;
import com.belvivia.mechanic_base.mvp.contract.ai.X3AiIssueContract;
import com.belvivia.mechanic_base.mvp.presenter.ai.X3AiIssuePresenter;
import com.belvivia.mechanic_base.utils.X3FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class X3TestVoiceRecordActivity2 extends X3BaseActivity<X3AiIssuePresenter>
        implements X3AiIssueContract.View, View.OnClickListener,
        X3DetectionSampleAdapter.ItemCallback,
        X3DetectionSampleAdapter.OnReferenceSelectListener {
    TextView tv_start_record, tv_stop_record;
    @Override
    protected int getLayoutId() {
        // initParams has an empty body, so this only returns the layout.
        initParams();
        return R.layout.x3_activity_test_voice_record;
    }

    //----------------------------------录音开始-----------------------------------
    @Override
    protected void initializationViews() {
        super.initializationViews();
        tv_start_record = findViewById(R.id.tv_start_record);
        tv_stop_record = findViewById(R.id.tv_stop_record);
        tv_start_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRecordingLoop();
            }
        });

        tv_stop_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRecording();
            }
        });
    }

    private static final String CHANNEL_ID = "audio_stream_channel";
    private static final int NOTI_ID = 1001;

    //---------------------------------------------------------------------
    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNEL_MASK = AudioFormat.CHANNEL_IN_MONO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;
    /**
     * CHANNELS and BITS must agree with CHANNEL_MASK and ENCODING; they feed only the WAV header,
     * not the recorder.
     */
    private static final short CHANNELS = 1;
    private static final short BITS = 16;

    /**
     * Cleared by stopRecording on the UI thread and polled by the record thread; atomic so the
     * change crosses threads.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);
    private AudioRecord audioRecord;
    private Thread recordThread;

    // WAV 输出
    private RandomAccessFile wavRaf;
    private File wavFile;
    private FileOutputStream pcmOut;

    @SuppressLint("MissingPermission")
    private void startRecordingLoop() {
        // A second tap while recording leaves the running recorder and its file alone.
        if (running.get()) return;
        // 准备输出文件
        try {
            wavFile = new File(X3FileUtils.getStoragePath(this, X3FileUtils.VOICE_RECORD_PATH), System.currentTimeMillis() + "recorded_audio.wav");
            wavRaf = new RandomAccessFile(wavFile, "rw");
            // Truncates a file of the same name so the data length worked out at the end counts
            // only this recording.
            wavRaf.setLength(0);
            // 先写 44 字节占位头
            wavRaf.write(new byte[44]);
            // The stream shares the descriptor's position, 44 after the placeholder, so PCM starts
            // right after the header.
            pcmOut = new FileOutputStream(wavRaf.getFD());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        int minBuf = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL_MASK, ENCODING);
        // 2560 × 2 = 5120 bytes, eight of the 640-byte reads; the max also covers a negative error
        // code from getMinBufferSize.
        int targetBuf = Math.max(minBuf, 2560 * 2);
        // API 23 and later use the builder; older versions use the five-argument constructor with
        // the same settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AudioFormat format = new AudioFormat.Builder()
                    .setSampleRate(SAMPLE_RATE)
                    .setEncoding(ENCODING)
                    .setChannelMask(CHANNEL_MASK)
                    .build();
            AudioRecord.Builder b = new AudioRecord.Builder()
                    .setAudioSource(MediaRecorder.AudioSource.MIC)
                    .setAudioFormat(format)
                    .setBufferSizeInBytes(targetBuf);
            audioRecord = b.build();
        } else {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL_MASK, ENCODING, targetBuf);
        }
        // Fails when, for example, the microphone permission is missing. The recorder is released
        // and the opened file closed, and nothing records.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            audioRecord.release();
            audioRecord = null;
            finalizeWavSafely();
            return;
        }

        audioRecord.startRecording();
        running.set(true);

        recordThread = new Thread(() -> {
            // 640 bytes is 320 16-bit samples, 20 ms at 16 kHz mono.
            byte[] buf = new byte[640];
            while (running.get()) {
                int read = audioRecord.read(buf, 0, buf.length);
                // A result of 0 or an error code other than ERROR_INVALID_OPERATION just retries
                // the read; a write failure or that code ends the loop as a stop would.
                if (read > 0) {
                    // 1) 写 WAV，写入失败则结束录制
                    try {
                        pcmOut.write(buf, 0, read);
                    } catch (Exception e) { e.printStackTrace(); break; }
                } else if (read == AudioRecord.ERROR_INVALID_OPERATION) {
                    break;
                }
            }
            // The recorder is released before the header is filled, so no more PCM arrives and the
            // finalize step counts every byte written.
            cleanupRecorder();
            // 回填 WAV 头
            finalizeWavSafely();
        }, "audio-record-thread");
        recordThread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the screen while recording ends the recording as stop does, so the thread, the
        // microphone and the file are released.
        stopRecording();
    }

    private void stopRecording() {
        // Copied before clearing the flag because the thread's cleanupRecorder nulls recordThread
        // and the join still needs it. The UI thread waits here until the header is written.
        Thread thread = recordThread;
        running.set(false);
        // Waits until the record thread has released its recorder and written the header, so a
        // start right after this stop gets its own recorder and file.
        if (thread != null) {
            try { thread.join(); } catch (InterruptedException ignored) {}
        }
    }

    /**
     * Closes the PCM stream and fills the header from the file length: ten seconds at 32000
     * bytes/s makes a 320044-byte file, so dataLen is 320000. On the failed-start path nothing was
     * recorded, so the length is 44 and dataLen 0. Errors are only printed, and wavRaf is closed
     * in any case.
     */
    private void finalizeWavSafely() {
        try {
            if (pcmOut != null) {
                pcmOut.flush();
                pcmOut.close();
                pcmOut = null;
            }
            // 写入正确 header
            long totalLen = wavFile.length();
            long dataLen = totalLen - 44;
            try (RandomAccessFile raf = new RandomAccessFile(wavFile, "rw")) {
                writeWavHeader(raf, dataLen, SAMPLE_RATE, CHANNELS, BITS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try { if (wavRaf != null) { wavRaf.close(); wavRaf = null; } } catch (Exception ignored) {}
        }
    }

    /**
     * Writes the 44-byte header: RIFF id and size, WAVE, a 16-byte PCM fmt chunk, then the data id
     * and size. Here byteRate = 16000 × 1 × 16 / 8 = 32000 and blockAlign = 2; chunkSize = 36 +
     * dataLen is the file size minus the 8 bytes of RIFF id and size. The int casts fill 32-bit
     * fields, which hold data up to about 2 GiB, some 18 hours at this rate.
     */
    private void writeWavHeader(RandomAccessFile raf, long dataLen, int sampleRate, short channels, short bits) throws IOException {
        long byteRate = sampleRate * channels * bits / 8;
        short blockAlign = (short) (channels * bits / 8);
        long chunkSize = 36 + dataLen;

        raf.seek(0);
        raf.writeBytes("RIFF");
        writeLEInt(raf, (int) chunkSize);
        raf.writeBytes("WAVE");
        raf.writeBytes("fmt ");
        writeLEInt(raf, 16);                       // Subchunk1Size for PCM
        writeLEShort(raf, (short) 1);              // AudioFormat = PCM
        writeLEShort(raf, channels);
        writeLEInt(raf, sampleRate);
        writeLEInt(raf, (int) byteRate);
        writeLEShort(raf, blockAlign);
        writeLEShort(raf, bits);
        raf.writeBytes("data");
        writeLEInt(raf, (int) dataLen);
        // data 紧随其后（已在录制过程中写好）
    }

    /**
     * Low byte first: 32000 (0x7D00) is written as 00 7D 00 00.
     */
    private void writeLEInt(RandomAccessFile raf, int val) throws IOException {
        raf.write(val & 0xff);
        raf.write((val >> 8) & 0xff);
        raf.write((val >> 16) & 0xff);
        raf.write((val >> 24) & 0xff);
    }

    /**
     * RandomAccessFile.write keeps the low 8 bits of its argument, so 16 is written as 10 00.
     */
    private void writeLEShort(RandomAccessFile raf, short val) throws IOException {
        raf.write(val & 0xff);
        raf.write((val >> 8) & 0xff);
    }

    /**
     * Runs on the record thread after its loop. Nulling recordThread lets a later start create a
     * fresh thread; errors from a recorder already stopped are ignored.
     */
    private void cleanupRecorder() {
        try { if (audioRecord != null) { audioRecord.stop(); audioRecord.release(); audioRecord = null; } } catch (Exception ignored) {}
        try { if (recordThread != null) { recordThread.interrupt(); recordThread = null; } } catch (Exception ignored) {}
    }

    //---------------------------------------------------------------------

    @Override
    public void iOnCameraShow(int position) {

    }

    /**
     * These callbacks have empty bodies; this screen uses no result from the presenter or the
     * adapter.
     */
    @Override
    public void iOnCameraSelectShow(String path, boolean isFirst) {

    }

    @Override
    protected X3AiIssuePresenter createPresenter() {
        return new X3AiIssuePresenter();
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onReferenceSelectListener(List<CommonResourceInfoParcelableBean> picResourceInfos) {

    }

    private void initParams() {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void aiConsultationSuc(X3AskResponseBean responseBean) {

    }

    @Override
    public void aiConsultationFail(String errorMsg) {

    }

    @Override
    public void getAiIssueSuc(X3IssueRecordBean responseBean) {

    }

    @Override
    public void getAiIssueFail(String errorMsg) {

    }

    @Override
    public void getStreamRspSuc(X3AiFaultResponseBean responseBean) {

    }

    @Override
    public void getStreamRspFail() {

    }

    @Override
    public void generateTemplateAIInspectionTemplatesSuc(X3AiGenDetectionListResultBean streamBean) {

    }

    @Override
    public void generateTemplateAIInspectionTemplatesFail() {

    }

    @Override
    public void getAiDetectionStreamRspSuc(X3AiDetectionResultBean responseBean) {

    }

    @Override
    public void getAiDetectionStreamRspFail() {

    }

    @Override
    public void removeAIQuestionBaseSuc(Boolean resposeBean, int delIndex) {

    }

    @Override
    public void removeAIQuestionBaseFail() {

    }

    @Override
    public void confirmAIInspectionTemplatesSuc(X3CreateDetectionResultBean streamBean) {

    }

    @Override
    public void confirmAIInspectionTemplatesFail() {

    }

    @Override
    public void listAICheckpointSampleImagesSuc(List<CommonResourceInfoParcelableBean> mData) {

    }

    @Override
    public void listAICheckpointSampleImagesFail() {

    }

    @Override
    public void generateCommunicationScriptSuc(X3TalkingStreamIdInfoBean streamResponseBean, String carOwnerType) {

    }

    @Override
    public void generateCommunicationScriptFail() {

    }

    @Override
    public void getCommunicationScriptStreamRspSuc(X3TalkingStreamBean responseBean, String carOwnerType) {

    }

    @Override
    public void getCommunicationScriptStreamRspFail() {

    }

    //----------------------------------录音结束-----------------------------------
}
