package com.belvivia.mechanic_base.bean.even;

/**
 * EventBus event: the maintenance plan was changed.
 */
public class OptionMainTainPlan {
}
