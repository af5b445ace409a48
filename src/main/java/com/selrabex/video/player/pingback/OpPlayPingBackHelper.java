/*
 * Builds one ping-back per playback event, each with an event name, a t code and its
 * event-specific items. createPlayerPingBack only returns its ping-back and leaves the caller to
 * add the player fields and post it; every other method posts at once. Pause, resume, seek and
 * bit-rate change share t code 5 and are told apart by a: 1 pause, 2 resume, 3 seek, 4 bit-rate
 * change. Callers pass values already formatted or converted; these methods add no checks.
 */
package com.selrabex.video.player.pingback;

import android.content.Context;

import com.selrabex.video.pingback.OpPingBackUtils;

public class OpPlayPingBackHelper {
    /**
     * 创建播放器
     */
    public static OpPlayPingBack createPlayerPingBack(Context context) {

        OpPlayPingBack pingBack = new OpPlayPingBack("CREATE_PLAYER");
        //事件标识
        pingBack.addItem("t", "25");
        //launcher 包名
        pingBack.addItem("launcher", OpPingBackUtils.getLauncherPackageName(context.getApplicationContext()));
        return pingBack;
    }

    /**
     * 播放器初始化完成
     */
    public static void sendInitPlayerPingBack(long time, boolean isRecorded, boolean tryAgain) {
        // time is the prepare duration in milliseconds measured by the caller; it is sent
        // unchanged as td.
        OpPlayPingBack pingBack = new OpPlayPingBack("INIT_PLAYER");
        //事件标识，,自定义
        pingBack.addItem("t", "15");
        //点播历史 0:否 1:是
        pingBack.addItem("ishis", isRecorded ? "1" : "0");
        //初始化花费时间
        pingBack.addItem("td", String.valueOf(time));
        //rpage：首画面来源
        pingBack.addItem("rpage", "detail");
        //是否重试 1:是 0:否
        pingBack.addItem("retryed", tryAgain ? "1" : "0");
        pingBack.post();
    }

    /**
     * 广告开始
     */
    public static void sendStartAdPingBack(String vidTd, boolean tryAgain) {
        // vidTd is sent as given; the presenter passes "0" when the provider has no positive
        // value.
        OpPlayPingBack pingBack = new OpPlayPingBack("START_AD");
        pingBack.addItem("t", "11");
        //isad：是否请求到广告；请求到广告为1，否则为0
        pingBack.addItem("isad", "0");
        //vidtd：点播播放器点播时间
        pingBack.addItem("vidtd", vidTd);
        pingBack.addItem("retryed", tryAgain ? "1" : "0");
        pingBack.post();
    }

    /**
     * 广告结束
     */
    public static void sendEndAdPingBack(String vidTd) {
        // With isad, adcount and adtd all 0, this pair of ad events reports that no ad was played.
        OpPlayPingBack pingBack = new OpPlayPingBack("END_AD");
        pingBack.addItem("t", "11");
        //isad：是否请求到广告；请求到广告为1，否则为0
        pingBack.addItem("isad", "0");
        //固定值
        pingBack.addItem("adcount", "0");
        //固定值
        pingBack.addItem("adtd", "0");
        //vidtd：点播播放器点播时间
        pingBack.addItem("vidtd", vidTd);
        pingBack.post();
    }

    /**
     * 播放开始
     */
    public static void sendStartPlayPingBack(int progress) {
        // progress is sent as pt in whatever unit the caller's provider uses.
        OpPlayPingBack pingBack = new OpPlayPingBack("START_PLAY");
        //事件标识，,自定义
        pingBack.addItem("t", "1");
        //0：视频开始；1：广告开始
        pingBack.addItem("isad", "0");
        //pt：播放进度
        pingBack.addItem("pt", String.valueOf(progress));
        pingBack.post();
    }

    /**
     * 播放时间，seconds 传入秒
     */
    public static void sendPlayTimePingBack(String seconds) {
        // seconds is sent unchanged as text, so the caller controls unit and rounding; the
        // presenter passes whole seconds.
        OpPlayPingBack pingBack = new OpPlayPingBack("PLAY_TIME");
        //事件标识，,自定义
        pingBack.addItem("t", "2");
        // 播放累计时长
        pingBack.addItem("tm", seconds);
        pingBack.post();
    }

