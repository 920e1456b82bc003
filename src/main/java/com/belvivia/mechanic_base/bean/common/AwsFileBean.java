/*
 * Public-field record of a stored file with its id, work id, download URL, request code, extra
 * string and AI identification flag and status; toString shows only id and URL.
 */
package com.belvivia.mechanic_base.bean.common;

public class AwsFileBean {
    public long id;

    public long workBaseId;
    public String downloadUrl;
    public long requestCode;
    public String extendStr;
    public boolean isAiIndentifyEnable;
    public int aiIdentifyStatus;

    @Override
    public String toString() {
        return "AwsFileBean{" +
                "id=" + id +
                ", downloadUrl='" + downloadUrl + '\'' +
                '}';
    }
}
