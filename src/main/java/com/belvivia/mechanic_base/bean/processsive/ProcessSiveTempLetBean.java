/*
 * Serializable holder for one template entry: counts, type, status and answer flags, and the
 * service base sns it covers; changing fields alters its default serialized form.
 */
package com.belvivia.mechanic_base.bean.processsive;

import java.io.Serializable;
import java.util.List;

/**
 * 花瓣
 */
public class ProcessSiveTempLetBean implements Serializable {

    public long num;
    public int type;
    public int totalAmount;
    public boolean status;
    public String sn;
    public String name;
    public List<String> serviceBaseSnList;
    public long leftPhotoAmount;
    public boolean carConfirmStatus;
    //是否需要拍照
    public boolean standardOrNot;
    public boolean answered;
}
