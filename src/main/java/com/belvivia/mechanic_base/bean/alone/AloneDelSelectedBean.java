package com.belvivia.mechanic_base.bean.alone;

/**
 * EventBus event: the selected services were deleted.
 */
public class AloneDelSelectedBean {
}
