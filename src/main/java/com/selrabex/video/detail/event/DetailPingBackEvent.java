/*
 * Wraps a click ping-back bean; DetailEventBusManager hands the whole event to
 * DetailDataManager.pingBackEvent.
 */
package com.selrabex.video.detail.event;

import com.selrabex.video.detail.pingback.DetailClickPingBackBean;

public class DetailPingBackEvent {
    public DetailClickPingBackBean bean;

    public DetailPingBackEvent(DetailClickPingBackBean bean) {
        this.bean = bean;
    }
}
