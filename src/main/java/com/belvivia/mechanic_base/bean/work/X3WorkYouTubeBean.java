/*
 * Read-only holder of a title and a cover string; no setter or constructor assigns them.
 */
package com.belvivia.mechanic_base.bean.work;

public class X3WorkYouTubeBean {
    private String title;
    private String cover;

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }
}
