/*
 * Notice telling related pages to close; it carries only a requestCode.
 */
package com.belvivia.mechanic_base.bean.camera;

/**
 * @Description: 通知相关页面关闭页面
 */
public class QuickCameraFinishBean {

    public int requestCode;
}
