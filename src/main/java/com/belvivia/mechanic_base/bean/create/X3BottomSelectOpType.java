/*
 * Groups seven string constants used as operation type keys; the first three values carry a
 * CREATE_ prefix that their field names lack, while the other four equal their own field names.
 */
package com.belvivia.mechanic_base.bean.create;

public class X3BottomSelectOpType {
    /**
     * Compare against these constants rather than typed literals, since a value and its field name
     * can differ.
     */
    public static final String TO_SHOP = "CREATE_TO_SHOP";//到店或上门方式
    public static final String INSURE = "CREATE_INSURE";//回写车险状态
    public static final String BIND_PHONE = "CREATE_BIND_PHONE";//回写绑定手机
    public static final String RESERVE_PEOPLE = "RESERVE_PEOPLE";//回写预约人

    /****搜索故障码/隐患类型****/
    public static final String First_Fault_Loc = "First_Fault_Loc";//回写隐患位置
    public static final String First_Fault_Time = "First_Fault_Time";//回写隐患时间

    /****报价****/
    public static final String QUOTE_MARK_PAY_METHOD = "QUOTE_MARK_PAY_METHOD";//付款方式
}
