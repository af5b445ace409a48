/*
 * Builds and drives the episode strip of a video detail page. The first bind inflates two view
 * stubs (the title and the list), styles the list from EpisodeListUIStyle and registers this
 * object for clicks. Bind calls and player-start callbacks keep currentPosition in the bound bean
 * in step with the playing video. setDataSource then pushes the episode list and that playing
 * entry into the widget. A click maps the episode back to its CMS video by index and asks the
 * dispatcher to switch playback.
 */
package com.selrabex.video.detail.view.episode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewStub;

import com.norlelor.video.widget.episode.AbsEpisodeListView;
import com.norlelor.video.widget.episode.DimensParamBuilder;
import com.norlelor.video.widget.episode.EpisodeBitmap;
import com.norlelor.video.widget.episode.EpisodeData;
import com.norlelor.video.widget.episode.EpisodeListView;
import com.norlelor.video.widget.episode.ItemStyleParam;
import com.norlelor.video.widget.episode.ParentLayoutMode;
import com.selrabex.video.R;
import com.selrabex.video.data.model.CMS;
import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.detail.DetailViewTypeInterface;
import com.selrabex.video.detail.OpPlayDataDispatcher;
import com.selrabex.video.detail.bean.DetailEpisodeBean;
import com.selrabex.video.detail.data.DetailDataManager;
import com.selrabex.video.detail.episode.OpEpisodeCompareData;
import com.selrabex.video.detail.episode.OpEpisodeOperator;
import com.selrabex.video.detail.pingback.DetailActivityPingBackHelper;
import com.selrabex.video.detail.view.DetailViewPlayerInterface;
import com.selrabex.video.detail.view.common.OpNoNetClickListener;
import com.selrabex.video.detail.view.epg.DetailEpgExtraViewInterface;
import com.selrabex.video.opr.bitmapcache.OpCornerConstants;
import com.selrabex.video.opr.widget.compat.OpCompatTextView;
import com.selrabex.video.utils.LogUtils;
import com.selrabex.video.utils.OpFontManager;

/**
 * Serves as the bound item for the episode row, the list's click listener and a player observer;
 * one instance owns one row view.
 */
public class DetailEpisodeListViewNew implements DetailEpgExtraViewInterface<DetailEpisodeBean>, AbsEpisodeListView.OnEpisodeClickListener, DetailViewPlayerInterface {

    private static final String TAG = "Op/DetailEpisodeListView";

    /**
     * Created lazily in init(); it stays null until the first bind, which is how init() tells
     * whether its work is done.
     */
    private EpisodeListView<OpEpisodeCompareData> mEpisodeListView;
    private EpisodeListUIStyle mEpisodeListUIStyle;

    /**
     * The bound bean; its currentPosition is changed in place here, and reset() clears the
     * reference.
     */
    private DetailEpisodeBean mData = null;

    private Context mContext;
    private View mParentView;
    private DetailDataManager mDetailDataManager;

    /**
     * True between onStartVideo and onStopVideo or reset; only then does onBindViewHolder re-check
     * the playing position.
     */
    private boolean isVideoStart;


    public DetailEpisodeListViewNew(View itemView, Context context, DetailDataManager detailDataManager) {
        this.mContext = context;
        this.mParentView = itemView;
        this.mDetailDataManager = detailDataManager;
        mData = null;
        isVideoStart = false;
    }

