/*
 * Describes one folder of media: a name, a path, a cover item and the list of its ImageVideoBean
 * items. Two folders count as equal when their paths match ignoring case; cover and images play no
 * part.
 */
package com.belvivia.mechanic_base.bean.camera;

import java.util.List;

public class Folder {
    public String name;                //当前文件夹的名字
    public String path;                 //当前文件夹的路径
    public ImageVideoBean cover;          //当前文件夹需要显示的缩略图
    public List<ImageVideoBean> images;   //当前文件夹下所有图片的集合


    @Override
    public boolean equals(Object o) {
        try {
            Folder other = (Folder) o;
            return this.path.equalsIgnoreCase(other.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }

    /**
     * Folds each char through toUpperCase then toLowerCase, the same folding equalsIgnoreCase
     * uses, so "DCIM/A" and "dcim/a" hash alike; a null path hashes to 0.
     */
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
}
