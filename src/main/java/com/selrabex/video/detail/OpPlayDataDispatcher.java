/*
 * Static entry points the detail page uses to hand over play data and ask for player actions. The
 * data calls write directly to the OpPlayDataProvider singleton and pass the page Context along.
 * Each action call builds one event and posts it on the default EventBus. Most action events carry
 * SignEvent.getSignValue(context); the stop event and the two player-menu events take no Context
 * and carry no sign. No state is kept here.
 */
package com.selrabex.video.detail;

import android.content.Context;

import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.detail.data.OpPlayDataProvider;
import com.selrabex.video.detail.play.event.OpPlayWindowToFullScreenEvent;
import com.selrabex.video.detail.play.event.OpPlayWindowToSmallEvent;
import com.selrabex.video.detail.play.event.OpStartVideoEvent;
import com.selrabex.video.detail.play.event.OpStopPlayVideoEvent;
import com.selrabex.video.detail.play.event.OpSwitchVideoEvent;
import com.selrabex.video.detail.play.event.SignEvent;
import com.selrabex.video.detail.play.event.SwitchSharpnessByPlayerMenuEvent;
import com.selrabex.video.detail.play.event.SwitchVideoByPlayerMenuEvent;
import com.selrabex.video.player.model.OpPlaySharpnessData;
import com.selrabex.video.player.model.OpPlayerConfig;
import com.selrabex.video.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 播放数据分发：页面把播放数据交给 OpPlayDataProvider，把播放相关的动作以 EventBus 事件发出。
 * 带 Context 的事件用该 Context 签名，只有同一页面的接收者会处理。
 */
public class OpPlayDataDispatcher {
    private static final String TAG = "Op/PlayDataDispatcher";

    /**
     * 首个播放数据获取成功，读取历史记录的方式由 readHistoryType 给出
     */
    public static void onGetFirstPlayDataSuccess(Context context, OpEpg opEpg, String readHistoryType) {
        // A fresh config in which only readHistoryType is set; every other field keeps the
        // OpPlayerConfig default.
        OpPlayerConfig playerConfig = new OpPlayerConfig();
        playerConfig.setReadHistoryType(readHistoryType);
        onGetFirstPlayDataSuccess(context, opEpg, playerConfig);
    }

    /**
     * 首个播放数据获取成功：先设置播放配置，再设置首播数据（会通知播放器开始播放）
     */
    public static void onGetFirstPlayDataSuccess(Context context, OpEpg opEpg, OpPlayerConfig playerConfig) {
        LogUtils.d(TAG, "onGetFirstPlayDataSuccess: playerConfig=", playerConfig);
        OpPlayDataProvider.getInstance().setPlayerConfig(context, playerConfig);
        OpPlayDataProvider.getInstance().setFirstPlayData(context, opEpg);
    }

    /**
     * 添加剧集数据
     */
    public static void addData(Context context, List<OpEpg> opEpgList, boolean isClearOldData) {
        OpPlayDataProvider.getInstance().addAll(context, opEpgList, isClearOldData);
    }

    public static void switchVideo(OpEpg opEpg, boolean changeToFullScreenMode, Context context) {
        // changeToFullScreenMode only travels inside the event; whether the screen changes is up
        // to whoever receives it.
        EventBus.getDefault().post(new OpSwitchVideoEvent(opEpg, changeToFullScreenMode, SignEvent.getSignValue(context)));
    }

    public static void onStartVideo(OpEpg opEpg, Context context) {
        EventBus.getDefault().post(new OpStartVideoEvent(opEpg, SignEvent.getSignValue(context)));
    }

    public static void onStopPlayVideo(OpEpg opEpg) {
        // Unlike the start and switch events, this event carries no sign value, so nothing in it
        // ties it to one page.
        EventBus.getDefault().post(new OpStopPlayVideoEvent(opEpg));
    }

    public static void onPlayWindowToSmall(Context context) {
        EventBus.getDefault().post(new OpPlayWindowToSmallEvent(SignEvent.getSignValue(context)));
    }

    public static void onPlayWindowToFullScreen(Context context) {
        EventBus.getDefault().post(new OpPlayWindowToFullScreenEvent(SignEvent.getSignValue(context)));
    }

    public static void switchVideoByPlayerMenu(OpEpg opEpg) {
        // The player-menu events likewise need no Context and carry only their payload.
        EventBus.getDefault().post(new SwitchVideoByPlayerMenuEvent(opEpg));
    }

    public static void switchSharpnessByPlayerMenu(OpPlaySharpnessData sharpnessData) {
        EventBus.getDefault().post(new SwitchSharpnessByPlayerMenuEvent(sharpnessData));
    }
}
