/*
 * Holds one record's values: ids, start and end mileage and times, principal and principalId, a
 * comment and three pass flags. Each private field has a plain getter and setter that store and
 * return values unchanged. Nothing here checks that endMiles is at least startMiles or that
 * endTime follows startTime.
 */
package com.belvivia.mechanic_base.bean.create;

public class ServiceTestCarBean {

    /**
     * The long ids default to 0 on a new instance, which callers cannot tell apart from an id
     * explicitly set to 0.
     */
    private long brandId;
    /**
     * checkAllPassed, recordExistPassed and result are independent booleans defaulting to false;
     * setting one never changes another.
     */
    private boolean checkAllPassed;
    private String comment;
    /**
     * Mileage is stored as two separate ints that both start at 0; no distance is derived from
     * them here.
     */
    private int endMiles;
    /**
     * Times stay as unparsed strings and are null until set.
     */
    private String endTime;
    private long id;
    private String principal;
    private long principalId;
    private long receiveBaseId;
    private boolean recordExistPassed;
    private boolean result;
    private int startMiles;
    private String startTime;
    private long storeBaseId;

    public long getBrandId() {
        return brandId;
    }

    public void setBrandId(long brandId) {
        this.brandId = brandId;
    }

    public boolean isCheckAllPassed() {
        return checkAllPassed;
    }

    public void setCheckAllPassed(boolean checkAllPassed) {
        this.checkAllPassed = checkAllPassed;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getEndMiles() {
        return endMiles;
    }

    public void setEndMiles(int endMiles) {
        this.endMiles = endMiles;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPrincipal() {
        return principal;
    }

    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    public long getPrincipalId() {
        return principalId;
    }

    public void setPrincipalId(long principalId) {
        this.principalId = principalId;
    }

    public long getReceiveBaseId() {
        return receiveBaseId;
    }

    public void setReceiveBaseId(long receiveBaseId) {
        this.receiveBaseId = receiveBaseId;
    }

    public boolean isRecordExistPassed() {
        return recordExistPassed;
    }

    public void setRecordExistPassed(boolean recordExistPassed) {
        this.recordExistPassed = recordExistPassed;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public int getStartMiles() {
        return startMiles;
    }

    public void setStartMiles(int startMiles) {
        this.startMiles = startMiles;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public long getStoreBaseId() {
        return storeBaseId;
    }

    public void setStoreBaseId(long storeBaseId) {
        this.storeBaseId = storeBaseId;
    }
}