    /**
     * 播放暂停
     */
    public static void sendPlayToPausePingBack() {
        OpPlayPingBack pingBack = new OpPlayPingBack("PLAY_TO_PAUSE");
        //事件标识，,自定义,聚合字段，事件为5
        pingBack.addItem("t", "5");
        //a：该动作为播放到暂停
        // 1：播放到暂停
        // 2：暂停到播放
        // 3：拖条
        // 4：清晰度变化
        pingBack.addItem("a", "1");
        pingBack.post();
    }

    /**
     * 暂停到播放
     */
    public static void sendPauseToPlayPingBack() {
        // Same t code as the pause event; only a=2 tells the two apart.
        OpPlayPingBack pingBack = new OpPlayPingBack("PAUSE_TO_PLAY");
        //事件标识，,自定义
        pingBack.addItem("t", "5");
        //a：该动作为暂停到播放
        pingBack.addItem("a", "2");
        pingBack.post();
    }

    /**
     * 卡顿时间，bufferingTime 传入毫秒, playerState 传入播放器状态：seek / default
     */
    public static void sendBufferingTimePingBack(long bufferingTime, String playerState) {

        // playerState is sent unchanged as st, with no check that it is seek or default.
        OpPlayPingBack pingBack = new OpPlayPingBack("BUFFERING_TIME");
        //事件标识，,自定义
        pingBack.addItem("t", "8");
        //缓冲时长，单位 ms
        pingBack.addItem("td", String.valueOf(bufferingTime));
        //seek：拖动期间的缓冲
        //default：其他缓冲
        pingBack.addItem("st", playerState);
        pingBack.post();
    }

    /**
     * 播放结束，progress 当前进度，maxProgress 最大进度，exitType 播放结束方式
     */
    public static void sendPlayEndPingBack(String exitType, Long progress, Long maxProgress) {
        // The Long arguments go through String.valueOf(Object), so a null is sent as the text null
        // rather than failing.
        OpPlayPingBack pingBack = new OpPlayPingBack("PLAY_END");
        //事件标识，,自定义
        pingBack.addItem("t", "13");
        //用户本次退出时的进度
        pingBack.addItem("pt", String.valueOf(progress));
        //内容总时长
        pingBack.addItem("alltm", String.valueOf(maxProgress));
        //退出方式
        pingBack.addItem("endtp", exitType);
        pingBack.post();
    }

    /**
     * from 拖动前的视频进度，seekTime 拖动后的视频进度
     */
    public static void sendSeekPingBack(int from, int seekTime) {
        // Both positions are sent as plain integers; for example, from 30 and seekTime 95 give
        // from=30 and to=95.
        OpPlayPingBack pingBack = new OpPlayPingBack("SEEK");
        //事件标识，,自定义
        pingBack.addItem("t", "5");
        //a：该动作为拖条
        pingBack.addItem("a", "3");
        //from：拖动条拉动之前的视频进度
        pingBack.addItem("from", String.valueOf(from));
        //拖动条拉动之后的视频进度
        pingBack.addItem("to", String.valueOf(seekTime));
        pingBack.post();
    }


    /**
     * 清晰度变换，ra 切换后清晰度，fromra 切换前清晰度
     */
    public static void sendChangeFromraPingBack(String ra, String fromra) {
        // Both picture-quality items are fixed to SDR, so only ra and fromra vary between calls.
        OpPlayPingBack pingBack = new OpPlayPingBack("CHANGE_FROMA");
        //事件标识，,自定义
        pingBack.addItem("t", "5");
        //是清晰度切换事件
        pingBack.addItem("a", "4");
        //切换前清晰度值
        pingBack.addItem("fromra", fromra);
        pingBack.addItem("ra", ra);
        //画质
        pingBack.addItem("fromravd", "SDR");
        pingBack.addItem("ravd", "SDR");
        pingBack.post();
    }

}
