/*
 * Holds keys and ids for one sound recording and its text resource in public fields, with a
 * toString that prints most of them.
 */
package com.belvivia.mechanic_base.bean.record;

import java.io.Serializable;

public class RecordKeyBean implements Serializable {
    public String soundKey;         // 录音文件的key
    public long id;             // 录音记录下载id
    public String startTime;    // 录音开始时间
    public long storeBaseId;
    public long staffBaseId;
    public long receiveBaseId;
    public String recTextDownloadUrl;
    public String resourceContent;
    public long resourceId;


    @Override
    public String toString() {
        // Builds a JSON-looking string with single-quoted text values, so strict JSON parsers
        // reject it; recTextDownloadUrl is left out, and null text fields print as 'null'.
        return "{" +
                "\"soundKey\":'" + soundKey + '\'' +
                ", \"id\":" + id +
                ", \"startTime\":'" + startTime + '\'' +
                ", \"storeBaseId\":" + storeBaseId +
                ", \"staffBaseId\":" + staffBaseId +
                ", \"receiveBaseId\":" + receiveBaseId +
                ", \"resourceContent\":'" + resourceContent + '\'' +
                ", \"resourceId\":" + resourceId +
                '}';
    }
}
