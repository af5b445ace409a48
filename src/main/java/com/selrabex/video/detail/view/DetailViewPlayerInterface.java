/*
 * Declares the player events that the adapter forwards to holders in its view list.
 */
package com.selrabex.video.detail.view;

import com.selrabex.video.data.model.OpEpg;

public interface DetailViewPlayerInterface {
    public void onStartVideo(OpEpg opEpg);
    public void onStopVideo(OpEpg opEpg);
    public void onPlayWindowToSmall();
}
