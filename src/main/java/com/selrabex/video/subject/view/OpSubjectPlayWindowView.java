/*
 * Shows the small-window player on a subject page and starts playback of a subject's program list.
 * The host must call setStyleConfig before startPlay or any click, because both the menu setup and
 * the click statistics switch on the style's item style. startPlay hands the whole list to
 * OpPlayDataDispatcher, then names the first program with a player config. Each click on the
 * window runs the parent's click handling and then posts a click statistic for the program
 * currently playing.
 */
package com.selrabex.video.subject.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.selrabex.video.R;
import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.detail.OpPlayDataDispatcher;
import com.selrabex.video.detail.play.SmallWindowPlayView;
import com.selrabex.video.detail.view.common.DetailNoShake;
import com.selrabex.video.player.model.OpPlayData;
import com.selrabex.video.player.model.OpPlayerConfig;
import com.selrabex.video.player.model.OpPlayerMenuConfig;
import com.selrabex.video.player.utils.OpResourceUtil;
import com.selrabex.video.subject.OpSubjectPingBackHelper;
import com.selrabex.video.subject.OpSubjectStyleConfig;
import com.selrabex.video.utils.ListUtils;
import com.selrabex.video.utils.LogUtils;

import java.util.List;

public class OpSubjectPlayWindowView extends SmallWindowPlayView implements DetailNoShake {
    private OpSubjectStyleConfig styleConfig;

    public OpSubjectPlayWindowView(@NonNull Context context) {
        super(context);
    }

    public OpSubjectPlayWindowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OpSubjectPlayWindowView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The resource ids and sizes below fill in the layout, cover and scroll hooks that
     * SmallWindowPlayView asks for.
     */
    @Override
    protected int getPlayerContainerResId() {
        return R.id.scn_subject_player_container;
    }

    @Override
    protected int getCoverViewWidth() {
        return OpResourceUtil.getDimen(R.dimen.dimen_565dp);
    }

    @Override
    protected int getCoverViewHeight() {
        return OpResourceUtil.getDimen(R.dimen.dimen_318dp);
    }

    @Override
    public int getScrollViewResId() {
        return R.id.scn_subject_window_vertical_list_root;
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

    /**
     * Returning false turns off scrolling in this window.
     */
    @Override
    protected boolean isScrollEnable() {
        return false;
    }

    /**
     * The parent handles the click first, so the statistic is posted after the click has been
     * handled.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        postClickWindowPingBack();
    }

    public void setStyleConfig(OpSubjectStyleConfig styleConfig) {
        this.styleConfig = styleConfig;
    }

    /**
     * Does nothing when the list is null or empty or the first program is null. Otherwise the full
     * list goes to the dispatcher before the first program, so the player has its playlist when it
     * starts; reading of history is set to "not_read" and list sorting is off, which keeps the
     * order as given.
     */
    public void startPlay(OpEpg firstPlayProgram, List<OpEpg> allProgramList) {
        if (!ListUtils.isEmpty(allProgramList)
                && firstPlayProgram != null) {
            OpPlayDataDispatcher.addData(getContext(), allProgramList, true);

            OpPlayerConfig playerConfig = new OpPlayerConfig();
            playerConfig.setReadHistoryType("not_read");
            playerConfig.setMenuConfig(getPlayerMenuConfig());
            playerConfig.setSortPlayList(false);
            OpPlayDataDispatcher.onGetFirstPlayDataSuccess(getContext(), firstPlayProgram, playerConfig);

        }
    }

    /**
     * Chooses the playlist view style from the item style: images give "type_source", no images
     * give "type_source_no_image". Any other item style returns null rather than a config, so the
     * player config gets a null menu config.
     */
    private OpPlayerMenuConfig getPlayerMenuConfig() {
        OpPlayerMenuConfig menuConfig = new OpPlayerMenuConfig();
        menuConfig.setPlayListTitle(OpResourceUtil.getStr(R.string.scn_menu_play_list_text));
        menuConfig.setShowPlayListConfigImage(true);

        switch (styleConfig.getItemStyle()) {
            case OpSubjectStyle.ITEM_HAVE_IMAGE:
                menuConfig.setPlayListViewStyle("type_source");
                break;
            case OpSubjectStyle.ITEM_NO_IMAGE:
                menuConfig.setPlayListViewStyle("type_source_no_image");
                break;
            default:
                menuConfig = null;
                break;
        }

        return menuConfig;
    }

    /**
     * The statistic block is "1" for the image item style, "2" for the no-image style, and empty
     * otherwise. Genre and video id stay empty, and an error is logged, when no video is playing
     * or the video has no data; the statistic is still posted in that case.
     */
    private void postClickWindowPingBack() {
        String pingBackBlock = "";
        switch (styleConfig.getItemStyle()) {
            case OpSubjectStyle.ITEM_HAVE_IMAGE:
                pingBackBlock = "1";
                break;
            case OpSubjectStyle.ITEM_NO_IMAGE:
                pingBackBlock = "2";
                break;
            default:
                break;
        }
        String genre = "";
        String videoId = "";
        OpPlayData currentPlayVideo = getCurrentPlayVideo();
        if (currentPlayVideo != null
                && currentPlayVideo.getData() != null) {
            genre = getCurrentPlayVideo().getData().getGenre();
            videoId = getCurrentPlayVideo().getVideoId();
        } else {
            LogUtils.e("Op/SmallWindowPlayView", "postClickWindowPingBack: currentPlayVideo is null");
        }
        OpSubjectPingBackHelper.postClickPingBack(pingBackBlock, "window", genre, videoId);
    }
}
