/*
 * Keeps the recording flag, elapsed duration and audio file path as LiveData so the values outlive
 * configuration changes. Observers read them through the read-only getters, and the values change
 * only through the methods below.
 */
package com.belvivia.mechanic_base.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * 语音检测页面的ViewModel
 * 用于在屏幕旋转等配置改变时保持录音状态数据的安全
 */
public class VoiceDetectionViewModel extends ViewModel {
    /**
     * Each field starts with a value (false, 0, empty path), so a new observer gets something at
     * once instead of waiting for the first write.
     */
    private final MutableLiveData<Boolean> recordingState = new MutableLiveData<>(false);
    private final MutableLiveData<Long> recordingDuration = new MutableLiveData<>(0L);
    private final MutableLiveData<String> audioFilePath = new MutableLiveData<>("");

    public LiveData<Boolean> getRecordingState() {
        return recordingState;
    }

    public LiveData<Long> getRecordingDuration() {
        return recordingDuration;
    }

    public LiveData<String> getAudioFilePath() {
        return audioFilePath;
    }

    /**
     * Only the flag changes here; duration and path are replaced only through restoreState.
     */
    public void startRecording() {
        recordingState.setValue(true);
    }

    public void stopRecording() {
        recordingState.setValue(false);
    }

    /**
     * setValue must run on the main thread, so restoreState must be called from it.
     */
    public void restoreState(boolean isRecording, long duration, String filePath) {
        recordingState.setValue(isRecording);
        recordingDuration.setValue(duration);
        audioFilePath.setValue(filePath);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
