/*
 * Builds episode widget entries that carry OpEpisodeCompareData, either from CMS records or from
 * OpPlayData, and picks their display text. Every converter returns null for null input. Otherwise
 * it sets focus to the title and order to the episode id.
 */
package com.selrabex.video.detail.episode;

import com.norlelor.video.widget.episode.EpisodeData;
import com.selrabex.video.data.model.CMS;
import com.selrabex.video.player.model.OpPlayData;

public class OpEpisodeDataUtils {
    private final static String TAG = "Player/Ui/OpEpisodeDataUtils";

    /**
     * A null argument gives "". A non-null content subtype wins over the order, and the order may
     * itself be null.
     */
    public static String getDisplayText(OpEpisodeCompareData episodeCompareData ){
        if(episodeCompareData == null){

            return "";
        }else{
            if(episodeCompareData.getContentSubType() == null){
                return episodeCompareData.getOrder();
            }else{
                return episodeCompareData.getContentSubType();
            }
        }
    }

    /**
     * Unlike the overload below, this leaves display text unset and the forecast id null.
     */
    public static EpisodeData<OpEpisodeCompareData> cmsToEpisodeData(CMS cms){
        EpisodeData<OpEpisodeCompareData> data = cms == null ? null : new EpisodeData<OpEpisodeCompareData>();
        if(cms != null){
            data.setFocus(cms.title);
            OpEpisodeCompareData customData = new OpEpisodeCompareData();
            customData.setTvId(cms.doc_id);
            customData.setOrder(cms.getEpisodeId());
            data.setCustomData(customData);
        }
        return data;
    }

    /**
     * The forecast id is stored next to the doc id, so compare can match an entry by either one.
     */
    public static EpisodeData<OpEpisodeCompareData> cmsToEpisodeData(CMS cms, String forecastId){
        EpisodeData<OpEpisodeCompareData> data = cms == null ? null : new EpisodeData<OpEpisodeCompareData>();
        if(cms != null){
            OpEpisodeCompareData customData = new OpEpisodeCompareData();
            customData.setTvId(cms.doc_id);
            customData.setForecastId(forecastId);
            customData.setOrder(cms.getEpisodeId());
            data.setFocus(cms.title);
            data.setDisplayText(cms.getEpisodeId());
            data.setCustomData(customData);
        }
        return data;
    }

    public static EpisodeData<OpEpisodeCompareData> playDataToEpisodeData(OpPlayData playData){
        // The video id serves as the tv id and the forecast id is set to null, so compare can
        // match this entry only on that id.
        EpisodeData<OpEpisodeCompareData> data = playData == null ? null : new EpisodeData<OpEpisodeCompareData>();
        if(playData != null){
            OpEpisodeCompareData customData = new OpEpisodeCompareData();
            customData.setTvId(playData.getVideoId());
            customData.setForecastId(null);
            customData.setOrder(playData.getEpisodeId());
            data.setFocus(playData.getVideoTitle());
            data.setDisplayText(playData.getEpisodeId());
            data.setCustomData(customData);
        }
        return data;
    }
}
