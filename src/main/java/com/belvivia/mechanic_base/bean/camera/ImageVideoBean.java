/*
 * Holds one media item: a file path, an add time, a second time value and a selection flag.
 * Equality and hashing use only the path, ignoring case, so the same file reached with differently
 * cased paths counts as one item in sets and list lookups.
 */
package com.belvivia.mechanic_base.bean.camera;

public class ImageVideoBean {
    public String path;//文件路径
    public long addTime;//添加时间
    public long time;
    public boolean isSelect;
    /**
     * Changes only time; addTime keeps its constructor value unless the public field is written
     * directly.
     */
    public void setTime(long time) {
        this.time = time;

    }


    public ImageVideoBean(String path, long addTime, long time) {
        this.path = path;
        this.addTime = addTime;
        this.time = time;
    }


    /**
     * isSelect, addTime and time are ignored, so a selected and an unselected bean with the same
     * path compare equal.
     */
    @Override
    public boolean equals(Object o) {
        try {
            ImageVideoBean other = (ImageVideoBean) o;
            return this.path.equalsIgnoreCase(other.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        if (path == null) {
            return 0;
        }
        int h = 0;
        for (int i = 0; i < path.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(path.charAt(i)));
        }
        return h;
    }

    @Override
    public String toString() {
        return "ImageVideoBean{" +
                "path='" + path + '\'' +
                ", addTime=" + addTime +
                ", time=" + time +
                ", isSelect=" + isSelect +
                '}';
    }
}
