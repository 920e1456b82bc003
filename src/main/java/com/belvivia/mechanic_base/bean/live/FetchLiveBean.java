/*
 * Groups a live stream's room id, identifier and signature strings with the car and room creator's
 * display details. It is Serializable, so the whole object can be written to and read back from
 * Java object streams.
 */
package com.belvivia.mechanic_base.bean.live;

import java.io.Serializable;

public class FetchLiveBean implements Serializable {

    public String liveAtomicNum;
    public String createRoomUserImgUrl;
    public String carStyle;
    public String createRoomUserName;
    public String carBrandName;
    public String localRegion;
    public String carBrandImgUrl;
    public String timRoomId;
    public String subIdentifier;
    public long carId;
    public String carNum;
    public String workStatus;
    public String subIdentifierSignature;

}
