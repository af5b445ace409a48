/*
 * Adapts the small-window player view to the detail page by supplying its container, scroll view
 * and cover drawable resource ids. The cover is sized to the player container, and scrolling is
 * enabled. When the player changes screen mode, the view takes focus and shows the voice bar in
 * windowed mode, and hides the bar in any other mode. Each time playback starts, the base class
 * handles it first, and then the video history in the shared play data provider is reset.
 */
package com.selrabex.video.detail.play;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.selrabex.video.R;
import com.selrabex.video.detail.data.OpPlayDataProvider;
import com.selrabex.video.detail.view.common.DetailNoShake;
import com.selrabex.video.player.model.OpPlayData;
import com.selrabex.video.player.model.OpPlayerScreenMode;
import com.selrabex.video.voice.OpVoiceHelper;

public class DetailWindowPlayView extends SmallWindowPlayView implements DetailNoShake {
    public DetailWindowPlayView(@NonNull Context context) {
        super(context);
    }

    public DetailWindowPlayView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailWindowPlayView(@NonNull Context context, @Nullable AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getPlayerContainerResId() {
        return R.id.scn_detail_player_container;
    }

    /**
     * The cover takes the container's width and height, so it spans the whole player area.
     */
    @Override
    protected int getCoverViewWidth() {
        return getPlayerContainerWidth();
    }

    @Override
    protected int getCoverViewHeight() {
        return getPlayerContainerHeight();
    }

    @Override
    public int getScrollViewResId() {
        return R.id.scn_detail_blocks_view;
    }

    @Override
    public int getDefaultCoverResId() {
        return R.drawable.scn_player_cover_default_image;
    }

    @Override
    public int getLoginCoverResId() {
        return R.drawable.scn_player_login_window;
    }

    @Override
    public int getBuyVipCoverResId() {
        return R.drawable.scn_player_buy_vip_window;
    }

    @Override
    protected boolean isScrollEnable() {
        return true;
    }

    @Override
    public void onWindowModeSwitched(OpPlayerScreenMode screenMode) {
        super.onWindowModeSwitched(screenMode);
        // Focus is requested only on returning to WINDOWED; any other mode, such as FULLSCREEN,
        // hides the voice bar through its full-screen variant.
        if (screenMode == OpPlayerScreenMode.WINDOWED) {
            requestFocus();
            OpVoiceHelper.showVoiceBar();
        } else {
            OpVoiceHelper.hideVoiceBarByFullScreen();
        }
    }

    @Override
    public void onStartPlayVideo(OpPlayData playVideo) {
        super.onStartPlayVideo(playVideo);
        // Runs after super, so the base class has handled the new video before the history is
        // reset.
        OpPlayDataProvider.getInstance().resetVideoHistory(getContext());
    }
}
