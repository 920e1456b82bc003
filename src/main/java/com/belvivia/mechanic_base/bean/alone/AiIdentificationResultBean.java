/*
 * Parcelable model of an AI identification outcome: a failure reason plus a list of per-question
 * analysis results. Each result holds a comment, the chosen option, question ids and a list of
 * service-cycle entries. Parcelling nests three levels: each level writes its list with
 * writeTypedList and reads it back through the element type's CREATOR. Every writeToParcel must
 * therefore match its own parcel constructor field for field, and readFromParcel refills an
 * existing instance from the same layout.
 */
package com.belvivia.mechanic_base.bean.alone;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AiIdentificationResultBean implements Parcelable {

    public String analysisFailureReason;
    public List<AnalysisResult> analysisResult;

    public static class AnalysisResult implements Parcelable {

        public String aiComment;

        public String optionDescription;
        public long optionId;
        public long questionId;

        public String questionName;
        public List<TouchCycleBaseServiceEntityListBean> questionTouchBaseList;

        /**
         * The order is two strings, two longs, a string, then the list; writeToParcel at 312
         * follows the same order.
         */
        protected AnalysisResult(Parcel in) {
            aiComment = in.readString();
            optionDescription = in.readString();
            optionId = in.readLong();
            questionId = in.readLong();
            questionName = in.readString();
            // Each entry is built by TouchCycleBaseServiceEntityListBean.CREATOR, so that type's
            // read and write order also governs this parcel.
            questionTouchBaseList = in.createTypedArrayList(TouchCycleBaseServiceEntityListBean.CREATOR);
        }

        public static final Creator<AnalysisResult> CREATOR = new Creator<AnalysisResult>() {
            @Override
            public AnalysisResult createFromParcel(Parcel in) {
                return new AnalysisResult(in);
            }

            @Override
            public AnalysisResult[] newArray(int size) {
                return new AnalysisResult[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(aiComment);
            dest.writeString(optionDescription);
            dest.writeLong(optionId);
            dest.writeLong(questionId);
            dest.writeString(questionName);
            dest.writeTypedList(questionTouchBaseList);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.analysisFailureReason);
        dest.writeTypedList(this.analysisResult);
    }

    /**
     * Unlike the parcel constructor, this fills a reused instance; both read the reason first and
     * the list second.
     */
    public void readFromParcel(Parcel source) {
        this.analysisFailureReason = source.readString();
        this.analysisResult = source.createTypedArrayList(AnalysisResult.CREATOR);
    }

    public AiIdentificationResultBean() {
    }

    protected AiIdentificationResultBean(Parcel in) {
        this.analysisFailureReason = in.readString();
        this.analysisResult = in.createTypedArrayList(AnalysisResult.CREATOR);
    }

    public static final Creator<AiIdentificationResultBean> CREATOR = new Creator<AiIdentificationResultBean>() {
        @Override
        public AiIdentificationResultBean createFromParcel(Parcel source) {
            return new AiIdentificationResultBean(source);
        }

        @Override
        public AiIdentificationResultBean[] newArray(int size) {
            return new AiIdentificationResultBean[size];
        }
    };


    public static class TouchCycleBaseServiceEntityListBean implements Parcelable {

        public double recommandSafeMilesKm;
        public double restSafeMilesKm;
        public String serviceBaseName;
        public String serviceBaseSn;
        public String detectionPointName;
        public String reductionType;
        public long amount;
        public int currentMiles;
        public double nextReplaceCycleKm;
        public double perMiles;
        public long serviceBasePictureId;
        public String serviceBasePictureUrl;

        public long touchQuestionBaseId;
        public String warningDate;

        /**
         * Reads fourteen values whose types must match writeToParcel position by position. For
         * example, reading a double where an int was written misaligns every value after it.
         */
        protected TouchCycleBaseServiceEntityListBean(Parcel in) {
            recommandSafeMilesKm = in.readDouble();
            restSafeMilesKm = in.readDouble();
            serviceBaseName = in.readString();
            serviceBaseSn = in.readString();
            detectionPointName = in.readString();
            reductionType = in.readString();
            amount = in.readLong();
            // currentMiles is the only int in the layout and is written with writeInt at 410, so
            // changing its type means changing both calls.
            currentMiles = in.readInt();
            nextReplaceCycleKm = in.readDouble();
            perMiles = in.readDouble();
            serviceBasePictureId = in.readLong();
            serviceBasePictureUrl = in.readString();
            touchQuestionBaseId = in.readLong();
            // The warning date travels as a plain string, with no parsing on either side.
            warningDate = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeDouble(recommandSafeMilesKm);
            dest.writeDouble(restSafeMilesKm);
            dest.writeString(serviceBaseName);
            dest.writeString(serviceBaseSn);
            dest.writeString(detectionPointName);
            dest.writeString(reductionType);
            dest.writeLong(amount);
            dest.writeInt(currentMiles);
            dest.writeDouble(nextReplaceCycleKm);
            dest.writeDouble(perMiles);
            dest.writeLong(serviceBasePictureId);
            dest.writeString(serviceBasePictureUrl);
            dest.writeLong(touchQuestionBaseId);
            dest.writeString(warningDate);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<TouchCycleBaseServiceEntityListBean> CREATOR = new Creator<TouchCycleBaseServiceEntityListBean>() {
            @Override
            public TouchCycleBaseServiceEntityListBean createFromParcel(Parcel in) {
                return new TouchCycleBaseServiceEntityListBean(in);
            }

            @Override
            public TouchCycleBaseServiceEntityListBean[] newArray(int size) {
                return new TouchCycleBaseServiceEntityListBean[size];
            }
        };
    }


}
