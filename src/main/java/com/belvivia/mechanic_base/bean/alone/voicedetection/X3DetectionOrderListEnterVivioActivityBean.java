/*
 * Carries a receive ID and an order ID, both numeric and public.
 */
package com.belvivia.mechanic_base.bean.alone.voicedetection;

// detectionOrderListFragment item点击，进入vivioActivity的传递数据
public class X3DetectionOrderListEnterVivioActivityBean {
      public long  receiveBaseId;
      public long workBaseId ;
}
