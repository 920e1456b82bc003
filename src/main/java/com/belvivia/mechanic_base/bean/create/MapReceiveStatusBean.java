/*
 * Plain public-field data holder: a base entity carrying a special note, plus a list of graph
 * entries, one per phase position of a receive record; nothing here validates or links the two
 * parts.
 */
package com.belvivia.mechanic_base.bean.create;

import java.util.List;

public class MapReceiveStatusBean {

    public ReceiveBaseEntityBean receiveBaseEntity;
    public List<ReceiveGraphEntityBean> receiveGraphEntityList;

    public static class ReceiveBaseEntityBean {
        public String specialNote;

    }

    public static class ReceiveGraphEntityBean {

        public boolean isOffline;//是否是离线工单
        public long carOwnerUserId;
        public String carNum;
        public String descriptionAPP;
        public String mgtCreate;
        public long receiveBaseId;
        public String receiveBasePhasePositionDesc;
        public String phasePositionTime;
        /**
         * descriptions, detail and detailObject are typed Object, so any reader has to check and
         * cast their runtime type before use.
         */
        public Object descriptions;
        public boolean isHaveButton;
        public String descriptionBranch;
        public Object detail;
        public String id;
        public Object detailObject;
        public String receiveBasePhasePosition;
        public boolean viewReportStatus;
        public boolean hasDetection;//是否有检测项
        /**
         * 报告id
         */
        public long reportId;

        /**
         * 工位id
         */
        public long workBaseId;
    }
}
