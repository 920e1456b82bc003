/*
 * Holds one grading result as plain fields: five long counts, a name string, one score entry held
 * on its own and a list of score entries. Every field is read and written through a getter and
 * setter pair that stores or returns the value unchanged, with no checks and no derived values.
 * The two nested entry classes carry the same ten fields but are separate types. Until set, fields
 * keep Java defaults: counts are 0, and the name, the single entry and the list are null.
 */
package com.belvivia.mechanic_base.bean.grade;

import java.util.List;

/**
 * The field names spell the keys of the sample shape in the comment below exactly, including
 * unNormalAmount. Any mapper that matches keys to field names therefore depends on both keeping
 * the same spelling.
 */
public class GradeBean {

    /**
     * carDetectionScoreEntitySystemCreate : {"brandId":0,"carId":0,"id":0,"operatorUserId":0,"questionDetectionScoreId":0,"questionDetectionScoreName":"string","questionDetectionTempletId":0,"score":0,"serviceBaseSn":"string","workBaseId":0}
     * totalAmount : 0
     * minorAmount : 0
     * unNormalAmount : 0
     * normalAmount : 0
     * serviceBaseName : string
     * urgentAmount : 0
     * carDetectionScoreEntityList : [{"brandId":0,"carId":0,"id":0,"operatorUserId":0,"questionDetectionScoreId":0,"questionDetectionScoreName":"string","questionDetectionTempletId":0,"score":0,"serviceBaseSn":"string","workBaseId":0}]
     */

    private CarDetectionScoreEntitySystemCreateBean carDetectionScoreEntitySystemCreate;
    /**
     * The five counts are independent longs. Nothing here derives totalAmount from minorAmount,
     * unNormalAmount, normalAmount and urgentAmount, or checks that they add up, so each one must
     * be set on its own.
     */
    private long totalAmount;
    private long minorAmount;
    private long unNormalAmount;
    private long normalAmount;
    /**
     * No format or emptiness check is made, and the value is null until set.
     */
    private String serviceBaseName;
    private long urgentAmount;
    /**
     * Null until set, which is not the same as an empty list, so code that iterates the result of
     * the getter must handle null.
     */
    private List<CarDetectionScoreEntityListBean> carDetectionScoreEntityList;

    /**
     * Returns the stored entry object itself, so setters called on the result change the entry
     * this grade holds.
     */
    public CarDetectionScoreEntitySystemCreateBean getCarDetectionScoreEntitySystemCreate() {
        return carDetectionScoreEntitySystemCreate;
    }

    /**
     * Keeps the reference passed in, and null is accepted, so a later getter call then returns
     * null.
     */
    public void setCarDetectionScoreEntitySystemCreate(CarDetectionScoreEntitySystemCreateBean carDetectionScoreEntitySystemCreate) {
        this.carDetectionScoreEntitySystemCreate = carDetectionScoreEntitySystemCreate;
    }

    public long getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(long totalAmount) {
        this.totalAmount = totalAmount;
    }

    public long getMinorAmount() {
        return minorAmount;
    }

    public void setMinorAmount(long minorAmount) {
        this.minorAmount = minorAmount;
    }

    public long getUnNormalAmount() {
        return unNormalAmount;
    }

    public void setUnNormalAmount(long unNormalAmount) {
        this.unNormalAmount = unNormalAmount;
    }

    public long getNormalAmount() {
        return normalAmount;
    }

    public void setNormalAmount(long normalAmount) {
        this.normalAmount = normalAmount;
    }

    public String getServiceBaseName() {
        return serviceBaseName;
    }

    public void setServiceBaseName(String serviceBaseName) {
        this.serviceBaseName = serviceBaseName;
    }

    public long getUrgentAmount() {
        return urgentAmount;
    }

    public void setUrgentAmount(long urgentAmount) {
        this.urgentAmount = urgentAmount;
    }

