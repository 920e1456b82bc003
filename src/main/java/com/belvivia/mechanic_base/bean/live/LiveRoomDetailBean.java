/*
 * Describes a live room in full: its creator and store, the car being shown, offline and
 * owner-required flags, a default camera and the list of cameras. The outer bean and its nested
 * camera entries both implement Serializable, so a detail object whose camera list holds
 * serializable elements can be written as a whole.
 */
package com.belvivia.mechanic_base.bean.live;

import java.io.Serializable;
import java.util.List;

public class LiveRoomDetailBean implements Serializable {

    public long id;
    public boolean isCarOwnerRequired;
    public long carId;
    public long storeBaseId;
    public String carStyle;
    public long createRoomUserId;
    public String createRoomUserName;
    public boolean isOffline;
    public String carBrandName;
    public String liveRoomName;
    public String createRoomUserPostBaseName;
    public String createRoomUserImgUrl;
    public long brandId;
    public String carNum;
    public long totalCameraNumber;
    public long defaultCameraTimRoomId;
    public String defaultCameraTimSubIdentifier;
    public String carBrandImgUrl;
    public List<CameraListBean> cameraList;


    /**
     * One camera in the room, repeating the car and creator display fields next to its own stream,
     * cover and preview data; createRoomUserId is a String here but a long in the outer class.
     */
    public static class CameraListBean implements Serializable {

        public String videoUrl;
        public long timRoomId;
        public String liveAtomicNum;
        public String createRoomUserImgUrl;
        public String createRoomUserPostBaseName;
        public String createRoomUserName;
        public String coverUrl;
        public long liveCameraId;
        public String carBrandName;
        public String carStyle;
        public String carBrandImgUrl;
        public String subIdentifier;
        public String carNum;
        public String createRoomUserId;
        public String cameraPreviewImgUrl;

    }
}
