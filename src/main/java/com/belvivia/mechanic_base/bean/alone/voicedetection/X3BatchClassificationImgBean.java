/*
 * Groups an order ID, a flag and a list of numeric resource IDs.
 */
package com.belvivia.mechanic_base.bean.alone.voicedetection;

import java.util.List;

public class X3BatchClassificationImgBean {

    public long workBaseId;
    public boolean isGenerateDetectionAnswer;
    public List<Long> resourceIdList;

}
