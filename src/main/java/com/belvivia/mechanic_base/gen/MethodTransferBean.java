/*
 * Holds one row of METHOD_TRANSFER_BEAN: a nullable Long id plus ten String fields, with even
 * timeMillis and the version code kept as text. MethodTransferBeanDao builds instances through the
 * full constructor, refreshes them through the setters and reads them through the getters when
 * binding. Every field except id is public, so reads and writes can also bypass the accessors,
 * with the same effect on what gets stored.
 */
package com.belvivia.mechanic_base.gen;

/**
 * Entity stored by MethodTransferBeanDao: one recorded method call, kept per logged-in phone
 * number (tel) until it is uploaded. MethodTransferHelper writes the public fields directly.
 */
public class MethodTransferBean {
    /**
     * Null until the row is inserted; the DAO then writes the generated row id back.
     */
    private Long id;
    public String tel;
    public String clsName;
    public String methodName;
    /**
     * Kept as text, so SQL ordering on this column compares characters, not numbers: for example
     * "999" sorts after "1000".
     */
    public String timeMillis;
    public String time;
    public String device;
    public String pkgName;
    /**
     * Also text, so the same character-by-character comparison applies to any ordering or range
     * query on this column.
     */
    public String pkgVersionCode;
    public String pkgVersionName;
    public String args;

    /**
     * Argument order matches the column order that readEntity passes in.
     */
    public MethodTransferBean(Long id, String tel, String clsName, String methodName,
            String timeMillis, String time, String device, String pkgName,
            String pkgVersionCode, String pkgVersionName, String args) {
        this.id = id;
        this.tel = tel;
        this.clsName = clsName;
        this.methodName = methodName;
        this.timeMillis = timeMillis;
        this.time = time;
        this.device = device;
        this.pkgName = pkgName;
        this.pkgVersionCode = pkgVersionCode;
        this.pkgVersionName = pkgVersionName;
        this.args = args;
    }

    /**
     * Leaves every field null, id included. An instance filled in through the setters or public
     * fields and then inserted gets its id from SQLite.
     */
    public MethodTransferBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        // Besides callers, the DAO uses this to record the generated row id right after an insert.
        this.id = id;
    }

    public String getTel() {
        return this.tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getClsName() {
        return this.clsName;
    }

    public void setClsName(String clsName) {
        this.clsName = clsName;
    }

    public String getMethodName() {
        return this.methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getTimeMillis() {
        return this.timeMillis;
    }

    public void setTimeMillis(String timeMillis) {
        this.timeMillis = timeMillis;
    }

    public String getTime() {
        return this.time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDevice() {
        return this.device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getPkgName() {
        return this.pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getPkgVersionCode() {
        return this.pkgVersionCode;
    }

    public void setPkgVersionCode(String pkgVersionCode) {
        this.pkgVersionCode = pkgVersionCode;
    }

    public String getPkgVersionName() {
        return this.pkgVersionName;
    }

    public void setPkgVersionName(String pkgVersionName) {
        this.pkgVersionName = pkgVersionName;
    }

    public String getArgs() {
        return this.args;
    }

    public void setArgs(String args) {
        this.args = args;
    }
}
