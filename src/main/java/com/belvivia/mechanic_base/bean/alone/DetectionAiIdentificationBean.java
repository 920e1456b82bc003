/*
 * Holds two long ids, a long resourceId and a list of answered question strings; the list starts
 * null and is never created here.
 */
package com.belvivia.mechanic_base.bean.alone;

import java.util.List;

public class DetectionAiIdentificationBean {

    public long workBaseId;
    public long questionDetectionTempletItemId;
    public List<String> answeredQuestions;
    public long resourceId;


}
