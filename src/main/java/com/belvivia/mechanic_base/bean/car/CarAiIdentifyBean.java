package com.belvivia.mechanic_base.bean.car;

/**
 * @Description: AI识别车型成功
 */
public class CarAiIdentifyBean {

    // 品牌名
    public String brand;
    // 车型名
    public String style;
    // 能源类型
    public int energy;
    // 回调码
    public int requestCode;
}
