/*
 * Builds and drives an on-screen player menu of stacked rows in a WaterFallLayout: an optional AI
 * recommend row, then an episode or review row chosen by menu type, then a sharpness row. setData
 * must run before the first show, because building and filling rows reads the menu type, play task
 * and sharpness manager it stores. show builds the rows once, picks a start row from the key that
 * opened the menu, fills every row from the current play state and slides the menu in. The
 * layout's select listener then refreshes and focuses rows as the user moves between them. Keys
 * arrive through dispatchKeyEvent, which restarts a five-second auto-hide timer on a main-looper
 * handler, and row clicks come back through MyContentItemListener, which hides the menu and starts
 * the video, sharpness or AI action.
 */
package com.selrabex.video.player.menu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.norlelor.video.widget.waterfall.ISelectChangeListener;
import com.norlelor.video.widget.waterfall.WaterFallLayout;
import com.norlelor.video.widget.waterfall.mode.WaterFallItemMode;
import com.selrabex.video.R;
import com.selrabex.video.animation.OpAnimationUtil;
import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.detail.OpPlayDataDispatcher;
import com.selrabex.video.player.HandleKeyEventResult;
import com.selrabex.video.player.config.OpPlayerGlobalConfig;
import com.selrabex.video.player.menu.episode.OpEpisodeContent;
import com.selrabex.video.player.menu.recommend.OpMenuRecommendContent;
import com.selrabex.video.player.menu.review.OpMenuReviewContent;
import com.selrabex.video.player.menu.sharpness.OpMenuSharpnessContent;
import com.selrabex.video.player.model.OpPlayData;
import com.selrabex.video.player.model.OpPlayRecommendData;
import com.selrabex.video.player.model.OpPlayRecommendManager;
import com.selrabex.video.player.model.OpPlaySharpnessData;
import com.selrabex.video.player.model.OpPlaySharpnessManager;
import com.selrabex.video.player.model.OpPlayTask;
import com.selrabex.video.player.pingback.OpPlayPingBackHelper;
import com.selrabex.video.player.pingback.PlayerClickPingBackHelper;
import com.selrabex.video.player.utils.OpResourceUtil;
import com.selrabex.video.utils.ListUtils;
import com.selrabex.video.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OpPlayerMenuViewController {

    /**
     * Message code for the delayed auto-hide; MENU_VIEW_SHOW_DURATION is that delay in
     * milliseconds, 5 * 1000 = 5000.
     */
    private static final int MSG_HIDE_MENU_VIEW = 1;
    private static final int MENU_VIEW_SHOW_DURATION = 5 * 1000;

    /**
     * Tags identify a row's holder in updateSelection, while the numeric types below are given to
     * each row's item listener and choose the click branch in MyContentItemListener.
     */
    private static final String CONTENT_TAG_PLAYING_RECOMMEND = "playing_recommend";
    private static final String CONTENT_TAG_PLAYING_EPISODE = "playing_episode";
    private static final String CONTENT_TAG_PLAYING_REVIEW = "playing_review";
    private static final String CONTENT_TAG_PLAYING_SHARPNESS = "playing_sharpness";

    private static final int CONTENT_TYPE_PLAYING_RECOMMEND = 102;
    private static final int CONTENT_TYPE_PLAYING_EPISODE = 103;
    private static final int CONTENT_TYPE_PLAYING_REVIEW = 104;
    private static final int CONTENT_TYPE_PLAYING_SHARPNESS = 105;
    /**
     * Set by setData and read when building the review row and when filling episode or review
     * rows, so it must be set before show.
     */
    private OpPlayTask playTask;
    /**
     * Holds the class label plus this instance's hash code so log lines from different controllers
     * can be told apart.
     */
    private String TAG = "";
    private final Context mContext;
    private final MenuHandler mHandler;
    /**
     * Looked up on the first show and nulled by release, so the next show looks it up and builds
     * the rows again.
     */
    private WaterFallLayout mWaterFallLayout;

    private final View mViewContainer;

    /**
     * Parallel lists: showFallLayout and createEpisode append a holder and its item mode in the
     * same order, so index i in both is the same row and the layout's select position indexes
     * either one. Both stay empty until the first show and are cleared by release.
     */
    private final CopyOnWriteArrayList<WaterFallItemMode> mWaterFallItemModes;
    private final CopyOnWriteArrayList<OpMenuContentHolder> mOpMenuContentHolderList;
    /**
     * Filled by setData; the empty defaults match no case in the menu-type switches, so without
     * setData no episode or review row is built or filled. mBitRate keeps the bit rate of the
     * sharpness last filled, used as the previous rate when a new sharpness is clicked.
     */
    private String mMenuType = "";
    private String mVideoType = "";
    private String mBitRate = "";
    private String mVideoId = "";

    /**
     * Managers passed to setData. The recommend manager may be null, in which case a local
     * one-item AI list is used; the sharpness manager is read without a null check whenever the
     * sharpness row exists.
     */
    private OpPlayRecommendManager opPlayRecommendManager;
    private OpPlaySharpnessManager opPlaySharpnessManager;

    /**
     * Row contents created in showFallLayout; each stays null when its row was not built, and most
     * uses check for that first.
     */
    private OpMenuRecommendContent mRecommendContent;
    private OpEpisodeContent mEpisodeContent;
    private OpMenuReviewContent mReviewContent;
    private OpMenuSharpnessContent mSharpnessContent;

    /**
     * Duration in milliseconds of the slide-in animation started by showHideInner.
     */
    private static final int ANIMATION_SHOW_DURATION = 300;

    /**
     * Volatile flag raised by a recommend row click and lowered at the start of show;
     * dispatchKeyEvent reads it to report HANDLE_RESULT_AI_RECOGNIZE.
     */
    private volatile boolean isAiItemClicked = false;

    /**
     * Only stores references and creates the empty row lists and the main-looper handler; no views
     * are looked up until the first show.
     */
    public OpPlayerMenuViewController(Context context, View viewContainer) {
        TAG = TAG + "Op/OpPlayerMenuViewController" + "  @" + hashCode();
        mContext = context;
        mViewContainer = viewContainer;
        mWaterFallItemModes = new CopyOnWriteArrayList<>();
        mOpMenuContentHolderList = new CopyOnWriteArrayList<>();
        mHandler = new MenuHandler(this);
    }

    /**
     * Returns HANDLE_RESULT_TRUE when handled, HANDLE_RESULT_FALSE when not handled,
     * HANDLE_RESULT_SHOW_SEEKBAR when the menu was closed by key up on the first row,
     * HANDLE_RESULT_AI_RECOGNIZE when the AI recognition item was clicked.
     */
    public int dispatchKeyEvent(KeyEvent e) {
        LogUtils.d(TAG, " menuView  dispatchKeyEvent event = ", e);

        // Only ACTION_DOWN is inspected here; any arrow press restarts the five-second auto-hide
        // timer so the menu stays open while the user navigates.
        if (e.getAction() == KeyEvent.ACTION_DOWN) {

            switch (e.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    onMenuViewShown();
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    onMenuViewShown();
                    if (mWaterFallLayout != null && mWaterFallLayout.isShown()) {
                        int selectPos = mWaterFallLayout.getSelectPos();

                        // Up on the first row closes the menu instead of moving focus, and the
                        // caller is told so through HANDLE_RESULT_SHOW_SEEKBAR rather than
                        // HANDLE_RESULT_TRUE.
                        if (selectPos == 0) {
                            hide();
                            LogUtils.d(TAG, "menuView up return true");
                            return HandleKeyEventResult.HANDLE_RESULT_SHOW_SEEKBAR;
                        }
                    }
                    break;
                // Back, Menu and Escape close the menu and are consumed here without being
                // forwarded to the container.
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_ESCAPE:
                    hide();
                    return HandleKeyEventResult.HANDLE_RESULT_TRUE;

            }
        }

        // Every key not consumed above, including key-up events, goes to the container so the
        // focused row can move its own selection; the container's result decides between handled
        // and not handled.
        final boolean dispatch = mViewContainer.dispatchKeyEvent(e);
        LogUtils.i(TAG, "mViewContainer-dispatchKeyEvent:",
                KeyEvent.keyCodeToString(e.getKeyCode())
                , ", action= ", e.getAction(), ", repeatCount=", e.getRepeatCount(),
                ", result=", dispatch);

        if (dispatch) {
            // isAiItemClicked is set by the recommend row's click listener and cleared only in
            // show(). Once it is set, every key the container consumes returns
            // HANDLE_RESULT_AI_RECOGNIZE until the menu is shown again.
            if (isAiItemClicked) {
                LogUtils.d(TAG, "send HANDLE_RESULT_AI_RECOGNIZE");
                return HandleKeyEventResult.HANDLE_RESULT_AI_RECOGNIZE;
            } else {
                return HandleKeyEventResult.HANDLE_RESULT_TRUE;
            }
        } else {
            return HandleKeyEventResult.HANDLE_RESULT_FALSE;
        }
    }

    /**
     * 获取推荐数据
     */
    private List<OpPlayRecommendData> getRecommendDataList() {
        // Builds a new list on each call: one AI radar entry when AI recognition is supported,
        // otherwise an empty list, so callers that take get(0) must only run when support is on.
        List<OpPlayRecommendData> opPlayRecommendDataList = new ArrayList<>();
        if (OpPlayerGlobalConfig.isSupportAiRecognition()) {
            OpPlayRecommendData opPlayRecommendData = new OpPlayRecommendData(0, mContext.getString(R.string.scn_ai_redar), "", 0, true);
            opPlayRecommendDataList.add(opPlayRecommendData);
        }
        return opPlayRecommendDataList;
    }

    /**
     * Opens the menu. Only KEYCODE_DPAD_DOWN (first row) and KEYCODE_MENU (last row) give a start
     * position; any other key code leaves selectPos at -1 so nothing is filled or shown, though a
     * first call still builds the rows.
     */
    public void show(int keyCode) {
        // Lowering the flag here ends the HANDLE_RESULT_AI_RECOGNIZE reporting that a recommend
        // click started.
        if (isAiItemClicked) {
            isAiItemClicked = false;
        }
        LogUtils.d(TAG, "show");
        // First show only: find the layout and build the rows; later calls reuse them, and
        // showFallLayout does nothing while the item list is already filled.
        if (mWaterFallLayout == null) {
            initWaterFallLayout();
            showFallLayout();
        }

        if (ListUtils.isEmpty(mWaterFallItemModes)) {
            LogUtils.e(TAG, "mWaterFallItemModes is empty");
        } else {
            int selectPos = -1;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    selectPos = 0;
                    break;
                case KeyEvent.KEYCODE_MENU:
                    // Example: with AI recognition on and menu type type_episode the rows are
                    // recommend, episode, sharpness, so size 3 gives index 2 and the sharpness row
                    // opens selected.
                    selectPos = mWaterFallItemModes.size() - 1;
                    break;
            }
            LogUtils.i(TAG, "show: selectPos= ", selectPos, ", type=", keyCode);
            if (selectPos >= 0) {
                mWaterFallLayout.setSelectPos(selectPos);
                mWaterFallLayout.refreshData(mWaterFallItemModes);

                /*
                 * Load Data
                 */

                //Recommend Data
                setRecommendData(OpPlayerGlobalConfig.isSupportAiRecognition());

                // The menu type decides which middle row exists, so only that row's data is
                // loaded; the review case covers both source types, as createEpisode does.
                switch(mMenuType) {
                    case "type_episode":
                        setEpisodeData();
                        break;
                    case "type_source":
                    case "type_source_no_image":
                        setReviewData();
                        break;
                }

                // The sharpness row is filled on every show, which also records the current bit
                // rate into mBitRate.
                setSharpnessData();

                // selectPos is a valid index here because the holder list has the same length and
                // order as the item list checked above.
                requestFocus(mOpMenuContentHolderList.get(selectPos));
                showHideInner(mWaterFallLayout);
                // Starts the auto-hide countdown once the menu is on screen.
                onMenuViewShown();
            }
        }
    }

    /**
     * Moves focus into a row unless it has no focusable view or already holds focus. The episode
     * row uses its own doRequestFocus; for any other row the view takes focus and the episode row,
     * if built, is told it lost focus.
     */
    private void requestFocus(OpMenuContentHolder holder) {
        if (holder == null) {
            LogUtils.e(TAG, "requestFocus: holder is null");
            return;
        }

        IOpMenuContent<?, ?> content = holder.getWrappedContent();

        if (content.getFocusableView() == null || content.getFocusableView().hasFocus()) {
            return;
        }

        LogUtils.i(TAG, "requestFocus: content.getFocusableView()=" ,content.getFocusableView());

        if (content instanceof OpEpisodeContent) {
            mEpisodeContent.doRequestFocus();
        } else {
            content.getFocusableView().requestFocus();
            if (mEpisodeContent != null) {
                mEpisodeContent.onLostFocus();
            }
        }
    }

    /**
     * 设置推荐数据
     */
    private void setRecommendData(Boolean isShow) {
        // isShow is the AI support flag, so when the manager is null the local list holds exactly
        // one entry and get(0) is that AI item.
        if (mRecommendContent != null && isShow) {
            if (opPlayRecommendManager == null) {
                mRecommendContent.setData(getRecommendDataList());
                mRecommendContent.setSelection(getRecommendDataList().get(0));
            } else {
                mRecommendContent.setData(opPlayRecommendManager.getRecommendDataList());
                mRecommendContent.setSelection(opPlayRecommendManager.getCurrentRecommend());
            }
            mRecommendContent.show(mVideoType, mVideoId);
        }
    }

    /**
     * 设置清晰度数据
     */
    private void setSharpnessData() {
        // Reads the manager and its current sharpness without checks, so setData must have
        // supplied a manager before show; mBitRate keeps the current rate for the click ping.
        if (mSharpnessContent != null) {
            mSharpnessContent.setData(opPlaySharpnessManager.getSharpnessDataList());
            mSharpnessContent.setSelection(opPlaySharpnessManager.getCurrentSharpness());
            mBitRate = opPlaySharpnessManager.getCurrentSharpness().Bit_Rate;
            mSharpnessContent.show(mVideoType, mVideoId);
        }
    }

    /**
     * Review data is set before its selection, and setReviewSelection skips a null current video.
     */
    private void setReviewData() {
        if (mReviewContent != null) {
            setReviewDataList(playTask.getDataList());
            setReviewSelection(playTask.getCurrentVideo());
            mReviewContent.show(mVideoType, mVideoId);
        }
    }

    private void setEpisodeData() {
        if (mEpisodeContent != null) {
            mEpisodeContent.setSelection(playTask.getCurrentVideo());
            mEpisodeContent.setData(playTask.getDataList());
            mEpisodeContent.show(mVideoType, mVideoId);
        } else {
            LogUtils.e(TAG, "setEpisodeData：" + " mEpisodeContent is null");
        }
    }

    /**
     * Callable before the first show: view work is skipped while the layout is null, and any
     * pending auto-hide message is removed so an old timer cannot fire after a manual close.
     */
    public void hide() {
        LogUtils.d(TAG, " menuView hide");
        if (mWaterFallLayout != null) {
            mWaterFallLayout.setVisibility(View.GONE);

            // Rows are redrawn only when a row other than the first was selected.
            if (mWaterFallLayout.getSelectPos() != 0) {
                mWaterFallLayout.refreshData(mWaterFallItemModes);
            }

            if (mRecommendContent != null) {
                mRecommendContent.hide(false);
            }
            if (mEpisodeContent != null) {
                mEpisodeContent.hide(false);
            }
            if (mReviewContent != null) {
                mReviewContent.hide(false);
            }
            if (mSharpnessContent != null) {
                mSharpnessContent.hide(false);
            }


            // Focus is cleared after the rows are hidden so the gone layout no longer holds key
            // focus.
            mWaterFallLayout.clearFocus();
        }

        if (mHandler.hasMessages(MSG_HIDE_MENU_VIEW)) {
            mHandler.removeMessages(MSG_HIDE_MENU_VIEW);
        }
    }

    /**
     * Hides, then drops every row and the layout reference; the next show finds the layout null
     * and the lists empty, so it looks the layout up again and recreates all row contents.
     */
    public void release() {
        this.hide();
        mWaterFallItemModes.clear();
        mOpMenuContentHolderList.clear();
        mWaterFallLayout = null;
    }

    /**
     * Must be called before show. playTask and its current video must be non-null since both are
     * dereferenced; the current video's genre becomes mVideoType, used in pingbacks and passed to
     * each row's show.
     */
    public void setData(OpPlayTask playTask, OpPlaySharpnessManager playSharpnessManager, OpPlayRecommendManager opPlayRecommendManager){
        this.playTask = playTask;
        mVideoId = playTask.getCurrentVideo().getVideoId();
        mMenuType = getMenuType(playTask,playTask.getCurrentVideo().getData());
        mVideoType = playTask.getCurrentVideo().getData().getGenre();
        this.opPlaySharpnessManager = playSharpnessManager;
        this.opPlayRecommendManager = opPlayRecommendManager;
    }

    /**
     * Applies the play task's config-image flag before the list so the review row knows how to
     * draw its entries.
     */
    private void setReviewDataList(List<OpPlayData> episodeDataList) {
        if (mReviewContent != null) {
            mReviewContent.setShowConfigImage(playTask.isShowPlayListConfigImage());
            mReviewContent.setData(episodeDataList);
        }
    }

    /**
     * A null current video leaves the review row's selection unchanged.
     */
    private void setReviewSelection(OpPlayData currentOpPlayData) {
        if (currentOpPlayData != null && mReviewContent != null) {
            mReviewContent.setSelection(currentOpPlayData);
        }
    }

    /**
     * Builds rows only when the item list is empty, so repeated calls add nothing. Row order is
     * recommend (only if AI recognition is supported at build time), then the episode or review
     * row, then sharpness, and the layout starts at row 0.
     */
    private void showFallLayout() {
        LogUtils.d(TAG, "showFallLayout");
        if (ListUtils.isEmpty(mWaterFallItemModes)) {
            mWaterFallLayout.removeAllViews();

            // 当开启智能识别（ai推荐）时 添加推荐
            if (OpPlayerGlobalConfig.isSupportAiRecognition()) {
                OpMenuContentHolder menuRecommendHolder = createRecommendContent(mContext);
                mOpMenuContentHolderList.add(menuRecommendHolder);
                WaterFallItemMode waterFallItemModeRecommend = addContent(menuRecommendHolder);
                mWaterFallItemModes.add(waterFallItemModeRecommend);
            }

            // 按菜单类型添加剧集或往期窗口
            createEpisode(mMenuType);

            //新增清晰度管理窗口
            OpMenuContentHolder menuSharpnessHolder = createSharpnessContent(mContext);
            mOpMenuContentHolderList.add(menuSharpnessHolder);
            WaterFallItemMode waterFallItemModeSharpness = addContent(menuSharpnessHolder);
            mWaterFallItemModes.add(waterFallItemModeSharpness);

            mWaterFallLayout.setSelectPos(0);
            mWaterFallLayout.refreshData(mWaterFallItemModes);
        }
    }

    /**
     * type_episode adds an episode row with edge shake animation turned off; type_source and
     * type_source_no_image add a review row; any other type adds no middle row, so with AI off
     * only the sharpness row remains.
     */
    private void createEpisode(String menuType) {

        switch (menuType) {
            case "type_episode":
                OpMenuContentHolder menuEpisodeHolder = createEpisodeContent(mContext);
                mOpMenuContentHolderList.add(menuEpisodeHolder);

                WaterFallItemMode waterFallItemModeEpisode = addContent(menuEpisodeHolder);

                // addContent returns null when the content or its view is missing, so the flag is
                // only set on a real item mode.
                if (waterFallItemModeEpisode != null) {
                    waterFallItemModeEpisode.enableEdgeShakeAnimation = false;
                }
                mWaterFallItemModes.add(waterFallItemModeEpisode);
                break;
            case "type_source":
            case "type_source_no_image":
                OpMenuContentHolder menuReviewHolder = createReviewContent(mContext);
                mOpMenuContentHolderList.add(menuReviewHolder);

                WaterFallItemMode waterFallItemModeReview = addContent(menuReviewHolder);
                mWaterFallItemModes.add(waterFallItemModeReview);
                break;
        }
    }

    /**
     * Looks the layout up inside the container and keeps it gone until show animates it in.
     */
    private void initWaterFallLayout() {
        mWaterFallLayout = mViewContainer.findViewById(R.id.scn_player_water_fall_menu);
        mWaterFallLayout.setVisibility(View.GONE);

        initWaterFallData();
    }

    private void initWaterFallData() {
        LogUtils.d(TAG, "initWaterFallData");
        // Layout sizes and title colours come from resources, and the select position starts at
        // row 0.
        mWaterFallLayout.setDefaultBottomHeight(getDimensionPixelSize(R.dimen.dimen_55dp));
        mWaterFallLayout.setDefaultTitleSize(getDimensionPixelSize(R.dimen.dimen_20dp));
        mWaterFallLayout.setSelectTitleSize(getDimensionPixelSize(R.dimen.dimen_30dp));
        mWaterFallLayout.setItemBottomHeight(getDimensionPixelSize(R.dimen.dimen_31dp));
        mWaterFallLayout.setTitlePaddingHeight(getDimensionPixelSize(R.dimen.dimen_5dp));
        mWaterFallLayout.setMarginBottom(getDimensionPixelSize(R.dimen.dimen_48dp));

        mWaterFallLayout.setDefaultTitleColor(mContext.getResources().getColor(R.color.scn_color_80F8F8F8));
        mWaterFallLayout.setSelectTitleColor(mContext.getResources().getColor(R.color.scn_color_4BC5FF));

        mWaterFallLayout.setSelectPos(0);

        // Called by the layout when the selected row changes: it shows that row's title, restores
        // the row's highlighted item from the current play state and moves focus into it.
        mWaterFallLayout.setSelectChangeListener(new ISelectChangeListener() {
            @Override
            public void selectChange(int selectPos, int direction) {
                LogUtils.i(TAG, "selectChange: selectPos:", selectPos, ",direction:", direction);
                // selectPos indexes both parallel lists, which hold the same row at each position.
                WaterFallItemMode waterFallItemMode = mWaterFallItemModes.get(selectPos);

                if (waterFallItemMode != null && waterFallItemMode.titleView != null) {
                    waterFallItemMode.titleView.setVisibility(View.VISIBLE);
                }
                //内容刷新，恢复选中状态
                OpMenuContentHolder holder = mOpMenuContentHolderList.get(selectPos);
                if (holder == null) {
                    LogUtils.e(TAG, "selectChange: holder is null");
                } else {
                    updateSelection(holder);
                    requestFocus(holder);
                }
            }

            @Override
            public boolean dispatchKeyEvent(int selectPos, KeyEvent keyEvent) {
                LogUtils.d(TAG, "selectPos:", selectPos, ",keyEvent:", keyEvent);
                return false;
            }
        });
    }

    /**
     * Re-selects the item matching what is playing now, chosen by the holder's tag. Recommend
     * falls back to the first local AI entry when no manager was given, and the review branch
     * applies only for the two source menu types.
     */
    private void updateSelection(OpMenuContentHolder holder) {
        switch (holder.getTag()) {
            case CONTENT_TAG_PLAYING_RECOMMEND:
                if (mRecommendContent != null) {
                    if (opPlayRecommendManager != null) {
                        mRecommendContent.setSelection(opPlayRecommendManager.getCurrentRecommend());
                    } else {
                        mRecommendContent.setSelection(getRecommendDataList().get(0));
                    }
                }
                break;

            case CONTENT_TAG_PLAYING_EPISODE:
                if (mEpisodeContent != null) {
                    mEpisodeContent.setSelection(playTask.getCurrentVideo());
                }
                break;
            case CONTENT_TAG_PLAYING_REVIEW:
                switch (mMenuType) {
                    case "type_source":
                    case "type_source_no_image":
                        if (mReviewContent != null) {
                            mReviewContent.setSelection(playTask.getCurrentVideo());
                        }
                    default:
                        break;
                }
                break;

            case CONTENT_TAG_PLAYING_SHARPNESS:
                if (mSharpnessContent != null) {
                    mSharpnessContent.setSelection(opPlaySharpnessManager.getCurrentSharpness());
                }
                break;
        }
    }

    /**
     * Wraps a row's view as a layout item, or returns null when the wrapped content or its view is
     * missing. The title is indented by 27dp, and the row height comes from the content, or 323dp
     * when the content reports 0.
     */
    private WaterFallItemMode addContent(OpMenuContentHolder content) {

        WaterFallItemMode waterFallItemMode = null;
        IOpMenuContent<?, ?> iOpMenuContent = content.getWrappedContent();
        if (iOpMenuContent == null) {
            LogUtils.d(TAG, "addContent ", " content=", iOpMenuContent);
            return waterFallItemMode;
        }

        View curContentView = iOpMenuContent.getView();
        if (curContentView == null) {
            LogUtils.e(TAG, "addContent mCurContentView is null ");
            return waterFallItemMode;
        }
        waterFallItemMode = new WaterFallItemMode();
        waterFallItemMode.titleString = iOpMenuContent.getTitle();
        waterFallItemMode.titleLeftPadding = OpResourceUtil.getDimensionPixelSize(mContext, R.dimen.dimen_27dp);
        waterFallItemMode.contentView = curContentView;
        final int contentHeight = iOpMenuContent.getHeight();
        if (contentHeight != 0) {
            waterFallItemMode.contentHeight = contentHeight;
        } else {
            waterFallItemMode.contentHeight = OpResourceUtil.getDimensionPixelSize(mContext, R.dimen.dimen_323dp);
        }

        return waterFallItemMode;

    }

    /**
     * Each create method stores the new content in its field, so later fill, focus and hide calls
     * reach it, and attaches a listener carrying the row's type constant.
     */
    private OpMenuContentHolder createRecommendContent(Context context) {
        mRecommendContent = new OpMenuRecommendContent(context);
        mRecommendContent.setItemListener(new MyContentItemListener<>(CONTENT_TYPE_PLAYING_RECOMMEND));
        return new OpMenuContentHolder(
                CONTENT_TAG_PLAYING_RECOMMEND, CONTENT_TYPE_PLAYING_RECOMMEND, mRecommendContent
        );
    }

    private OpMenuContentHolder createEpisodeContent(Context context) {
        mEpisodeContent = new OpEpisodeContent(context , mContext.getString(R.string.scn_player_menu_episodelist_text),
                false);
        mEpisodeContent.setItemListener(new MyContentItemListener<OpPlayData>(CONTENT_TYPE_PLAYING_EPISODE));
        return new OpMenuContentHolder(
                CONTENT_TAG_PLAYING_EPISODE, CONTENT_TYPE_PLAYING_EPISODE, mEpisodeContent
        );
    }

    private OpMenuContentHolder createReviewContent(Context context) {
        // The review row is built with the menu type, so setData must have run; its title comes
        // from the play task's playlist config.
        OpMenuReviewContent reviewContent = new OpMenuReviewContent(context , mMenuType);
        reviewContent.setItemListener(new MyContentItemListener<OpPlayData>(CONTENT_TYPE_PLAYING_REVIEW));
        reviewContent.setTitle(playTask.getPlayListConfigTitle());
        mReviewContent = reviewContent;
        return new OpMenuContentHolder(
                CONTENT_TAG_PLAYING_REVIEW, CONTENT_TYPE_PLAYING_REVIEW, mReviewContent
        );
    }

    private OpMenuContentHolder createSharpnessContent(Context context) {
        mSharpnessContent = new OpMenuSharpnessContent(context);
        mSharpnessContent.setItemListener(new MyContentItemListener<OpPlaySharpnessData>(CONTENT_TYPE_PLAYING_SHARPNESS));

        return new OpMenuContentHolder(
                CONTENT_TAG_PLAYING_SHARPNESS, CONTENT_TYPE_PLAYING_SHARPNESS, mSharpnessContent
        );
    }

    /**
     * Runs the bottom slide animation on the view for ANIMATION_SHOW_DURATION; a null view is
     * ignored.
     */
    private void showHideInner(View view){
        LogUtils.d(TAG, "menuViewController showHideInner");
        if (view != null) {
            OpAnimationUtil.bottomViewAnimation(view, true, ANIMATION_SHOW_DURATION, 1.0f, null);
        }
    }

    /**
     * True only after the first show has found the layout and while Android reports it shown,
     * which also needs every ancestor to be visible.
     */
    public boolean isShown() {
        return mWaterFallLayout != null && mWaterFallLayout.isShown();
    }

    /**
     * Restarts the auto-hide timer: any pending message is dropped and a new one is posted 5000 ms
     * out, so the menu closes five seconds after the last arrow key or show.
     */
    private void onMenuViewShown() {
        if (mHandler.hasMessages(MSG_HIDE_MENU_VIEW)) {
            mHandler.removeMessages(MSG_HIDE_MENU_VIEW);
        }

        mHandler.sendEmptyMessageDelayed(MSG_HIDE_MENU_VIEW, MENU_VIEW_SHOW_DURATION);
    }

    private int getDimensionPixelSize(int id) {
        return OpResourceUtil.getDimensionPixelSize(mContext, id);
    }

    /**
     * Starts from the current video's type and replaces it with the playlist view style from the
     * menu config when that style is non-empty. Example: video type type_episode with style
     * type_source gives type_source, so a review row is built instead of an episode row.
     */
    private String getMenuType(OpPlayTask playTask,OpEpg video) {
        String menuType = video.getVideoType();
        if (playTask.getPlayerMenuConfig() != null) {
            String listViewStyle = playTask.getPlayerMenuConfig().getPlayListViewStyle();
            if (!TextUtils.isEmpty(listViewStyle)){
                menuType = listViewStyle;
            }
        }
        return menuType;
    }

    /**
     * Handles messages on the main looper so hide runs on the UI thread; the weak reference lets
     * the controller be collected while a delayed message is pending, and such a message is then
     * ignored.
     */
    private static class MenuHandler extends Handler {
        private final WeakReference<OpPlayerMenuViewController> weakReference;

        MenuHandler(OpPlayerMenuViewController controller) {
            super(Looper.getMainLooper());
            weakReference = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            OpPlayerMenuViewController playerMenuViewController = weakReference.get();

            if (playerMenuViewController == null) {
                return;
            }

            switch (msg.what) {
                case MSG_HIDE_MENU_VIEW:
                    playerMenuViewController.hide();
                    break;
            }

        }
    }

    /**
     * One instance per row, told apart by mType. Clicks with null data are ignored; the other
     * branches hide the menu and start the row's action.
     */
    class MyContentItemListener<T> implements IOpMenuContent.IItemListener<T> {

        final int mType;

        private MyContentItemListener(int type) {
            mType = type;
        }

        @Override
        public void onItemClicked(T data, int index) {
            LogUtils.d(TAG, "onItemClicked, mType=", mType, ",data:", data, ",index:", index);
            if (data == null) {
                return;
            }

            switch (mType) {
                // A recommend click hides first and then raises isAiItemClicked, so every key the
                // container consumes afterwards reports HANDLE_RESULT_AI_RECOGNIZE until show
                // lowers it.
                case CONTENT_TYPE_PLAYING_RECOMMEND:
                    if (data instanceof OpPlayRecommendData) {
                        LogUtils.d(TAG, "menu recommend start AI ");
                        hide();
                        isAiItemClicked = true;
                    }
                    PlayerClickPingBackHelper.sendRecFunctionClickPingBack(((OpPlayRecommendData) data).name, mVideoType, mVideoId);
                    break;
                case CONTENT_TYPE_PLAYING_EPISODE:
                    if (data instanceof OpPlayData) {
                        hide();
                        sendOpVideoClickPingBack(mMenuType, index, mVideoId);
                        OpPlayDataDispatcher.switchVideoByPlayerMenu(((OpPlayData) data).getData());
                    }
                    break;
                case CONTENT_TYPE_PLAYING_REVIEW:
                    if (data instanceof OpPlayData) {
                        hide();
                        // The review pingback sends a one-based position, while the episode branch
                        // above sends the index as given.
                        sendOpVideoClickPingBack(mMenuType, index + 1, mVideoId);
                        OpPlayDataDispatcher.switchVideoByPlayerMenu(((OpPlayData) data).getData());
                    }
                    break;
                // The quality ping and the switch use the clicked entry; the bit-rate change ping
                // pairs the new Bit_Rate with mBitRate, the rate recorded when the menu was last
                // filled.
                case CONTENT_TYPE_PLAYING_SHARPNESS:
                    if (data instanceof OpPlaySharpnessData) {
                        PlayerClickPingBackHelper.sendQualityClickPingBack(((OpPlaySharpnessData) data).getSharpnessName(), mVideoType, mVideoId);
                        OpPlayerMenuViewController.this.hide();
                        LogUtils.d(TAG, "menu 点击切换清晰度操作", data.toString());
                        OpPlayDataDispatcher.switchSharpnessByPlayerMenu((OpPlaySharpnessData) data);
                        // 切换码率发起ping
                        OpPlayPingBackHelper.sendChangeFromraPingBack(((OpPlaySharpnessData) data).Bit_Rate, mBitRate);
                    }
                    break;
            }
        }

        /**
         * Chooses the episode-list or previous-items pingback by menu type; any other type sends
         * nothing.
         */
        private void sendOpVideoClickPingBack(String menuType, int index, String videoId) {
            switch (menuType) {
                case "type_episode":
                    PlayerClickPingBackHelper.sendVideoListClickPingBack(index, videoId, mVideoType);
                    break;
                case "type_source":
                case "type_source_no_image":
                    PlayerClickPingBackHelper.sendPreviousClickPingBack(index, videoId, mVideoType);
                    break;
            }
        }

        @Override
        public void onItemSelected(T data, int index, boolean fromGuideDialog) {
            LogUtils.d(TAG, "onItemSelected data:", data, ",index:", index);
        }

        @Override
        public void onItemFilled() {
            LogUtils.d(TAG, "onItemFilled");
        }
    }
}
