/*
 * Groups string tags, each equal to its own field name, used to signal refreshes after quote,
 * inspection, work, test drive, quality check, delivery and settlement steps; as interface fields
 * they are implicitly public static final constants.
 */
package com.belvivia.mechanic_base.utils;

public interface RelationShipRefreshInterface {
    /**
     * 报价页面删除和新增 刷新单据列表状态
     */
    String QUOTE_DEL_OR_CREATE_TYPE = "QUOTE_DEL_OR_CREATE_TYPE";
    /**
     * 初检取消之后 刷新上个页面
     */
    String DETECTCION_CACNLE_TYPE = "DETECTCION_CACNLE_TYPE";
    /**
     * 施工取消
     */
    String WORK_CACNLE_TYPE = "WORK_CACNLE_TYPE";
    /**
     * 施工新增工单
     */
    String WORK_CREATE_ORDER_TYPE = "WORK_CREATE_ORDER_TYPE";
    /**
     * 试车
     */
    String TEST_CAR_CREATE_TYPE = "TEST_CAR_CREATE_TYPE";
    /**
     * 质检
     */
    String CAR_QUALITY_REFRESH_TYPE = "CAR_QUALITY_REFRESH_TYPE";
    /**
     * 交车
     */
    String DELIVERY_CAR_REFRESH_TYPE = "DELIVERY_CAR_REFRESH_TYPE";
    /**
     * 结算
     */
    String QUOTE_PAY_MARK = "QUOTE_PAY_MARK";
}
