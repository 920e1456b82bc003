/*
 * Holds two completion flags, a list of upload-status entries and a list of strings.
 */
package com.belvivia.mechanic_base.bean.alone.voicedetection;

import java.util.List;

public class X3ClassificationImgShowBean {

    public boolean allFinished;
    public boolean isAllClassifiedSuc;
    public List<X3ClassifyPicUpLoadStatusBean> unclassifiedList;
    public List<String> classifySucList;

}
