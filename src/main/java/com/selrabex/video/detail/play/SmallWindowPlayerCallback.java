/*
 * Callbacks for a player's screen-mode change and for the start of a video.
 */
package com.selrabex.video.detail.play;

import com.selrabex.video.player.model.OpPlayData;
import com.selrabex.video.player.model.OpPlayerScreenMode;

public interface SmallWindowPlayerCallback {

    void onWindowModeSwitched(OpPlayerScreenMode newScreenMode);

    void onStartPlayVideo(OpPlayData video);
}
