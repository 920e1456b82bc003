package com.belvivia.mechanic_base.bean.even;

/**
 * EventBus event: the CRM pager totals changed.
 */
public class CrmVpSumEvenBus {
}
