/*
 * Links an optional record id and a receive id to a list of record keys.
 */
package com.belvivia.mechanic_base.bean.main;

import com.belvivia.mechanic_base.bean.record.RecordKeyBean;

import java.util.List;

public class MineRecordBean {
    /**
     * Boxed Long, unlike receiveBaseId, so it can be null; the no-arg constructor leaves it null,
     * and unboxing a null from getId into a long throws NullPointerException.
     */
    private Long id;
    private long receiveBaseId;
    private List<RecordKeyBean> mList;

    public MineRecordBean(Long id, long receiveBaseId, List<RecordKeyBean> mList) {
        this.id = id;
        this.receiveBaseId = receiveBaseId;
        // Keeps the caller's list itself, not a copy.
        this.mList = mList;
    }

    public MineRecordBean() {
    }

    public List<RecordKeyBean> getMList() {
        return mList;
    }
    public void setMList(List<RecordKeyBean> mList) {
        this.mList = mList;
    }

    public long getReceiveBaseId() {
        return receiveBaseId;
    }

    public void setReceiveBaseId(long receiveBaseId) {
        this.receiveBaseId = receiveBaseId;
    }
    public Long getId() {
        return id;
    }
    public void setId(Long id) {
        this.id = id;
    }


}
