/*
 * Carries the outcome of recording and uploading one audio clip: an upload id, then the name, path
 * and size of the full file and of the vad file, and the duration. It also holds a success flag
 * with an error message for failures. Every field is public and also has a getter and setter, so
 * both access styles read and write the same state. No check ties the fields together: a failed
 * result may still hold file values, and a successful one may hold an error message.
 */
package com.belvivia.mechanic_base.bean.alone.voicedetection;

/**
 * @des 录音上传结果
*/

public class X3HomeRecordResultBean {

    /**
     * The only value linking this result to an upload; it is not validated or derived here.
     */
    public String uploadId;
    /**
     * 上传成功后返回，原始文件字段，文件名
     */
    public String fullFileName;
    /**
     * 上传成功原始文件路径
     */
    public String fullFilePath;
    /**
     * 上传成功后返回，原始文件字段，文件大小
     */
    public long fullFileSize;
    /**
     * 上传成功后返回，vad文件字段，文件名
     */
    public String vadFileName;
    /**
     * 上传成功后返回，vad文件字段，文件路径
     */
    public String vadFilePath;
    /**
     * 上传成功后返回，vad文件字段，文件大小
     */
    public long vadFileSize;
    /**
     * 上传成功后返回，录音时长，单位毫秒
     */
    public long durationMs;

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public String getFullFileName() {
        return fullFileName;
    }

    public void setFullFileName(String fullFileName) {
        this.fullFileName = fullFileName;
    }

    public String getFullFilePath() {
        return fullFilePath;
    }

    public void setFullFilePath(String fullFilePath) {
        this.fullFilePath = fullFilePath;
    }

    public long getFullFileSize() {
        return fullFileSize;
    }

    public void setFullFileSize(long fullFileSize) {
        this.fullFileSize = fullFileSize;
    }

    public String getVadFileName() {
        return vadFileName;
    }

    public void setVadFileName(String vadFileName) {
        this.vadFileName = vadFileName;
    }

    public String getVadFilePath() {
        return vadFilePath;
    }

    public void setVadFilePath(String vadFilePath) {
        this.vadFilePath = vadFilePath;
    }

    public long getVadFileSize() {
        return vadFileSize;
    }

    public void setVadFileSize(long vadFileSize) {
        this.vadFileSize = vadFileSize;
    }

    public long getDurationMs() {
        return durationMs;
    }

    public void setDurationMs(long durationMs) {
        this.durationMs = durationMs;
    }

    /**
     * 是否成功录音，上传
     */
    public boolean isSuccess;
    /**
     * 如果isSuccess为false，errorMsg 失败原因
     */
    public String errorMsg;

    /**
     * The field and this getter share the name isSuccess, while the setter is named setSuccess;
     * both touch the same public field.
     */
    public boolean isSuccess() {
        return isSuccess;
    }

    /**
     * The parameter is named differently from the field, so the assignment writes the field
     * without needing this.
     */
    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        // Prints every field, including both file paths and the error message, so anything logging
        // it records those values.
        return "X3HomeRecordResultBean{" +
                "uploadId='" + uploadId + '\'' +
                ", fullFileName='" + fullFileName + '\'' +
                ", fullFilePath='" + fullFilePath + '\'' +
                ", fullFileSize=" + fullFileSize +
                ", vadFileName='" + vadFileName + '\'' +
                ", vadFilePath='" + vadFilePath + '\'' +
                ", vadFileSize=" + vadFileSize +
                ", durationMs=" + durationMs +
                ", isSuccess=" + isSuccess +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
