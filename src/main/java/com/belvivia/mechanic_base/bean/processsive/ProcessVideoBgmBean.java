/*
 * Holds one background music choice; hasBgm starts true, so new entries count as having music.
 */
package com.belvivia.mechanic_base.bean.processsive;

/**
 * 选择bgm的内部bean
 */
public class ProcessVideoBgmBean {

    public String name;
    public String icon;
    public long id;
    public boolean hasBgm = true;
    public int duration;
    public String musicUrl;


}