    /**
     * The body runs once per instance because it assigns mEpisodeListView. A ViewStub leaves the
     * hierarchy after inflate, so a repeat run would not find either stub.
     */
    private void init(){
        if (mEpisodeListView == null){
            /*添加分集标题*/
            ViewStub viewStub = mParentView.findViewById(R.id.scn_detail_epg_bottom);
            viewStub.inflate();
            OpCompatTextView textView= mParentView.findViewById(R.id.scn_detail_part_text);
            textView.setTypeface(OpFontManager.getSerifTypeface());
            textView.setText("剧集列表");

            //通过ViewStub加载分集列表布局
            ViewStub vs = mParentView.findViewById(R.id.scn_detail_epg_extra_layout);
            // The layout is chosen in code before inflate, overriding any layout named on the
            // stub.
            vs.setLayoutResource(R.layout.scn_activity_plugin_detail_episode_list);
            vs.inflate();
            mEpisodeListView = mParentView.findViewById(R.id.scn_detail_episodelistview);

            mEpisodeListView.setEpisodeOperator(new OpEpisodeOperator());
            // Sets the height on the stub's layout params, which ViewStub hands to the view it
            // inflates.
            vs.getLayoutParams().height = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_122dp);

            mEpisodeListUIStyle = new EpisodeListUIStyle(mContext);

            mEpisodeListView.setPageType(100);

            //item图片背景
            mEpisodeListView.setItemBackgroundResource(mEpisodeListUIStyle.getItemBgResId());

            //获取item字体ID文本大小
            final int textSizeId = mEpisodeListUIStyle.getItemTextSizeId();
            //获取item宽高和间隔
            final int itemWidthPx = mEpisodeListUIStyle.getItemWidthPx();
            final int itemHeightPx = mEpisodeListUIStyle.getItemHeightPx();
            final int itemSpacingPx = mEpisodeListUIStyle.getItemSpacingPx();

            final int parentItemHeightPx = mEpisodeListUIStyle.getParentItemHeightPx();

            //依赖于响应的width（child）
            final ParentLayoutMode parentLayoutMode = ParentLayoutMode.DOUBLE_CHILD_WIDTH;

            final int parentItemTextSizeId = mEpisodeListUIStyle.getParentItemTextSizeId();
            //设置分集尺寸
            DimensParamBuilder dimensParamBuilder = new DimensParamBuilder();
            dimensParamBuilder.setChildTextSizeResId(textSizeId).setChildWidth(itemWidthPx).
                    setChildHeight(itemHeightPx).
                    setItemSpacing(itemSpacingPx).
                    setParentHeight(parentItemHeightPx).
                    setParentLayoutMode(parentLayoutMode).
                    setParentTextSizeResId(parentItemTextSizeId).
                    setmChildIconSize(mContext.getResources().getDimensionPixelSize(R.dimen.dimen_24dp)).
                    setChineseDecreaseFontSizeId(mEpisodeListUIStyle.getChineseDecreaseFontSizeResId()).
                    setParentChineseDecreaseFontSizeId(mEpisodeListUIStyle.getParentChineseDecreaseFontSizeResId());

            mEpisodeListView.setDimens(dimensParamBuilder);

            //设置分集文字状态
            ItemStyleParam.ParamBuilder param = new ItemStyleParam.ParamBuilder();

            //设置文字颜色
            param.setTextNormalColor(mEpisodeListUIStyle.getItemTextColorNormal())
                    .setTextFocusedColor(mEpisodeListUIStyle.getItemTextColorFocused())
                    .setTextSelectedColor(mEpisodeListUIStyle.getItemTextColorSelected())
                    .setCornerImgMargins(mEpisodeListUIStyle.getCornerImgMargins());


            param.setPlayingIconDrawableId(R.drawable.scn_episode_playing_selected);
            param.setPlayingIconFocusDrawableId(R.drawable.scn_episode_playing_normal);

            // Only a BitmapDrawable yields a bitmap; any other drawable type leaves no corner
            // image registered under key 1.
            Drawable drawable = mContext.getResources().getDrawable(mEpisodeListUIStyle.getCornerIconResId());
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
                param.getEpisodeBitmapList().put(1, new EpisodeBitmap(OpCornerConstants.CornerPrevWidth, OpCornerConstants.CornerPrevHeight, bitmap));
            }

            mEpisodeListView.setItemTextStyle(param.build());

            mEpisodeListView.setEnableRequestFocusByParent(true);
            mEpisodeListView.setZoomEnabled(false);
            mEpisodeListView.setAutoFocusSelection(true);

