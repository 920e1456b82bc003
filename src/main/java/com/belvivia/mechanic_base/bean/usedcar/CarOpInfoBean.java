/*
 * Serializable set of option lists for used car form pickers, one list of OpBean per category.
 * Only the key count, transfer count and seat count lists are created and filled locally, by the
 * constructor. Every other list stays null until something assigns it.
 */
package com.belvivia.mechanic_base.bean.usedcar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CarOpInfoBean implements Serializable {

    public List<OpBean> EnergyTypeEnum;//能源类型
    public List<OpBean> UsedCarStatusEnum;//车辆状态
    public List<OpBean> UsedCarLevelEnum;//车况等级
    public List<OpBean> UsedCarSubStatusEnum;//车辆细分状态
    public List<OpBean> BodyColorEnum;//车身颜色
    public List<OpBean> UseNatureEnum;//使用性质
    public List<OpBean> TransferCountEnum = new ArrayList<>();   //所有权转移次数
    public List<OpBean> ConfigEnum;    //配置
    public List<OpBean> KeyNumEnum = new ArrayList<>();     //钥匙数量
    public List<OpBean> SeatCountEnum = new ArrayList<>();     //座位数

    public List<OpBean> FinenessEnum;//精细化等级

    public List<OpBean> EmissionStandardTypeEnum;   //排放等级


    /**
     * Labels are decimal strings and value stays null. KeyNumEnum gets "1" to "5" (5 entries),
     * TransferCountEnum gets "0" to "5" (6 entries) and SeatCountEnum gets "2" to "20" (19
     * entries).
     */
    public CarOpInfoBean() {
        for (int i = 1; i <= 5; i++) {
            OpBean bean = new OpBean();
            bean.label = "" + i;
            KeyNumEnum.add(bean);
        }
        for (int i = 0; i <= 5; i++) {
            OpBean bean = new OpBean();
            bean.label = "" + i;
            TransferCountEnum.add(bean);
        }

        for (int i = 2; i <= 20; i++) {
            OpBean bean = new OpBean();
            bean.label = "" + i;
            SeatCountEnum.add(bean);
        }
    }


    /**
     * One selectable option. kwParam is typed Object, so Java serialization of an OpBean succeeds
     * only if the value held there at runtime is itself serializable.
     */
    public static class OpBean implements Serializable {
        public String value;
        public String label;
        public String params;
        public String url;
        public int pos;
        public boolean result;
        public boolean selected;
        public String brand;
        public Object kwParam;

    }
}
