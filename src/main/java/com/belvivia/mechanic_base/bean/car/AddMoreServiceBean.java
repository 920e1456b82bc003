package com.belvivia.mechanic_base.bean.car;

/**
 * @Description: 这是添加更多服务bean
 */
public class AddMoreServiceBean {

    // 单项类型 1-主管开单 2-TAG领取单--只对主管开单生效，其余情况一律不展示！！
    public String type;

    // 控制是否展示添加单项的入口
    public boolean showAdd;

}
