/*
 * Declares one callback for views that can load more data on request.
 */
package com.selrabex.video.detail.view;

public interface DetailViewDataInterface {
    public void onLoadMoreData();
}
