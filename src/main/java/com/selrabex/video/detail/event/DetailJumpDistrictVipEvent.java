/*
 * Field-less signal: DetailEventBusManager opens the regional VIP purchase for the current EPG
 * info.
 */
package com.selrabex.video.detail.event;

/**
 * 跳转地区开通
 */
public class DetailJumpDistrictVipEvent {
    public DetailJumpDistrictVipEvent() {
    }
}
