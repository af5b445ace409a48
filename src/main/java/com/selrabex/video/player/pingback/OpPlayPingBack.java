/*
 * Holds playback ping-back fields in static variables, so every ping-back built from this class
 * shares them. Each instance updater stores its value statically and also adds it as an item to
 * the instance it is called on. addCommonParams copies the shared video id, event id, content
 * type, bit rate, window flag, s2 and tab source, plus fixed values, onto an instance. The source
 * is set in two steps: updateSource or updateS2 stages it, and updateS23 makes it the current s2
 * and s3. Because the state is static, values set for one video stay in effect until they are
 * overwritten.
 */
package com.selrabex.video.player.pingback;

import com.selrabex.video.pingback.OpPingBack;
import com.selrabex.video.pingback.OpPingBackUtils;
import com.selrabex.video.utils.LogUtils;

public class OpPlayPingBack extends OpPingBack {

    private static final String TAG = "Op/OpPlayPingBack";

    //公共参数
    private static String videoId = "";
    //是否窗口播放. 1:是 0:否
    private static String isWindow = "";
    //点播历史 1:是 0:否
    private static String isRecorded = "";
    //点播来源 click:用户点击播放 continue:连播
    private static String vvFrom = "";
    //内容类型
    private static String contentType = "";
    //清晰度
    private static String bitRate = "";
    private static int progress = 0;

    /**
     * Committed source values; only s2 is added as a common item.
     */
    private static String s2 = "";
    private static String s3 = "";

    /**
     * Staged source values, copied into s2 and s3 only when updateS23 runs.
     */
    private static String tempS2 = "";
    private static String tempS3 = "";
    /**
     * 创建Player时初始化的eventId，作为公共参数 e 上报
     */
    private static String createPlayerEventId = "";
    /**
     * Set only through updateContinuePlayEventId and added only to that instance as continueid,
     * not as a common item.
     */
    private static String continuePlayEventId = "";

    private static String tabSrc = "";

    public OpPlayPingBack(String pingBackName) {
        super(pingBackName);
    }

    @Override
    protected void addCommonParams() {
        addItem("r", videoId);
        addItem("e", createPlayerEventId);
        addItem("c1", contentType);
        addItem("ra", bitRate);
        //固定值
        addItem("ravd", "SDR");
        //固定值
        addItem("playmode", "scnplugin");
        addItem("is_window", isWindow);
        addItem("s2", s2);
        //播放器内核
        addItem("player", "system");
        //播放网络
        addItem("ht", "");
        //播放引用页
        addItem("tabsrc", tabSrc);
    }

    /**
     * Unlike initIsWindow, this changes only the shared value and adds no item to any instance.
     */
    public static void updateIsWindow(boolean isWindow) {
        OpPlayPingBack.isWindow = isWindow ? "1" : "0";
    }

    public static void updateTabSrc(String tabSrc) {
        OpPlayPingBack.tabSrc = tabSrc;
    }

    /**
     * 更新 s2，提前更新
     *
     * @param s2 被更新的 s2
     */
    public static void updateS2(String s2) {
        // Stages s2 with an empty s3, replacing any s3 staged earlier; nothing changes until
        // updateS23 commits it.
        updateSource(s2, "");
    }

    public static void updateSource(String s2, String s3) {
        OpPlayPingBack.tempS2 = s2;
        OpPlayPingBack.tempS3 = s3;
    }

    /**
     * Commits the staged pair; the presenter calls this when it creates a player, so a source
     * staged during playback applies from the next player on.
     */
    public static void updateS23() {
        OpPlayPingBack.s2 = tempS2;
        OpPlayPingBack.s3 = tempS3;
        LogUtils.d(TAG, "updateS23 s2:", s2, ",s3:", s3);
    }

    /**
     * Each instance updater below stores the value statically for later ping-backs and adds the
     * item to this instance at once.
     */
    public void updateVideoId(String videoId) {
        OpPlayPingBack.videoId = videoId;
        addItem("r", OpPlayPingBack.videoId);
    }

    public void initIsWindow(boolean isWindow) {
        OpPlayPingBack.isWindow = isWindow ? "1" : "0";
        addItem("is_window", OpPlayPingBack.isWindow);
    }

    /**
     * vvfrom, pt, ishis and continueid are not common items, so each reaches only the instance its
     * updater is called on.
     */
    public void updateVVFrom(boolean isClickedPlay) {
        OpPlayPingBack.vvFrom = isClickedPlay ? "click" : "continue";
        addItem("vvfrom", OpPlayPingBack.vvFrom);
    }

    public void updateCreatePlayerEventId() {
        OpPlayPingBack.createPlayerEventId = OpPingBackUtils.createEventId();
        addItem("e", OpPlayPingBack.createPlayerEventId);
    }

    public void updateContinuePlayEventId() {
        OpPlayPingBack.continuePlayEventId = OpPingBackUtils.createEventId();
        addItem("continueid", OpPlayPingBack.continuePlayEventId);
    }

    public void updateContentType(String contentType) {
        // The genre is mapped to its ping-back value before it is stored and sent.
        OpPlayPingBack.contentType = OpPingBackUtils.convertGenreToPingBackValue(contentType);
        addItem("c1", OpPlayPingBack.contentType);
    }

    public void updateBitRate(int bitRate) {
        OpPlayPingBack.bitRate = String.valueOf(bitRate);
        addItem("ra", OpPlayPingBack.bitRate);
    }

    public void updateProgress(int progress) {
        OpPlayPingBack.progress = progress;
        addItem("pt", String.valueOf(OpPlayPingBack.progress));
    }

    /**
     * isRecorded must not be null, since the ternary unboxes it and would throw a
     * NullPointerException.
     */
    public void updateIsRecorded(Boolean isRecorded) {
        OpPlayPingBack.isRecorded = isRecorded ? "1" : "0";
        addItem("ishis", OpPlayPingBack.isRecorded);
    }

}
