/*
 * Carries a gallery id and an add flag for a refresh.
 */
package com.belvivia.mechanic_base.bean.usedcar;

public class RefreshGalleryFragmentBean {
    public long id;   //刷新图集对应的图片列表
    public boolean isAdd;
}
