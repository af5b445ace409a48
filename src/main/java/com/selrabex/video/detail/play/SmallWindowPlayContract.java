/*
 * Splits the embedded small-window player into a view and a presenter. The view exposes container
 * size, padding, location and cover resources, and it accepts cover and playback updates. The
 * presenter follows window attach and detach, scrolling and clicks, starts the first playback and
 * reports full-screen state, the current video and the supported voice commands.
 */
package com.selrabex.video.detail.play;

import android.content.Context;
import android.support.annotation.DrawableRes;

import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.selrabex.video.opr.widget.compat.OpCompatFrameLayout;
import com.selrabex.video.player.model.OpPlayData;
import com.selrabex.video.player.model.OpPlayerScreenMode;

import java.util.List;

public interface SmallWindowPlayContract {
    interface View {
        int getPlayerContainerWidth();

        int getPlayerContainerHeight();

        int getContainerPaddingLeft();

        int getContainerPaddingTop();

        OpCompatFrameLayout getPlayerContainer();

        /**
         * Fills the array the caller supplies instead of returning a value.
         */
        void getLocation(int[] loc);

        int getLoginCoverResId();

        int getBuyVipCoverResId();

        int getDefaultCoverResId();

        void onStartPlayVideo(OpPlayData video);

        void onWindowModeSwitched(OpPlayerScreenMode screenMode);

        void setCoverImage(@DrawableRes int resId);

        void setCoverAlpha(float alpha);

        boolean isViewVisible();

        boolean isCoverAttached();
    }

    interface Presenter {
        void setView(Context context, View view);

        void onAttachedToWindow();

        void onDetachedFromWindow();

        /**
         * 首次进入自动播放视频
         */
        void tryToFirstPlay();

        boolean isFullScreenMode();

        void onPlayWindowClick();

        OpPlayData getCurrentPlayVideo();

        void onScrollStart();

        void onScrollStop();

        List<AbsVoiceAction> getSupportedVoices();
    }
}
