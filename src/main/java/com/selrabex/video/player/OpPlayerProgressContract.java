/*
 * Pairs a presenter that reacts to playback start, pause and stop with a view that refreshes
 * progress; the view is attached by takeView, detached by dropView, and reports through isActive
 * whether refreshing is wanted.
 */
package com.selrabex.video.player;

import com.selrabex.video.player.model.OpPlayData;

public interface OpPlayerProgressContract {

    interface Presenter {

        /**
         * 开始播放
         */
        void onStartPlay(boolean isStartPlay, long durationTime);

        /**
         * 暂停播放
         */
        void onPausePlay();

        /**
         * 停止播放
         */
        void onStopPlay(OpPlayData albumInfo);

        void takeView(View playerProgressView);

        void dropView();

    }

    interface View {
        /**
         * 更新播放进度界面
         */
        void updateProgress();

        /**
         * 播放界面是否活动，与界面生命周期绑定
         */
        boolean isActive();
    }
}
