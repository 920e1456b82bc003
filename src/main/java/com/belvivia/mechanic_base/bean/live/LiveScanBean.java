/*
 * Holds a scan result's status and message along with the room ids, stream identifier, work status
 * and liveInfoAES.
 */
package com.belvivia.mechanic_base.bean.live;

public class LiveScanBean {

    public long timRoomId;
    public String workStatus;
    public boolean status;
    public String message;
    public long liveRoomId;
    public String subIdentifier;
    public String liveInfoAES;

}
