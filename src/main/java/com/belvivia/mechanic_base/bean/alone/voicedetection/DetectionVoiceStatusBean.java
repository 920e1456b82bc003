/*
 * Holds a list of recording entries, each describing one audio file tied to an order by its name,
 * path, upload ID and status string.
 */
package com.belvivia.mechanic_base.bean.alone.voicedetection;

import java.util.ArrayList;
import java.util.List;

public class DetectionVoiceStatusBean {


    /**
     * Starts as an empty list, so a fresh instance never returns null from the getter; the setter
     * can still replace it with any list, null included.
     */
    public List<VoiceBean> voiceUpLoadIdList = new ArrayList<>();
    public List<VoiceBean> getVoiceUpLoadIdList() {
        return voiceUpLoadIdList;
    }

    public void setVoiceUpLoadIdList(List<VoiceBean> voiceUpLoadIdList) {
        this.voiceUpLoadIdList = voiceUpLoadIdList;
    }

    /**
     * Describes one recording; its fields are public and have no accessors.
     */
    public static class VoiceBean {

        /**
         * mgtDate :
         * fileName : 4f1533c7a0b15b4fa1a6587cd1c4d169_20241216203529.wav
         * workBaseId : 9049397569048578
         * filePath : /storage/emulated/0/Android/data/com.belvivia.mbapp/files/Music/4f1533c7a0b15b4fa1a6587cd1c4d169_20241216203529.wav
         * cancelAnalyzed : false
         * status : wait
         * uploadId: ""
         */

        public String mgtDate;
        public String fileName;
        /**
         * Numeric here, while AudioInspectionWorkBaseInfoBean keeps the order ID as a string.
         */
        public long workBaseId;
        public String filePath;
        public boolean cancelAnalyzed;
        public String status;
        public String uploadId;
    }



}