    /**
     * Returns the stored list itself rather than a copy, so adding or removing through the result
     * changes this bean's contents.
     */
    public List<CarDetectionScoreEntityListBean> getCarDetectionScoreEntityList() {
        return carDetectionScoreEntityList;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list are
     * visible through this bean as well.
     */
    public void setCarDetectionScoreEntityList(List<CarDetectionScoreEntityListBean> carDetectionScoreEntityList) {
        this.carDetectionScoreEntityList = carDetectionScoreEntityList;
    }

    /**
     * The single score entry held directly by the grade. It has the same fields as
     * CarDetectionScoreEntityListBean, but the two classes share no supertype, so an instance of
     * one cannot be passed where the other is expected and copying between them goes field by
     * field.
     */
    public static class CarDetectionScoreEntitySystemCreateBean {
        /**
         * brandId : 0
         * carId : 0
         * id : 0
         * operatorUserId : 0
         * questionDetectionScoreId : 0
         * questionDetectionScoreName : string
         * questionDetectionTempletId : 0
         * score : 0
         * serviceBaseSn : string
         * workBaseId : 0
         */

        private long brandId;
        /**
         * The id fields are primitive longs, so an id that was never set reads as 0 and cannot be
         * told apart from a real id of 0.
         */
        private long carId;
        private long id;
        private long operatorUserId;
        private long questionDetectionScoreId;
        /**
         * Strings start as null; only primitive fields get a 0 default.
         */
        private String questionDetectionScoreName;
        private long questionDetectionTempletId;
        /**
         * Held as a double although the sample shows an integer. A whole value such as 85 reads
         * back as 85.0, and fractional scores are kept.
         */
        private double score;
        private String serviceBaseSn;
        private long workBaseId;

        public long getBrandId() {
            return brandId;
        }

        public void setBrandId(long brandId) {
            this.brandId = brandId;
        }

        public long getCarId() {
            return carId;
        }

        public void setCarId(long carId) {
            this.carId = carId;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getOperatorUserId() {
            return operatorUserId;
        }

        public void setOperatorUserId(long operatorUserId) {
            this.operatorUserId = operatorUserId;
        }

        public long getQuestionDetectionScoreId() {
            return questionDetectionScoreId;
        }

        public void setQuestionDetectionScoreId(long questionDetectionScoreId) {
            this.questionDetectionScoreId = questionDetectionScoreId;
        }

        public String getQuestionDetectionScoreName() {
            return questionDetectionScoreName;
        }

        public void setQuestionDetectionScoreName(String questionDetectionScoreName) {
            this.questionDetectionScoreName = questionDetectionScoreName;
        }

        public long getQuestionDetectionTempletId() {
            return questionDetectionTempletId;
        }

        public void setQuestionDetectionTempletId(long questionDetectionTempletId) {
            this.questionDetectionTempletId = questionDetectionTempletId;
        }

        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public String getServiceBaseSn() {
            return serviceBaseSn;
        }

        public void setServiceBaseSn(String serviceBaseSn) {
            this.serviceBaseSn = serviceBaseSn;
        }

        public long getWorkBaseId() {
            return workBaseId;
        }

        public void setWorkBaseId(long workBaseId) {
            this.workBaseId = workBaseId;
        }
    }

    /**
     * The element type of carDetectionScoreEntityList. Field for field it is the same as
     * CarDetectionScoreEntitySystemCreateBean, and nothing ties the two together, so a field added
     * to one does not appear in the other.
     */
    public static class CarDetectionScoreEntityListBean {
        /**
         * brandId : 0
         * carId : 0
         * id : 0
         * operatorUserId : 0
         * questionDetectionScoreId : 0
         * questionDetectionScoreName : string
         * questionDetectionTempletId : 0
         * score : 0
         * serviceBaseSn : string
         * workBaseId : 0
         */

        private long brandId;
        private long carId;
        private long id;
        private long operatorUserId;
        private long questionDetectionScoreId;
        private String questionDetectionScoreName;
        private long questionDetectionTempletId;
        /**
         * A double, as in the single entry, so both classes hold the same range of score values.
         */
        private double score;
        private String serviceBaseSn;
        /**
         * Primitive, so it reads 0 until set, like the other ids in this class.
         */
        private long workBaseId;

        public long getBrandId() {
            return brandId;
        }

        public void setBrandId(long brandId) {
            this.brandId = brandId;
        }

        public long getCarId() {
            return carId;
        }

        public void setCarId(long carId) {
            this.carId = carId;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getOperatorUserId() {
            return operatorUserId;
        }

        public void setOperatorUserId(long operatorUserId) {
            this.operatorUserId = operatorUserId;
        }

        public long getQuestionDetectionScoreId() {
            return questionDetectionScoreId;
        }

        public void setQuestionDetectionScoreId(long questionDetectionScoreId) {
            this.questionDetectionScoreId = questionDetectionScoreId;
        }

        public String getQuestionDetectionScoreName() {
            return questionDetectionScoreName;
        }

        public void setQuestionDetectionScoreName(String questionDetectionScoreName) {
            this.questionDetectionScoreName = questionDetectionScoreName;
        }

        public long getQuestionDetectionTempletId() {
            return questionDetectionTempletId;
        }

        public void setQuestionDetectionTempletId(long questionDetectionTempletId) {
            this.questionDetectionTempletId = questionDetectionTempletId;
        }

        public double getScore() {
            return score;
        }

        public void setScore(double score) {
            this.score = score;
        }

        public String getServiceBaseSn() {
            return serviceBaseSn;
        }

        public void setServiceBaseSn(String serviceBaseSn) {
            this.serviceBaseSn = serviceBaseSn;
        }

        public long getWorkBaseId() {
            return workBaseId;
        }

        public void setWorkBaseId(long workBaseId) {
            this.workBaseId = workBaseId;
        }
    }
}
