/*
 * Carries the state needed to retry an audio upload between Android components through Parcelable:
 * work, resource and receive ids, an upload id, a finish flag and a list of per-audio entries. The
 * outer bean writes its scalar fields first and the audio list last, and its Parcel constructor
 * reads them back in exactly that order. Each nested entry does the same with its four strings.
 * Any change to a write order must be mirrored in the matching read, or values land in the wrong
 * fields.
 */
package com.belvivia.mechanic_base.bean.alone.voicedetection;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class VoiceUpLoadRetryBean implements Parcelable {

    public List<AudioBean> audioList;
    public long workBaseId;
    public long resourceId;
    public long receiveBaseId;
    public String uploadId;
    public boolean ifFinish;

    /**
     * One uploaded audio piece described only by string ids; it is parcelled as an element of the
     * outer bean's typed list.
     */
    public static class AudioBean implements Parcelable {

        public AudioBean() {
        }

        public String uploadId;
        public String id;
        public String resourceId;
        public String reductionResourceId;

        public void setUploadId(String uploadId) {
            this.uploadId = uploadId;
        }

        public String getUploadId() {
            return uploadId;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public void setResourceId(String resourceId) {
            this.resourceId = resourceId;
        }

        public String getResourceId() {
            return resourceId;
        }

        public void setReductionResourceId(String reductionResourceId) {
            this.reductionResourceId = reductionResourceId;
        }

        public String getReductionResourceId() {
            return reductionResourceId;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the four strings in the order the Parcel constructor reads them; a null field is
         * written and read back as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.uploadId);
            dest.writeString(this.id);
            dest.writeString(this.resourceId);
            dest.writeString(this.reductionResourceId);
        }

        protected AudioBean(Parcel in) {
            this.uploadId = in.readString();
            this.id = in.readString();
            this.resourceId = in.readString();
            this.reductionResourceId = in.readString();
        }

        /**
         * Used by createTypedArrayList in the outer bean's Parcel constructor to rebuild each
         * entry, so it must stay public and static.
         */
        public static final Parcelable.Creator<AudioBean> CREATOR = new Parcelable.Creator<AudioBean>() {
            @Override
            public AudioBean createFromParcel(Parcel source) {
                return new AudioBean(source);
            }

            @Override
            public AudioBean[] newArray(int size) {
                return new AudioBean[size];
            }
        };
    }

    public VoiceUpLoadRetryBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.workBaseId);
        dest.writeLong(this.resourceId);
        dest.writeLong(this.receiveBaseId);
        dest.writeString(this.uploadId);
        // The flag travels as a single byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.ifFinish ? (byte) 1 : (byte) 0);
        // The list is written after the fixed fields, matching the read order below; a null list
        // is written as a null marker and comes back as null.
        dest.writeTypedList(this.audioList);
    }

    protected VoiceUpLoadRetryBean(Parcel in) {
        this.workBaseId = in.readLong();
        this.resourceId = in.readLong();
        this.receiveBaseId = in.readLong();
        this.uploadId = in.readString();
        this.ifFinish = in.readByte() != 0;
        // Rebuilds the list with the nested CREATOR; this must stay the last read so it lines up
        // with writeToParcel.
        this.audioList = in.createTypedArrayList(AudioBean.CREATOR);
    }

    public static final Parcelable.Creator<VoiceUpLoadRetryBean> CREATOR = new Parcelable.Creator<VoiceUpLoadRetryBean>() {
        @Override
        public VoiceUpLoadRetryBean createFromParcel(Parcel source) {
            return new VoiceUpLoadRetryBean(source);
        }

        @Override
        public VoiceUpLoadRetryBean[] newArray(int size) {
            return new VoiceUpLoadRetryBean[size];
        }
    };
}
