/*
 * Episode model extended with a current position and a list of episode widget data; clear empties
 * both this list and the inherited videos list.
 */
package com.selrabex.video.detail.bean;

import com.norlelor.video.widget.episode.EpisodeData;
import com.selrabex.video.data.model.EpisodeModel;
import com.selrabex.video.detail.episode.OpEpisodeCompareData;

import java.util.List;

public class DetailEpisodeBean extends EpisodeModel {

    public int currentPosition;
    public List<EpisodeData<OpEpisodeCompareData>> episodeDataList;

    public DetailEpisodeBean(){
        currentPosition = -99;
    }

    /**
     * Lists are emptied in place rather than replaced, and currentPosition is left unchanged.
     */
    public void clear(){

        if (episodeDataList != null)
            episodeDataList.clear();

        if (videos != null)
            videos.clear();
    }
}
