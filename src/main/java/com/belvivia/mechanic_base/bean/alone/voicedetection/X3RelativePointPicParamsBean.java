/*
 * Holds a path and three long identifiers as public fields, with no checks.
 */
package com.belvivia.mechanic_base.bean.alone.voicedetection;

public class X3RelativePointPicParamsBean {
    public String path;
    public long resourceId;
    public long workBaseId;
    public long id;
}
