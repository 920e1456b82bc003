package com.belvivia.mechanic_base.bean.car;

import java.util.List;

/**
 * @Description: Ai请求参数
 */
public class CarAiReqBean {

    // 是否手动创建接车单
      public boolean isManualOrderCreation  = true;

    // 是否服务端生成一个本地接车单id
    // 第一次拍照  false
    // 第二次拍照  true
    public boolean needGenerateReceiveOrderId;
    // 识别相关图片文件夹编号
    public long resourceId;

    // 识别相关图片文件夹编号  成套
    public List<Long> resourceIdList;
}
