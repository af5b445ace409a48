package com.selrabex.video.detail;

/**
 * Values must stay distinct from -1, the grouping start marker in DetailLayoutManager.
 */
public interface DetailViewTypeInterface {

    int LOADING = -999;         //loading view
    int EPG = 1;                //节目单
    int RECOMMEND = 2;          //猜你喜欢
    int EPISODELIST = 3;        //分集列表
    int PART_TITLE = 4;         //分区标题
    int PASTREVIEW = 5;         //往期回顾
    int PASTREVIEW_NO_IMG = 6;  //往期回顾（无图）
}
