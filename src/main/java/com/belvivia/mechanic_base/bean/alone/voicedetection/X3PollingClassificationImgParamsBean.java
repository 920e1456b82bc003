/*
 * Bundles file keys, resource IDs, an order ID, a receive ID and a failure flag.
 */
package com.belvivia.mechanic_base.bean.alone.voicedetection;

import java.util.List;

public class X3PollingClassificationImgParamsBean {

    public List<String> fileKeyList;
    public List<Long> resourceIdList;
    public long workBaseId;
    public long receiveBaseId;
    public boolean failedFlag;

}