            mEpisodeListView.setOnEpisodeClickListener(this);
            mEpisodeListView.setZoomEnabled(true);
            //不显示分集提示
            mEpisodeListView.enableShowTip(false);
        }
    }

    @Override
    public int getViewType() {
        return DetailViewTypeInterface.EPISODELIST;
    }

    @Override
    public void onBindViewHolder(DetailEpisodeBean model, int position) {
        // Safe to call on every bind, since init() does nothing once the list exists.
        init();
        mData = model;
        // Before playback starts, a bind only stores the bean, and onStartVideo fills the list
        // later. Once playing, a rebind reloads only when the playing video's index differs. For
        // example, playing index 3 with a stored 2 sets 3 and reloads. A video missing from videos
        // gives -1, which setDataSource then tries to resolve.
        if(isVideoStart) {
            if(mData.videos != null && mData.videos.indexOf(mDetailDataManager.getEpgInfo().getVideo()) != mData.currentPosition) {
                mData.currentPosition = mData.videos.indexOf(mDetailDataManager.getEpgInfo().getVideo());
                setDataSource();
            }
        }
    }

    @SuppressLint("WrongConstant")
    private void setDataSource(){
        if(mData != null && mData.episodeDataList != null) {
            // A negative position means unresolved: it is reset to 0, then looked up from the
            // EPG's current video. If videos is null it stays 0, and a video not in the list gives
            // -1 again.
            if(mData.currentPosition < 0) {
                mData.currentPosition = 0;
                if(mData.videos != null) {
                    // 当前节目所在位置
                    mData.currentPosition = mData.videos.indexOf(mDetailDataManager.getEpgInfo().getVideo());
                }
            }
            EpisodeData episodeData = null;
            // An out-of-range position, such as -1 or a value at least the list size, leaves the
            // playing entry null when the data is set.
            if(mData.currentPosition >= 0 && mData.currentPosition < mData.episodeDataList.size()) {
                episodeData = mData.episodeDataList.get(mData.currentPosition);
            }
            LogUtils.i(TAG, "setDataSource() : ",mData.episodeDataList.size(),"   正在播放名称：",episodeData != null ? episodeData.getDisplayText() : null);
            mEpisodeListView.setDataSource(mData.episodeDataList, episodeData);
            // Visibility is switched in a posted runnable, so the list appears on a later
            // main-thread pass, after the data has been set.
            if(mEpisodeListView.getVisibility() != View.VISIBLE) {
                mEpisodeListView.post(new Runnable() {
                    @Override
                    public void run() {
                        if(mEpisodeListView != null) {
                            mEpisodeListView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        } else {
            LogUtils.e(TAG, "setDataSource failed !");
        }

    }

    public void onEpisodeClick(View view, int i) {

    }

    /**
     * The work runs inside OpNoNetClickListener.clickHelper's callback. It relies on
     * episodeDataList and videos being parallel lists, so that episode i plays videos.get(i).
     */
    public void onEpisodeClick(final View view, final EpisodeData episodeData) {

        OpNoNetClickListener.clickHelper(view.getContext(), new OpNoNetClickListener.onClickCallback() {
            @Override
            public void onClick() {
                int clickPosition = mData.episodeDataList.indexOf(episodeData);
                CMS cms = mData.videos.get(clickPosition);
                // A fresh OpEpg pairs the bound album with the chosen video before the switch
                // request.
                OpEpg opEpg = new OpEpg();
                opEpg.album = mData.album;
                opEpg.video = cms;
                OpPlayDataDispatcher.switchVideo(opEpg, true, mContext);
                DetailActivityPingBackHelper.episodeListPingBack(clickPosition);
            }
        });

    }


    @Override
    public void onLoadMoreData() {

    }

    @Override
    public void onDestroy() {
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onStartVideo(OpEpg opEpg) {
        LogUtils.d(TAG, "onStartVideo");
        // Set before the data check, so a later bind can resync even if no bean is bound yet.
        isVideoStart = true;
        if(mData != null && mData.videos != null && opEpg != null && opEpg.video != null) {
            int position = mData.videos.indexOf(opEpg.video);
            LogUtils.d(TAG, "onStartVideo => position is : ", position);
            // Reloads when the playing video moved, or when the list is not yet visible. For
            // example, a stored 0 and a new 0 still reload if the list is hidden, which makes it
            // visible.
            if(mData.currentPosition != position || (mEpisodeListView != null && mEpisodeListView.getVisibility() != View.VISIBLE)) {
                mData.currentPosition = position;
                setDataSource();
            }
        }
    }

    @Override
    public void onStopVideo(OpEpg opEpg) {
        // Only clears the flag; the list keeps its last highlight.
        isVideoStart = false;
    }

    @Override
    public void onPlayWindowToSmall() {

    }

    @Override
    public void reset() {
        // Drops the bean and the flag but keeps the inflated views, so the next bind reuses them
        // without inflating again.
        mData = null;
        isVideoStart = false;
    }
}
