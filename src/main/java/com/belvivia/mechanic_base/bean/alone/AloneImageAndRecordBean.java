/*
 * One image entry in a grid. It holds a local path, a remote path, a server id, an upload status,
 * a failure flag, a placeholder flag, AI identification support and status, and a grid id. The
 * no-argument constructor makes a placeholder entry with a fixed marker path; the other
 * constructors set subsets of the fields and leave the rest at Java defaults. Every field is
 * parcelled, and clone gives a field-by-field copy.
 */
package com.belvivia.mechanic_base.bean.alone;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class AloneImageAndRecordBean implements Parcelable,Cloneable{

    /**
     * Public and also exposed through its getter and setter; both paths reach the same field.
     */
    public long locResourceNineGridId;
    private String path;

    private String httpPath;
    private long id;
    public int uploadStatus;
    public boolean failStatus = false;
    public boolean isShowLimitHolder;// 是否可展示占位图
    public boolean isAiIdentifyEnable;// 是否支持Ai识别
    public int aiIdentifyStatus;// Ai识别状态

    /**
     * Placeholder form: path is a fixed marker string rather than a file location, uploadStatus is
     * 1 and isShowLimitHolder is true. The other constructors leave isShowLimitHolder false unless
     * they are given it.
     */
    public AloneImageAndRecordBean() {
        isShowLimitHolder = true;
        uploadStatus = 1;
        path = "must_need_holder_png";
    }

    /**
     * Only the flag is set; both paths stay null, and the id, status and grid id stay 0.
     */
    public AloneImageAndRecordBean(boolean isShowLimitHolder) {
        this.isShowLimitHolder = isShowLimitHolder;
    }

    /**
     * Sets only path and grid id; uploadStatus stays 0, unlike the placeholder form's 1.
     */
    public AloneImageAndRecordBean(String path, long locResourceNineGridId) {
        this.path = path;
        this.locResourceNineGridId = locResourceNineGridId;
    }

    public AloneImageAndRecordBean(String path, String httpPath, long id, int uploadStatus, long locResourceNineGridId) {
        this.path = path;
        this.httpPath = httpPath;
        this.id = id;
        this.uploadStatus = uploadStatus;
        this.locResourceNineGridId = locResourceNineGridId;
    }

    /**
     * Same as the form at 611, except the grid id stays 0.
     */
    public AloneImageAndRecordBean(String path, String httpPath, long id, int uploadStatus) {
        this.path = path;
        this.httpPath = httpPath;
        this.id = id;
        this.uploadStatus = uploadStatus;
    }

    /**
     * A call with an int fifth argument picks this form over the one at 611, whose last parameter
     * is a long grid id. Here the grid id stays 0 and AI support stays false.
     */
    public AloneImageAndRecordBean(String path, String httpPath, long id, int uploadStatus, int identifyStatus) {
        this.path = path;
        this.httpPath = httpPath;
        this.id = id;
        this.uploadStatus = uploadStatus;
        this.aiIdentifyStatus = identifyStatus;
    }

    /**
     * Sets both AI fields; the grid id stays 0.
     */
    public AloneImageAndRecordBean(String path, String httpPath, long id, int uploadStatus, boolean isAi, int identifyStatus) {
        this.path = path;
        this.httpPath = httpPath;
        this.id = id;
        this.uploadStatus = uploadStatus;
        this.isAiIdentifyEnable = isAi;
        this.aiIdentifyStatus = identifyStatus;
    }


    public AloneImageAndRecordBean(String path, String httpPath, long id, int uploadStatus, boolean isAi) {
        this.path = path;
        this.httpPath = httpPath;
        this.id = id;
        this.uploadStatus = uploadStatus;
        this.isAiIdentifyEnable = isAi;
    }

    /**
     * Parcel layout is two strings, a long, an int, three flag bytes, an int, then a long. writeToParcel
     * must keep exactly this order.
     */
    protected AloneImageAndRecordBean(Parcel in) {
        path = in.readString();
        httpPath = in.readString();
        id = in.readLong();
        uploadStatus = in.readInt();
        // Each boolean travels as one byte: writeToParcel writes 1 or 0, and any nonzero byte
        // reads as true.
        failStatus = in.readByte() != 0;
        isShowLimitHolder = in.readByte() != 0;
        isAiIdentifyEnable = in.readByte() != 0;
        aiIdentifyStatus = in.readInt();
        // The grid id is last in the layout even though it is the first field declared.
        locResourceNineGridId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(httpPath);
        dest.writeLong(id);
        dest.writeInt(uploadStatus);
        dest.writeByte((byte) (failStatus ? 1 : 0));
        dest.writeByte((byte) (isShowLimitHolder ? 1 : 0));
        dest.writeByte((byte) (isAiIdentifyEnable ? 1 : 0));
        dest.writeInt(aiIdentifyStatus);
        dest.writeLong(locResourceNineGridId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AloneImageAndRecordBean> CREATOR = new Creator<AloneImageAndRecordBean>() {
        @Override
        public AloneImageAndRecordBean createFromParcel(Parcel in) {
            return new AloneImageAndRecordBean(in);
        }

        @Override
        public AloneImageAndRecordBean[] newArray(int size) {
            return new AloneImageAndRecordBean[size];
        }
    };

    public long getLocResourceNineGridId() {
        return locResourceNineGridId;
    }

    public void setLocResourceNineGridId(long locResourceNineGridId) {
        this.locResourceNineGridId = locResourceNineGridId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getHttpPath() {
        return httpPath;
    }

    public void setHttpPath(String httpPath) {
        this.httpPath = httpPath;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public boolean isFailStatus() {
        return failStatus;
    }

    public void setFailStatus(boolean failStatus) {
        this.failStatus = failStatus;
    }

    public boolean isShowLimitHolder() {
        return isShowLimitHolder;
    }

    public void setShowLimitHolder(boolean showLimitHolder) {
        this.isShowLimitHolder = showLimitHolder;
    }

    public boolean isAiIdentifyEnable() {
        return isAiIdentifyEnable;
    }

    public void setAiIdentifyEnable(boolean aiIdentifyEnable) {
        isAiIdentifyEnable = aiIdentifyEnable;
    }

    public int getAiIdentifyStatus() {
        return aiIdentifyStatus;
    }

    public void setAiIdentifyStatus(int aiIdentifyStatus) {
        this.aiIdentifyStatus = aiIdentifyStatus;
    }

    @NonNull
    @Override
    public AloneImageAndRecordBean clone() throws CloneNotSupportedException {
        AloneImageAndRecordBean recordBean = null;
        recordBean = (AloneImageAndRecordBean)super.clone();
        return recordBean;
    }
}
