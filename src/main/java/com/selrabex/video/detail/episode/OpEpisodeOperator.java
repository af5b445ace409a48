/*
 * Implements the episode widget's operator for OpEpisodeCompareData: it decides whether two
 * entries are the same episode and builds the heading text for a group of entries.
 */
package com.selrabex.video.detail.episode;

import com.norlelor.video.widget.episode.EpisodeData;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.widget.util.StringUtils;
import com.selrabex.video.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class OpEpisodeOperator implements EpisodeData.IEpisodeOperator<OpEpisodeCompareData> {
    /**
     * The hex hash code in the tag separates the logs of different operator instances.
     */
    private final String TAG = "Player/Ui/OpEpisodeOperator@" + Integer.toHexString(hashCode());
    @Override
    public int compare(OpEpisodeCompareData current, OpEpisodeCompareData t1) {
        LogUtils.d(TAG, "current:=", current, ",t1=", t1);
        boolean isComparable = (t1.getTvId() != null && StringUtils.equals(current.getTvId(), t1.getTvId()))
                || (t1.getForecastId() != null && StringUtils.equals(current.getTvId(), t1.getForecastId()))
                || (t1.getForecastId() != null && StringUtils.equals(current.getForecastId(), t1.getForecastId()))
                || (t1.getTvId() != null && StringUtils.equals(current.getForecastId(), t1.getTvId()));
        return isComparable ? 0 : -1;
    }

    /**
     * A null or empty list gives "". If every entry has a content subtype, the first subtype is
     * returned. Otherwise only entries without one count: a single entry gives its order, and
     * several give first and last order joined by "-", in list order. For example, orders
     * "1","2","3" give "1-3". Each entry's custom data must be non-null.
     */
    public String getParentDisplayText(List<EpisodeData<OpEpisodeCompareData>> list){
        if(ListUtils.isEmpty(list)){
            LogUtils.d(TAG, "getParentDisplayText: list size empty");
            return "";
        }else{
            LogUtils.d(TAG, "getParentDisplayText: list size =" + list.size());
            int totalCount = list.size();
            int customSize = 0;
            String customParentDisplayText = null;
            for (EpisodeData<OpEpisodeCompareData> episodeData : list) {
                if(episodeData.getCustomData().getContentSubType() != null){
                    customSize++;
                    if(customParentDisplayText == null){
                        customParentDisplayText = episodeData.getCustomData().getContentSubType();
                    }
                }
            }
            LogUtils.d(TAG, "getParentDisplayText: customsize size =", customSize, ",totalListCount=", totalCount);
            if(customSize == totalCount){
                return customParentDisplayText != null ? customParentDisplayText : "";
            }else{
                ArrayList<EpisodeData<OpEpisodeCompareData>> notCustomList = new ArrayList<>();
                for (EpisodeData<OpEpisodeCompareData> episodeData : list) {
                    if(episodeData.getCustomData().getContentSubType() == null){
                        notCustomList.add(episodeData);
                    }
                }
                if(notCustomList.size() == 1){
                    return notCustomList.get(0).getCustomData().getOrder();
                }else if(notCustomList.size() < 1){
                    LogUtils.e(TAG, "getParentDisplayText: notCustumList size =0,why?");
                    return "";
                }else{
                    return notCustomList.get(0).getCustomData().getOrder() + "-" + notCustomList.get(notCustomList.size() - 1).getCustomData().getOrder();
                }
            }
        }
    }
}
