/*
 * Pairs the player controller's view with its presenter. The presenter is attached by takeView and
 * detached by dropView. It takes the title, sharpness, recommendation state and media player from
 * outside, and turns play/pause, seek and tip-visibility events into calls on the view. The
 * presenter checks the view's isActive before toggling playback or hiding the tip.
 */
package com.selrabex.video.player.controller;

import com.selrabex.video.player.IOpMediaPlayer;
import com.selrabex.video.player.OpPlayerStateManager;

public interface OpPlayerControllerContract {

    interface View {
        void setVideoTitleView(String title);

        void setSharpnessView(String sharpness);

        void setRecommendView(boolean isAiRadar);

        void hide(boolean hideAll);

        void onStartPlay();

        void onError();

        boolean isActive();

        void setPlayStateManager(OpPlayerStateManager playStateManager);

        void hideAllViews();

        void onStopPlay();

        void hideTipView(boolean isShowAnimation);

        void showVideoSource();
    }

    interface Presenter {
        void takeView(View view);

        void dropView();

        void setVideoTitle(String videoTitle);

        void setVideoSharpness(String sharpnessName);

        void setVideoRecommend(boolean isAiRadar);

        void setMediaPlayer(IOpMediaPlayer mediaPlayer);

        void handlePlayPause();

        void onSeekBegin(int currentPosition);

        void onSeekEnd(int currentPosition);

        void onTipShow();

        void onHide();

        void removeHideBottomTipViewMsg();


    }
}
