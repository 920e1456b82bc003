/*
 * Holds one tire photo: its resource id, local path, position and an identificationStatus code;
 * TyrePosition lists the four wheel position strings.
 */
package com.belvivia.mechanic_base.bean.first;

public class TireIdentificationPic {
    public long resourceId;
    public String path;
    public String position;

    public interface TyrePosition {
        String LEFT_FRONT = "LEFT_FRONT";
        String RIGHT_FRONT = "RIGHT_FRONT";
        String LEFT_REAR = "LEFT_REAR";
        String RIGHT_REAR = "RIGHT_REAR";
    }

    /**
     * 0：识别中 1：识别成功 2：识别失败
     */
    public int identificationStatus;
}
