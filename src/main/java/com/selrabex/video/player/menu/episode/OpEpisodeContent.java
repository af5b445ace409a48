/*
 * Supplies the episode-picker panel of a player menu: it builds an episode list view the first
 * time one is needed, turns play data into episode entries, and passes clicks and focus moves to
 * an item listener. Data and selection may arrive on any thread. Off the main thread they are
 * posted to a main-looper handler, so every view change happens on the main thread. The selection
 * has to be set before the data, because the list is only filled while a current selection exists.
 * The list's ready callback hides the loading indicator, shows the paging arrows and completes any
 * focus request that was held back until the list was ready.
 */
package com.selrabex.video.player.menu.episode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.widget.episode.AbsEpisodeListView;
import com.norlelor.video.widget.episode.DimensParamBuilder;
import com.norlelor.video.widget.episode.EpisodeBitmap;
import com.norlelor.video.widget.episode.EpisodeData;
import com.norlelor.video.widget.episode.EpisodeListView;
import com.norlelor.video.widget.episode.EpisodelistReadyListener;
import com.norlelor.video.widget.episode.ItemStyleParam;
import com.norlelor.video.widget.util.StringUtils;
import com.selrabex.video.R;
import com.selrabex.video.detail.episode.OpEpisodeCompareData;
import com.selrabex.video.detail.episode.OpEpisodeDataUtils;
import com.selrabex.video.detail.episode.OpEpisodeOperator;
import com.selrabex.video.opr.bitmapcache.OpCornerConstants;
import com.selrabex.video.opr.widget.compat.OpCompatTextView;
import com.selrabex.video.player.menu.IOpMenuContent;
import com.selrabex.video.player.model.OpPlayData;
import com.selrabex.video.player.pingback.PlayerShowPingBackHelper;
import com.selrabex.video.player.utils.OpResourceUtil;
import com.selrabex.video.player.view.ProgressBarGlobal;
import com.selrabex.video.utils.ListUtils;
import com.selrabex.video.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OpEpisodeContent implements IOpMenuContent<List<OpPlayData>, OpPlayData> {
    private static final String TAG = "Op/OpEpisodeContent";

    /**
     * Message codes for mMainHandler, each carrying its payload in obj: the episode list, a single
     * video, or nothing for the error case.
     */
    private static final int MSG_DATA_REFRESHED = 1;
    private static final int MSG_SELECTION_REFRESHED = 2;
    private static final int MSG_ERROR = 3;

    //base
    private final Context mContext;
    private final String mTitle;
    /**
     * When true, initContentView uses static playing icons instead of the animated ones.
     */
    private final boolean mDisableGifAnim;

    //ui
    private ProgressBarGlobal mLoadingView;
    private OpCompatTextView mTxtLoadingFailed;
    private EpisodeListView<OpEpisodeCompareData> mEpisodeListView;
    private View mCardView;
    private View mArrowLeft;
    private View mArrowRight;
    /**
     * Source of every size, color and resource id that initEpisodeListView applies to the list.
     */
    private final OpEpisodeListUIStyleForMenuPanel mEpisodeListUIStyle;

    //data
    private List<OpPlayData> mEpisodes;
    /**
     * Entries built from the latest list by toEpisodeDataList. Its size is compared with the next
     * incoming list to decide whether the list view needs an update.
     */
    private List<EpisodeData<OpEpisodeCompareData>> mEpisodeDataList;
    /**
     * The episode marked as playing. While it is null, setEpisodeList returns without filling
     * anything.
     */
    private EpisodeData<OpEpisodeCompareData> curSelectedData;
    private final OpEpisodeOperator opEpisodeOperator;

    //status
    private boolean mIsShown = false;
    /**
     * Set through setType. The ready callback resets the list's next focus only when this equals
     * 20.
     */
    private int mType;
    /**
     * False until the first fill, which uses setDataSource and notifies the listener. Later fills
     * take the update or same-data path.
     */
    private boolean isDataInit = false;
    /**
     * A focus request waiting for the list to become ready. doRequestFocus sets it, and it is
     * cleared when the focus is delivered or when onLostFocus is called.
     */
    private boolean isRequestFocusOnReady = false;
    /**
     * True from the list's ready callback until a new first fill, a changed fill or a changed
     * selection clears it. doRequestFocus checks it to decide whether to focus now or later.
     */
    private boolean isEpisodeComponentReady = false;
    /**
     * Set when a selection differs from the previous one. Only a later selection that compares
     * equal clears it, so until then every fill takes the updateDataSource path.
     */
    private boolean isSelectedPosChanged = false;

    private static final int BTN_ANIM_DURATION = 300;
    private static final float BTN_ANIM_RATIO = 1.1F;
    private static final boolean IS_ZOOM_ENABLED = true;
    private static final int ARROW_LEFT = 1;
    private static final int ARROW_RIGHT = 2;

    private IItemListener<OpPlayData> mItemListener;

    /**
     * Runs setData and setSelection work that was posted from other threads. MSG_ERROR hides the
     * loading indicator and shows the failure text.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DATA_REFRESHED:
                    List<OpPlayData> list = (List<OpPlayData>) msg.obj;
                    LogUtils.d(TAG, "handleMessage MSG_DATA_REFRESHED ", list.size());
                    handleDataRefreshed(list);
                    break;
                case MSG_SELECTION_REFRESHED:
                    OpPlayData video = (OpPlayData) msg.obj;
                    handleSelectionRefreshed(video);
                    break;
                case MSG_ERROR:
                    hideDataLoading();
                    showDataFailedLoading();
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * A null title becomes an empty string. disableGifAnim is unboxed into a primitive field, so
     * it must not be null.
     */
    public OpEpisodeContent(Context context, String title, Boolean disableGifAnim) {
        mContext = context;
        mEpisodeListUIStyle = new OpEpisodeListUIStyleForMenuPanel(mContext);
        this.mDisableGifAnim = disableGifAnim;
        if (title != null) {
            mTitle = title;
        } else {
            mTitle = "";
        }
        opEpisodeOperator = new OpEpisodeOperator();
    }

    /**
     * Builds and styles the view, then starts in the loading state with the list hidden until data
     * and the ready callback arrive.
     */
    private void initView() {
        initContentView(mContext);
        initEpisodeListView();
        showDataLoading();
        if (mCardView.getVisibility() != View.VISIBLE) {
            mCardView.setVisibility(View.VISIBLE);
        }
    }

    private void initContentView(Context context) {
        // Inflated without a parent, so the layout params are set explicitly: full width and a
        // fixed height from getContentViewFLP.
        mCardView = LayoutInflater.from(context).inflate(R.layout.scn_player_menu_episode_content_view, null);
        mCardView.setLayoutParams(getContentViewFLP());
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "initContentView <= inflate: result=", mCardView);
        }
        mLoadingView = mCardView.findViewById(R.id.scn_txt_loading);
        mLoadingView.init(ProgressBarGlobal.LOADING_SMALL);
        mTxtLoadingFailed = mCardView.findViewById(R.id.scn_txt_failed);
        mArrowLeft = mCardView.findViewById(R.id.scn_detail_arrow_left);
        mArrowRight = mCardView.findViewById(R.id.scn_detail_arrow_right);
        mEpisodeListView = mCardView.findViewById(R.id.scn_view_episodeListView);
        mEpisodeListView.setEpisodeOperator(opEpisodeOperator);
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "mDisableGifAnim:", mDisableGifAnim);
        }
        Drawable playingIcon;
        Drawable playingFocusIcon;
        // Picks static frames or the regular playing icons; the list view receives one drawable
        // for the selected state and one for the focused state.
        if (mDisableGifAnim) {
            playingIcon = context.getResources().getDrawable(R.drawable.scn_detail_gif_playing_selected_6);
            playingFocusIcon = context.getResources().getDrawable(R.drawable.scn_detail_gif_playing_6);
        } else {
            playingIcon = context.getResources().getDrawable(R.drawable.scn_episode_playing_selected);
            playingFocusIcon = context.getResources().getDrawable(R.drawable.scn_episode_playing_normal);
        }
        mEpisodeListView.setPlayingIconDrawable(playingIcon, playingFocusIcon);
    }

    private void initEpisodeListView() {
        this.mEpisodeListView.setAnimRatio(BTN_ANIM_RATIO);
        this.mEpisodeListView.setAnimDuration(BTN_ANIM_DURATION);
        this.mEpisodeListView.setPageType(101);
        this.mEpisodeListView.setItemBackgroundResource(mEpisodeListUIStyle.getItemBgResId());
        DimensParamBuilder dimensBuilder = new DimensParamBuilder();
        dimensBuilder.setChildTextSizeResId(mEpisodeListUIStyle.getItemTextSizeId())
                .setChildWidth(mEpisodeListUIStyle.getItemWidthPx()).setChildHeight(mEpisodeListUIStyle.getItemHeightPx())
                .setItemSpacing(mEpisodeListUIStyle.getItemSpacingPx())
                .setParentTextSizeResId(mEpisodeListUIStyle.getParentItemTextSizeId())
                .setmChildIconSize(getDimen(R.dimen.dimen_24dp))
                .setChineseDecreaseFontSizeId(mEpisodeListUIStyle.getChineseDecreaseFontSizeResId())
                .setParentChineseDecreaseFontSizeId(mEpisodeListUIStyle.getParentChineseDecreaseFontSizeResId());
        this.mEpisodeListView.setDimens(dimensBuilder);

        ItemStyleParam.ParamBuilder styleBuilder = new ItemStyleParam.ParamBuilder();
        styleBuilder.setTextNormalColor(mEpisodeListUIStyle.getItemTextColorNormal())
                .setTextFocusedColor(mEpisodeListUIStyle.getItemTextColorFocused()).setTextSelectedColor(mEpisodeListUIStyle.getItemTextColorSelected());
        Drawable drawable = mContext.getResources().getDrawable(mEpisodeListUIStyle.getCornerIconResId());
        // The corner bitmap is registered only when the resource decodes to a BitmapDrawable. Any
        // other drawable type leaves that entry out of the style.
        if (drawable instanceof BitmapDrawable) {
            Bitmap cornerBitmap = ((BitmapDrawable) drawable).getBitmap();
            styleBuilder.getEpisodeBitmapList().put(1, new EpisodeBitmap(
                    OpCornerConstants.CornerPrevWidth, OpCornerConstants.CornerPrevHeight, cornerBitmap));
        }
        if (mEpisodeListUIStyle.getCornerImgMargins() != null){
            styleBuilder.setCornerImgMargins(mEpisodeListUIStyle.getCornerImgMargins());
        }

        // The VIP image gets the same zero-dimension margin on its first two sides and 0 on the
        // last two.
        int margin = getDimen(R.dimen.dimen_0dp);
        styleBuilder.setVipImgMargins(margin, margin, 0, 0);
        mEpisodeListView.setTipsBgResId(mEpisodeListUIStyle.getTipsBgResId());
        mEpisodeListView.setTipsTextSizeResId(mEpisodeListUIStyle.getTipsTextSizeResId());
        mEpisodeListView.setItemTextStyle(styleBuilder.build());
        mEpisodeListView.setItemDisableTextStyle(mEpisodeListUIStyle.getItemTextDisableNormal(),
                mEpisodeListUIStyle.getItemTextDisableFocused());
        mEpisodeListView.setTipsTextColor(mEpisodeListUIStyle.getTipsTextColor());
        // The parent may not pull focus into the list, and the list moves focus to the selected
        // entry on its own.
        this.mEpisodeListView.setEnableRequestFocusByParent(false);
        this.mEpisodeListView.setZoomEnabled(IS_ZOOM_ENABLED);
        this.mEpisodeListView.setAutoFocusSelection(true);
        // Routes clicks, focus changes and the ready signal to the listener fields declared below.
        this.mEpisodeListView.setOnEpisodeClickListener(mEpisodeClickListener);
        this.mEpisodeListView.setOnEpisodeFocusChangeListener(mEpisodeFocusChangedListener);
        this.mEpisodeListView.setEpisodelistReadyListener(mEpisodeListReadyListener);
    }

    /**
     * Full parent width and a fixed 100dp height.
     */
    private ViewGroup.LayoutParams getContentViewFLP() {
        mCardView.getLayoutParams();
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getDimen(R.dimen.dimen_100dp));
    }

    private void showDataLoading() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> showDataLoading()");
        }
        // The list stays GONE until show or a fill makes it visible again.
        mLoadingView.setVisibility(View.VISIBLE);
        mEpisodeListView.setVisibility(View.GONE);
    }

    private void hideDataLoading() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> hideDataLoading()");
        }
        // The null check covers MSG_ERROR or a ready callback arriving before any view has been
        // built.
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    /**
     * Builds the view the first time it is needed. show and handleDataRefreshed build it the same
     * way, so whichever runs first creates it.
     */
    @Override
    public View getView() {
        if ( mCardView == null) {
            initView();
        }
        return mCardView;
    }

    @Override
    public View getFocusableView() {
        // Null until the view has been built.
        return mEpisodeListView;
    }

    @Override
    public List<OpPlayData> getContentData() {
        return mEpisodes;
    }

    @Override
    public int getHeight() {
        // A fixed menu height, independent of the 100dp layout height given to the inflated view.
        return getDimen(R.dimen.dimen_53dp);
    }

    @Override
    public void setData(List<OpPlayData> data) {
        // Empty or null input always goes through the handler, even on the main thread, so the
        // failure text appears on a later pass of the main loop. Non-empty data on the main thread
        // is applied immediately.
        if (ListUtils.isEmpty(data)) {
            LogUtils.d(TAG, "data is empty");
            mMainHandler.sendMessage(mMainHandler.obtainMessage(MSG_ERROR, null));
        } else if (Looper.getMainLooper() == Looper.myLooper()) {
            LogUtils.d(TAG, "handleDataRefreshed ", data.size());
            handleDataRefreshed(data);
        } else {
            LogUtils.d(TAG, "not main Looper");
            mMainHandler.sendMessage(mMainHandler.obtainMessage(MSG_DATA_REFRESHED, data));
        }
    }

    @Override
    public void setSelection(OpPlayData selectedItem) {
        LogUtils.i(TAG, "setSelection");
        // Uses the same thread dispatch as setData. A null item still reaches
        // handleSelectionRefreshed, which then clears the current selection.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            handleSelectionRefreshed(selectedItem);
        } else {
            mMainHandler.sendMessage(mMainHandler.obtainMessage(MSG_SELECTION_REFRESHED, selectedItem));
        }
    }

    @Override
    public void show(String videoType, String videoId) {
        LogUtils.d(TAG, "show()");
        if (mCardView == null) {
            initView();
        }
        mCardView.setVisibility(View.VISIBLE);
        // The show pingback is sent only on a change from hidden to shown. Repeated show calls
        // without a hide in between send nothing more.
        if (!mIsShown) {
            PlayerShowPingBackHelper.sendVideoListShowPingBack(videoType, videoId);
        }
        if (mEpisodeListView.getVisibility() != View.VISIBLE) {
            mEpisodeListView.setVisibility(View.VISIBLE);
        }
        mIsShown = true;
        // The loading indicator is hidden here only when episodes are already stored. Otherwise it
        // stays up until the ready callback or an error hides it.
        if (mEpisodes != null && mEpisodes.size() > 0) {
            showEpisodeArrow(mEpisodes.size());
            hideDataLoading();
        }
    }

    @Override
    public void hide(boolean gone) {
        // Only resets mIsShown, so the next show sends the pingback again. The gone argument is
        // not used and the views stay as they are.
        mIsShown = false;
    }

    @Override
    public void setItemListener(IItemListener<OpPlayData> listener) {
        this.mItemListener = listener;
    }

    private void setEpisodeList(List<OpPlayData> list) {
        LogUtils.d(TAG, "setEpisodeList: list size == ", list.size());
        // A selection must already exist. A list that arrives first is stored in mEpisodes but is
        // not shown until a later setData call.
        if (curSelectedData == null) {
            LogUtils.e(TAG, "setEpisodeList: curEpisodeData is null");
            return;
        }

        if (ListUtils.isEmpty(list)) {
            LogUtils.e(TAG, "setEpisodeList: episode list is null");
            return;
        }

        // The entries are rebuilt on every call. dataChanged marks a missing built list or a size change.
        boolean dataChanged = mEpisodeDataList == null || list.size() != mEpisodeDataList.size();
        LogUtils.d(TAG, "setEpisodeList: dataChanged=", dataChanged,
                " isDataInit=", isDataInit, ",isSelectedPosChanged= ", isSelectedPosChanged);
        LogUtils.d(TAG, "setEpisodeList: getDisplayText=",
                curSelectedData.getDisplayText(),
                ",list size=", ListUtils.getCount(mEpisodeDataList));
        // The entries are replaced before the branch, so every path below passes the newly built
        // list to the view.
        this.mEpisodeDataList = toEpisodeDataList(list);
        /* 如果当前有选中剧集索引
         * 1、数据没初始化
         * 2、数据变化
         * 3、选中位置改变
         */
        if (!isDataInit) {
            LogUtils.d(TAG, "setEpisodeList: init data");
            isEpisodeComponentReady = false;
            this.mEpisodeListView.setDataSource(mEpisodeDataList, curSelectedData);
            isDataInit = true;
            if(mItemListener != null) {
                mItemListener.onItemFilled();
            }
        } else if (dataChanged || isSelectedPosChanged) {
            LogUtils.d(TAG, "setEpisodeList: update data");
            isEpisodeComponentReady = false;
            this.mEpisodeListView.updateDataSource(mEpisodeDataList, curSelectedData);
        } else {
            LogUtils.d(TAG, "setEpisodeList: same data");
            this.mEpisodeListView.setDataSource(mEpisodeDataList, curSelectedData);
        }
        if (mEpisodeListView.getVisibility() != View.VISIBLE) {
            mEpisodeListView.setVisibility(View.VISIBLE);
        }
        LogUtils.d(TAG, "setEpisodeList: end");

    }

    /**
     * Converts the video into an entry and compares it with the current one through
     * opEpisodeOperator, where 0 means the same episode. For example, selecting the same episode
     * twice leaves isSelectedPosChanged false, while a different episode sets it and clears the
     * ready flag.
     */
    private void handleSelectionRefreshed(OpPlayData video) {
        if (video != null) {
            EpisodeData<OpEpisodeCompareData> newSelectedData = OpEpisodeDataUtils.playDataToEpisodeData(video);
            // With no previous selection the comparison is skipped, so the first selection always
            // counts as changed.
            if (curSelectedData != null
                    && opEpisodeOperator.compare(
                    curSelectedData.getCustomData(),
                    newSelectedData.getCustomData()
            ) == 0) {
                isSelectedPosChanged = false;
            } else {
                LogUtils.i(TAG, "handleSelectionRefreshed: select position changed");
                isEpisodeComponentReady = false;
                isSelectedPosChanged = true;
            }
            curSelectedData = newSelectedData;
        } else {
            curSelectedData = null;
            LogUtils.e(TAG, "handleSelectionRefreshed: video is null");
        }
    }

    private void handleDataRefreshed(List<OpPlayData> list) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> handleDataRefreshed, new data size=", list.size());
        }
        // mEpisodes is stored before the view is built, so show and the listeners can read it even
        // if setEpisodeList returns early.
        mEpisodes = list;
        if (mCardView == null) {
            initView();
        }
        setEpisodeList(list);
    }

    private void showDataFailedLoading() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> showDataFailedLoading...");
        }
        // Each view is checked for null because the error can arrive before the view has been
        // built.
        if (mTxtLoadingFailed != null) {
            mTxtLoadingFailed.setText(R.string.scn_video_play_episode_list_failed);
            mTxtLoadingFailed.setVisibility(View.VISIBLE);
        }
        if (mEpisodeListView != null) {
            mEpisodeListView.setVisibility(View.GONE);
        }
    }

    private List<EpisodeData<OpEpisodeCompareData>> toEpisodeDataList(List<OpPlayData> list) {
        // One entry per video, in the same order.
        List<EpisodeData<OpEpisodeCompareData>> eList = new ArrayList<>();
        for (OpPlayData video : list) {
            eList.add(toEpisodeData(video));
        }
        return eList;
    }

    private static EpisodeData<OpEpisodeCompareData> toEpisodeData(OpPlayData playData) {
        return OpEpisodeDataUtils.playDataToEpisodeData(playData);
    }

    /**
     * The arrows appear only for lists of 10 or more. For example, 9 episodes hide them, while 10
     * or 12 show them. Nothing happens if either arrow view is missing.
     */
    private void showEpisodeArrow(int count) {
        if (this.mArrowLeft != null && this.mArrowRight != null) {
            if (count >= 10) {
                mArrowLeft.setVisibility(View.VISIBLE);
                mArrowRight.setVisibility(View.VISIBLE);
            } else {
                mArrowLeft.setVisibility(View.GONE);
                mArrowRight.setVisibility(View.GONE);
            }
        }
    }

    public void setType(int type) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "setType type=", type);
        }
        mType = type;
    }

    /**
     * Maps a clicked entry back to play data by matching its tv id against each video's
     * getVideoId. It then reports that video with its index in mEpisodes. The click is ignored
     * when there is no listener, no data, no episodes or no match.
     */
    private final AbsEpisodeListView.OnEpisodeClickListener<OpEpisodeCompareData> mEpisodeClickListener = new AbsEpisodeListView.OnEpisodeClickListener<OpEpisodeCompareData>() {

        @Override
        public void onEpisodeClick(View view, EpisodeData<OpEpisodeCompareData> data) {
            if (mItemListener != null && data != null && !ListUtils.isEmpty(mEpisodes)) {
                String tvid = data.getCustomData().getTvId();
                OpPlayData v = getVideo(tvid);
                if (v != null) {
                    // indexOf returns the first element equal to v, which is normally the one
                    // getVideo just found.
                    int position = mEpisodes.indexOf(v);
                    mItemListener.onItemClicked(v, position);
                }
            }
        }

        @Override
        public void onEpisodeClick(View v, int position) {

        }
    };

    /**
     * The reported position is zero-based. Adding 1 gives an episode order, and the listener
     * receives the video whose episode id string equals that order, with false as the third
     * argument. For example, position 0 looks for episode id "1". If there is no match, null is
     * passed with the position.
     */
    private final AbsEpisodeListView.OnEpisodeFocusChangeListener mEpisodeFocusChangedListener = new AbsEpisodeListView.OnEpisodeFocusChangeListener() {

        @Override
        public void onEpisodeFocus(int position) {
            if (LogUtils.mIsDebug) {
                LogUtils.d(TAG, ">> mEpisodeFocusChangedListener.onEpisodeFocus, position=", position);
            }
            int playOrder = position + 1;
            OpPlayData focusedItem = findVideoByOrder(mEpisodes, playOrder);
            if (mItemListener != null) {
                mItemListener.onItemSelected(focusedItem, position, false);
            }
        }
    };

    /**
     * Scans the list in order and compares each getEpisodeId with the decimal string of order. It
     * returns the first match, or null for an empty or null list or when nothing matches.
     */
    private static OpPlayData findVideoByOrder(List<OpPlayData> episodes, int order) {
        if (!ListUtils.isEmpty(episodes)) {
            for (int i = 0; i < episodes.size(); ++i) {
                if (StringUtils.equals(episodes.get(i).getEpisodeId(), String.valueOf(order))) {
                    return episodes.get(i);
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Returns the first video whose getVideoId equals tvid, or null. tvid must be non-null because
     * equals is called on it, and mEpisodes must be set, which the click listener checks before
     * calling this.
     */
    private OpPlayData getVideo(String tvid) {
        OpPlayData v = null;
        Iterator iterator = mEpisodes.iterator();

        while (iterator.hasNext()) {
            OpPlayData video = (OpPlayData) iterator.next();
            if (tvid.equals(video.getVideoId())) {
                v = video;
                break;
            }
        }

        return v;
    }

    /**
     * For type 20 the list's next focus is reset first. Then the list is marked ready, which
     * delivers any pending focus, the arrows are shown for the current count and the loading
     * indicator is hidden. The list is filled only from setEpisodeList, which runs after mEpisodes
     * is assigned.
     */
    private final EpisodelistReadyListener mEpisodeListReadyListener = new EpisodelistReadyListener() {

        @Override
        public void onReady() {
            if(LogUtils.mIsDebug) {
                LogUtils.d(TAG, "onReady() type=", mType);
            }
            if ((mEpisodeListView != null) && (mType == 20)) {
                mEpisodeListView.resetNextFocus();
            }

            onEpisodeComponentReady();
            showEpisodeArrow(mEpisodes.size());
            hideDataLoading();
        }
    };

    private int getDimen(int resId) {
        return OpResourceUtil.getDimen(mContext, resId);
    }

    /**
     * Focuses the list now if it is ready. Otherwise the request is remembered and
     * onEpisodeComponentReady performs it when the ready callback fires.
     */
    public void doRequestFocus() {
        LogUtils.i(TAG, "doRequestFocus: isEpisodeComponentReady=", isEpisodeComponentReady);
        if (isEpisodeComponentReady) {
            this.getFocusableView().requestFocus();
            isRequestFocusOnReady = false;
        } else {
            isRequestFocusOnReady = true;
        }
    }

    /**
     * A pending focus is only requested when the list is visible and does not already have focus.
     * The pending flag is cleared either way, so one request causes at most one focus attempt.
     */
    private void onEpisodeComponentReady() {
        isEpisodeComponentReady = true;
        LogUtils.i(TAG, "onEpisodeComponentReady: isRequestFocusOnReady=", isRequestFocusOnReady);
        if (isRequestFocusOnReady) {
            if (!getFocusableView().hasFocus() && getFocusableView().getVisibility() == View.VISIBLE) {
                getFocusableView().requestFocus();
            }
            isRequestFocusOnReady = false;
        }
    }

    /**
     * Drops any pending request, so a later ready callback does not pull focus back into the list.
     */
    public void onLostFocus() {
        LogUtils.i(TAG, "onLostFocus");
        isRequestFocusOnReady = false;
    }
}
