/*
 * Serializable value holding a path string, a long time and a long id. The only way to create an
 * instance is the three-argument constructor; after that the setters can change each value
 * independently.
 */
package com.belvivia.mechanic_base.bean.alone;

import java.io.Serializable;

public class RecordBean implements Serializable {

    private String recordPath;
    private long time;

    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getRecordPath() {
        return recordPath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        // Builds JSON-like text with double-quoted keys and recordPath in single quotes. For
        // example, path a, time 5 and id 2 give {"recordPath":'a', "time":5, "id":2}, and a null
        // path prints as null.
        return "{" +
                "\"recordPath\":'" + recordPath + '\'' +
                ", \"time\":" + time +
                ", \"id\":"+id+
                '}';
    }

    /**
     * As the only constructor, this ensures every instance starts with all three values supplied
     * by the caller.
     */
    public RecordBean(String recordPath, long time, long id) {
        this.recordPath = recordPath;
        this.time = time;
        this.id = id;
    }
}
