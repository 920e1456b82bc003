/*
 * Describes one car entry in a live listing: car and brand display data, its live room id, its
 * camera count and the room creator's details.
 */
package com.belvivia.mechanic_base.bean.live;

public class LiveCarListBean {

    public String carBrandImgUrl;
    public String carNum;
    public long liveRoomId;
    public long totalCameraNumber;
    public long carId;
    public String carStyle;
    public String createRoomUserImgUrl;
    public String createRoomUserName;
    public String carBrandName;
    public String createRoomUserPostBaseName;

}
