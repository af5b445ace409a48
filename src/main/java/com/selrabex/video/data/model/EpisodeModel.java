package com.selrabex.video.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * 剧集
 */

public class EpisodeModel implements Serializable {

    private static final long serialVersionUID = -9022212168309890506L;
    /**
     * The Total.
     */
    public int total;
    /**
     * The Videos.
     */
    public List<CMS> videos;
    /**
     * The Has more.
     */
    public boolean hasMore;
    /**
     * -1 means no earlier position has been recorded.
     */
    public int mLastPosition = -1; // 紧接着的上一次进入单点VOD, 定位到的items位置

    /**
     * Index into videos. It is only usable within 0..videos.size()-1.
     */
    public int pos;                //当前集数在videos列表中的位置
    public CMS album;        //当前专辑
}
