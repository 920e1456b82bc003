/*
 * Request payload tying a receiveBaseId and locPath to a list of photo resource ids, each tagged
 * with a wheel position.
 */
package com.belvivia.mechanic_base.bean.first;

import java.util.List;

public class TireIdentificationRequestBean {
    public long receiveBaseId;
    public String locPath;
    public List<ResourceListBean> resourceList;

    public static class ResourceListBean {
        public long resourceId;
        public String position; // 位置：LEFT_FRONT：左前，RIGHT_FRONT：右前，LEFT_REAR：左后，RIGHT_REAR：右后
    }
}
