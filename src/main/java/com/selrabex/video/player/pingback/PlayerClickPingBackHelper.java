package com.selrabex.video.player.pingback;

import com.selrabex.video.pingback.OpClickPingBack;
import com.selrabex.video.pingback.OpPingBackUtils;

/**
 * Every click pingback uses rpage "scnplayer". videoType is mapped to c1 by selectType().
 */
public class PlayerClickPingBackHelper {

    /**
     * 错误点击事件
     *
     * @param rseat     点击位置
     * @param videoType 检索栏位
     * @param r         埋点自定义区域字段
     */
    public static void sendErrorClickPingBack(String rseat, String videoType, String r) {
        sendClickPingBack("PLAYERRO_CLICK_PINGBACK",
                "error", rseat, selectType(videoType), r);
    }

    /**
     * 推荐功能点击事件
     *
     * @param rseat
     * @param videoType
     * @param r
     */
    public static void sendRecFunctionClickPingBack(String rseat, String videoType, String r) {
        sendClickPingBack("RECFUNCTION_CLICK_PINGBACK",
                "recfunction", rseat, selectType(videoType), r);
    }

    /**
     * 点播列表点击事件
     *
     * @param position  列表位置
     * @param r         埋点自定义区域字段
     * @param videoType 检索栏位
     */
    public static void sendVideoListClickPingBack(int position, String r, String videoType) {
        // The list position goes in as the rseat string, for example 3 becomes "3".
        sendClickPingBack("PLAYLIST_CLICK_PINGBACK",
                "videolist", String.valueOf(position), selectType(videoType), r);
    }

    /**
     * 前后集点击事件
     *
     * @param position  前后集列表位置
     * @param r         埋点自定义区域字段
     * @param videoType 检索栏位
     */
    public static void sendPreviousClickPingBack(int position, String r, String videoType) {
        // Same as the list event: the episode position is sent as the rseat string.
        sendClickPingBack("PREVIOUS_CLICK_PINGBACK",
                "previous", String.valueOf(position), selectType(videoType), r);
    }

    /**
     * 清晰度点击事件
     *
     * @param rseat
     * @param videoType
     * @param r
     */
    public static void sendQualityClickPingBack(String rseat, String videoType, String r) {
        sendClickPingBack("QUALITY_CLICK_PINGBACK",
                "quality", rseat, selectType(videoType), r);
    }

    /**
     * A new OpClickPingBack is built and posted on every call, so nothing carries over between
     * events.
     */
    public static void sendClickPingBack(String serviceType, String block, String rseat, String c1, String r) {
        OpClickPingBack playerPingBack = new OpClickPingBack(serviceType);
        playerPingBack.addRpage("scnplayer").addBlock(block).addRseat(rseat).addC1(c1).addR(r);
        playerPingBack.post();
    }

    /**
     * 点击检索栏位
     *
     * @param videoType
     * @return
     */
    private static String selectType(String videoType) {
        // Shared mapping from video genre to the value sent in c1, used by every sender in this
        // class.
        return OpPingBackUtils.convertGenreToPingBackValue(videoType);
    }
}
