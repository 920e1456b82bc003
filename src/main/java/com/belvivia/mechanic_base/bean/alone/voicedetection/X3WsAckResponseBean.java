/*
 * Plain public fields: the type, upload id, file name, file path and a local-only flag.
 */
package com.belvivia.mechanic_base.bean.alone.voicedetection;

public class X3WsAckResponseBean {
    public String type;
    public String uploadId;
    public String fileName;
    public String filePath;
    public boolean isLocalOnlyMode;
}
