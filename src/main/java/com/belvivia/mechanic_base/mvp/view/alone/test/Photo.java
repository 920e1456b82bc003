/*
 * Holds one photo's id and url, both final and set only by the constructor.
 */
package com.belvivia.mechanic_base.mvp.view.alone.test;

/** 一张照片 */
public class Photo {
    public final String id; // 任意唯一标识
    public final String url;
    public Photo(String id, String url){ this.id = id; this.url = url; }
}
