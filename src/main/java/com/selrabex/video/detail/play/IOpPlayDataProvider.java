/*
 * Supplies, for a given context, the first video to play, the full episode list and the player
 * configuration for the detail page.
 */
package com.selrabex.video.detail.play;

import android.content.Context;

import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.player.model.OpPlayData;
import com.selrabex.video.player.model.OpPlayerConfig;

import java.util.List;

public interface IOpPlayDataProvider {
    OpPlayData getFirstPlayData(Context context);

    List<OpEpg> getTotalEpisodeList(Context context);

    OpPlayerConfig getPlayerConfig(Context context);
}
