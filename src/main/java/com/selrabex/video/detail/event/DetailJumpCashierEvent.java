/*
 * Carries the purchase entry type and single-pay flag, which DetailEventBusManager.jumpCashier
 * passes to OpBuyVipHelper.
 */
package com.selrabex.video.detail.event;

/**
 * 跳购买event
 */
public class DetailJumpCashierEvent {
    public int enterType;
    public boolean isSinglePay;

    public DetailJumpCashierEvent(int enterType, boolean isSinglePay) {
        this.enterType = enterType;
        this.isSinglePay = isSinglePay;
    }
}
