/*
 * Groups a question's description and id with a list of entries, all held as public fields with no
 * methods. The outer class is not Serializable, but its nested entry class is. The entry reuses
 * AloneServiceListBean.IdBean for its question and option pairs, which is itself Serializable.
 */
package com.belvivia.mechanic_base.bean.greendao;

import java.io.Serializable;
import java.util.List;

public class AloneServiceNewBean {

    /**
     * questionBaseDescription : string
     * detectionTouchServiceEntityList : [{"brandId":0,"carId":0,"complete":true,"currentMiles":0,"id":0,"mgtCreate":"string","nextReplaceCycleKm":0,"perMiles":0,"questionAndOptionIdVOList":[{"optionsId":0,"questionBaseId":0}],"receiveBaseId":0,"recommendSafeMiles":0,"reductionType":"string","serviceBaseImgUrl":"string","staffBaseId":0,"systemTouched":true,"touchQuestionBaseDescriptionList":["string"],"touchQuestionBaseIdList":[0],"touchServiceBaseName":"string","touchServiceSn":"string","warningDate":"string","workBaseId":0}]
     * questionBaseId : 0
     */

    public String questionBaseDescription;
    public long questionBaseId;
    public List<DetectionTouchServiceEntityListBean> detectionTouchServiceEntityList;

    /**
     * Here currentMiles and recommendSafeMiles are longs, while AloneServiceListBean holds them as
     * doubles. Moving a double value into these fields needs a cast that drops the fraction, so
     * 1234.7 becomes 1234.
     */
    public static class DetectionTouchServiceEntityListBean implements Serializable {
        /**
         * brandId : 0
         * carId : 0
         * complete : true
         * currentMiles : 0
         * id : 0
         * mgtCreate : string
         * nextReplaceCycleKm : 0
         * perMiles : 0
         * questionAndOptionIdVOList : [{"optionsId":0,"questionBaseId":0}]
         * receiveBaseId : 0
         * recommendSafeMiles : 0
         * reductionType : string
         * serviceBaseImgUrl : string
         * staffBaseId : 0
         * systemTouched : true
         * touchQuestionBaseDescriptionList : ["string"]
         * touchQuestionBaseIdList : [0]
         * touchServiceBaseName : string
         * touchServiceSn : string
         * warningDate : string
         * workBaseId : 0
         */
        public boolean complete;
        public long brandId;
        public long carId;
        public long currentMiles;
        public long id;
        public String mgtCreate;
        public double nextReplaceCycleKm;
        public double perMiles;
        public long receiveBaseId;
        public long recommendSafeMiles;
        public String reductionType;
        public String serviceBaseImgUrl;
        public long staffBaseId;
        public boolean systemTouched;
        public String touchServiceBaseName;
        public String touchServiceSn;
        public String warningDate;
        public long workBaseId;
        /**
         * Uses the same pair type as AloneServiceListBean, so this list can be passed to that
         * bean's setQuestionAndOptionIdVOList without converting its elements.
         */
        public List<AloneServiceListBean.IdBean> questionAndOptionIdVOList;
        public List<String> touchQuestionBaseDescriptionList;
        public List<Long> touchQuestionBaseIdList;
    }
}
