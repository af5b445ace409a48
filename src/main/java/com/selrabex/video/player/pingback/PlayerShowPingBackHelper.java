package com.selrabex.video.player.pingback;

import com.selrabex.video.pingback.OpPingBackUtils;
import com.selrabex.video.pingback.OpShowPingBack;

/**
 * Show pingbacks use the same block names as PlayerClickPingBackHelper. "scnplayer" goes in
 * through addQTcurl and qpid identifies the video.
 */
public class PlayerShowPingBackHelper {

    /**
     * 错误提示曝光
     *
     * @param videoType
     * @param qpid
     */
    public static void sendErrorShowPingBack(String videoType, String qpid) {
        sendPlayShowPingBack("PLAYERRO_SHOW_PINGBACK", "error", selectType(videoType), qpid);
    }

    /**
     * bar曝光
     *
     * @param videoType
     * @param qpid
     */
    public static void sendBarShowPingBack(String videoType, String qpid) {
        sendPlayShowPingBack("BAR_SHOW_PINGBACK", "bar", selectType(videoType), qpid);
    }

    /**
     * 推荐功能点位曝光
     *
     * @param videoType
     * @param qpid
     */
    public static void sendRecFunctionShowPingBack(String videoType, String qpid) {
        sendPlayShowPingBack("RECHUNCTION_SHOW_PINGBACK", "recfunction", selectType(videoType), qpid);
    }

    /**
     * 视频列表点位曝光
     *
     * @param videoType
     * @param qpid
     */
    public static void sendVideoListShowPingBack(String videoType, String qpid) {
        sendPlayShowPingBack("VIDEOLIST_SHOW_PINGBACK", "videolist", selectType(videoType), qpid);
    }

    /**
     * 前后集点位曝光
     *
     * @param videoType
     * @param qpid
     */
    public static void sendPreviousShowPingBack(String videoType, String qpid) {
        sendPlayShowPingBack("PREVIOUS_SHOW_PINGBACK", "previous", selectType(videoType), qpid);
    }

    /**
     * 清晰度曝光
     *
     * @param videoType
     * @param qpid
     */
    public static void sendQualityShowPingBack(String videoType, String qpid) {
        sendPlayShowPingBack("QUALITY_SHOW_PINGBACK", "quality", selectType(videoType), qpid);
    }

    /**
     * @param serviceType 投递类型
     * @param block       栏目
     * @param c1          栏位
     * @param qpid        视频ID
     */
    public static void sendPlayShowPingBack(String serviceType, String block, String c1, String qpid) {
        // A new OpShowPingBack is built and posted on every call.
        OpShowPingBack playerPingBack = new OpShowPingBack(serviceType);
        playerPingBack.addQTcurl("scnplayer").addBlock(block).addC1(c1).addQPid(qpid);
        playerPingBack.post();
    }

    /**
     * 点播曝光栏位
     *
     * @param videoType
     * @return
     */
    private static String selectType(String videoType) {
        // Same genre mapping as the click helper, so c1 matches between show and click events.
        return OpPingBackUtils.convertGenreToPingBackValue(videoType);
    }
}
