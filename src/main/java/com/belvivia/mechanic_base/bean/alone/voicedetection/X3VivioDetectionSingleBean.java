/*
 * Groups an id and a workBaseId, both held as text, with one question object taken from
 * AloneNewBean's nested types.
 */
package com.belvivia.mechanic_base.bean.alone.voicedetection;

import com.belvivia.mechanic_base.bean.alone.AloneNewBean;

public class X3VivioDetectionSingleBean {

    public String id ;
    public String workBaseId ;
    public AloneNewBean.ItemQuestionListBean.QuestionDetectionTempletQuestionListBean question ;
}
