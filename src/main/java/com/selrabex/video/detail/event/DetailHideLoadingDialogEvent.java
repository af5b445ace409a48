/*
 * Field-less signal: DetailEventBusManager dismisses the detail loading dialog on receipt.
 */
package com.selrabex.video.detail.event;

/**
 * 详情页隐藏LoadingDialog Event
 */
public class DetailHideLoadingDialogEvent {
    public DetailHideLoadingDialogEvent() {

    }
}
