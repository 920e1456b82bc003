package com.belvivia.mechanic_base.bean.main;

/**
 * Outgoing data for a balance gift: an owner user id, an amount and a reason, each set through a
 * setter with no getter to read it back.
 */
public class GiftBalanceSubmitBean {
    private int carOwnerUserId;
    /**
     * An int, so only whole amounts can be carried; any fraction must be dropped before
     * setPresentMoney is called.
     */
    private int presentMoney;
    private String presentReason;

    public void setCarOwnerUserId(int carOwnerUserId) {
        this.carOwnerUserId = carOwnerUserId;
    }

    public void setPresentMoney(int presentMoney) {
        this.presentMoney = presentMoney;
    }

    public void setPresentReason(String presentReason) {
        this.presentReason = presentReason;
    }
}
