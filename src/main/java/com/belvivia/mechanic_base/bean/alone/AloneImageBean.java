/*
 * Holds a boxed id, a string and a list, set either all at once by the three-argument constructor
 * or one by one through setters after the empty constructor.
 */
package com.belvivia.mechanic_base.bean.alone;

import java.util.List;

public class AloneImageBean {
    public AloneImageBean(Long id, String onlyLogo, List<AloneImageAndRecordBean> mList) {
        this.id = id;
        this.onlyLogo = onlyLogo;
        this.mList = mList;
    }

    public AloneImageBean() {

    }

    /**
     * Boxed Long, so it is null rather than 0 until set.
     */
    private Long id;

    private String onlyLogo;

    private List<AloneImageAndRecordBean> mList;

    public List<AloneImageAndRecordBean> getMList() {
        return mList;
    }

    public void setMList(List<AloneImageAndRecordBean> mList) {
        this.mList = mList;
    }

    public String getOnlyLogo() {
        return onlyLogo;
    }

    public void setOnlyLogo(String onlyLogo) {
        this.onlyLogo = onlyLogo;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
