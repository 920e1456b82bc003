/*
 * Wraps a validation result: a status code plus a data object holding the verdict flag, reason,
 * and car brand and model.
 */
package com.belvivia.mechanic_base.bean.car;

/**
 * @Description: 车辆车型校验
 */
public class CarValidateIdentifyBean {

    /**
     * Null until assigned.
     */
    public ValidateIdentifyBean data;
    public int status;

    public static class ValidateIdentifyBean {
        public String reason;
        /**
         * 是否正确
         */
        public boolean trueOrFalse;
        public String carModel;

        public boolean needCorrect;
        public String carBrand;
    }
}
