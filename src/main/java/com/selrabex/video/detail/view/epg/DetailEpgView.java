/*
 * Holds the EPG row of the detail page list. It binds an OpEpg into its title, info, director,
 * actor and introduction views through DetailEpgUtils, and it owns the embedded play window,
 * full-screen button, VIP button, banner and extra-data manager. The constructor finds the views
 * and wires the focus order between the play window, the full-screen button and the header bar.
 * The full-screen button's tag records a full-screen switch made from that button, so
 * onPlayWindowToSmall can hand focus back to it. Playback and lifecycle calls are forwarded to the
 * extra-data manager.
 */
package com.selrabex.video.detail.view.epg;

import android.view.View;
import android.widget.TextView;

import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.video.component.widget.BlocksView;
import com.selrabex.video.BaseActivity;
import com.selrabex.video.R;
import com.selrabex.video.animation.OpDetailAnimator;
import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.detail.DetailViewInterface;
import com.selrabex.video.detail.DetailViewTypeInterface;
import com.selrabex.video.detail.auth.DetailAuthSubject;
import com.selrabex.video.detail.data.DetailDataManager;
import com.selrabex.video.detail.pingback.DetailActivityPingBackHelper;
import com.selrabex.video.detail.play.DetailWindowPlayView;
import com.selrabex.video.detail.view.DetailViewPlayerInterface;
import com.selrabex.video.detail.view.common.DetailAnimFocusListener;
import com.selrabex.video.detail.view.common.OpNoNetClickListener;
import com.selrabex.video.opr.widget.compat.OpCompatTextView;
import com.selrabex.video.utils.LogUtils;
import com.selrabex.video.utils.OpFontManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 合并布局
 *
 *         包括EPG信息、播放窗口、VIP按钮、广告及额外数据显示
 */
public class DetailEpgView extends BlocksView.ViewHolder implements DetailViewInterface<OpEpg>, View.OnClickListener, DetailViewPlayerInterface {
    private static final String TAG = "Op/DetailEpgView";
    private BaseActivity mContext;
    private OpCompatTextView title; //影片标题
    private OpCompatTextView mEpgInfo;
    private OpCompatTextView mDirector;//导演
    private OpCompatTextView mActor;  //明星
    private OpCompatTextView mIntroduction; //简介
    private DetailWindowPlayView mPlayerContent; //播放窗口
    private TextView mAllScreenBtn; //全屏播放按钮
    /**
     * Model from the last bind; reset sets it back to null.
     */
    private OpEpg mCurrentInfo;

    /**
     * Registers itself with the auth subject in its own constructor, so it updates the VIP button
     * with no further calls from this class.
     */
    private final DetailEpgVipBtnView mVipBtnView; //vip按钮
    private DetailEpgBannerView mDetailEpgBannerView; //广告
    private DetailEpgExtraViewManager mDetailEpgExtraViewManager; //额外数据显示

    /**
     * Supplies the header bar's last focused view id; it may be null, and onBindViewHolder checks
     * for that.
     */
    private OnScrollHead mOnScrollHead;

    public DetailEpgView(View itemView, BaseActivity activity, DetailDataManager dataManager, DetailAuthSubject authSubject, OnScrollHead scrollHead) {
        super(itemView);
        mContext = activity;
        mPlayerContent = itemView.findViewById(R.id.scn_detail_play_window);
        //播放窗口不能被左滑，禁止掉左滑焦点
        mPlayerContent.setNextFocusLeftId(mPlayerContent.getId());
        mAllScreenBtn = itemView.findViewById(R.id.scn_detail_epg_all_screen);
        // The full-screen button takes initial focus as soon as the row is built.
        mAllScreenBtn.requestFocus();

        mOnScrollHead = scrollHead;

        mEpgInfo = itemView.findViewById(R.id.scn_detail_epg_info);
        mDirector = itemView.findViewById(R.id.scn_detail_epg_director);
        mActor = itemView.findViewById(R.id.scn_detail_epg_actor);
        mIntroduction = itemView.findViewById(R.id.scn_detail_epg_intro);
        title = itemView.findViewById(R.id.scn_detail_epg_title);
        title.setTypeface(OpFontManager.getSerifTypeface());

        //播放窗口右滑焦点到全屏按钮
        mPlayerContent.setNextFocusRightId(mAllScreenBtn.getId());

        // Clicks pass through OpNoNetClickListener before reaching onClick below.
        mAllScreenBtn.setOnClickListener(new OpNoNetClickListener(this));
        mAllScreenBtn.setOnFocusChangeListener(new DetailAnimFocusListener());
        OpDetailAnimator.getInstance().startEnterAnimSingle(mAllScreenBtn);
        mVipBtnView = new DetailEpgVipBtnView(mContext, itemView, dataManager, authSubject);
        //广告
        mDetailEpgBannerView = new DetailEpgBannerView(activity, itemView, dataManager, authSubject);
        //额外数据显示
        mDetailEpgExtraViewManager = new DetailEpgExtraViewManager(mContext, itemView, dataManager);

    }

    /**
     * 重置actionbar焦点滑动
     *
     * @param id actionbar id
     */
    public void actionBarFocusChange(int id) {
        // Sends up-focus from both the play window and the banner to the given action bar view.
        mPlayerContent.setNextFocusUpId(id);
        mDetailEpgBannerView.getView().setNextFocusUpId(id);
    }

    /**
     * 返回详情页适配器view类型
     */
    @Override
    public int getViewType() {
        return DetailViewTypeInterface.EPG;
    }

    /**
     * 初始化视图数据
     */
    @Override
    public void onBindViewHolder(OpEpg info, int position) {
        if(mOnScrollHead!=null){
            // Each bind points up-focus from the play window at the header view focused last, so
            // moving up returns to where the user left the header.
            int focusId=mOnScrollHead.getHeadBarLastFocusViewId();
            mPlayerContent.setNextFocusUpId(focusId);
        }
        mCurrentInfo = info;
        DetailEpgUtils.orgEpgInfo(mContext, info, mEpgInfo);
        DetailEpgUtils.orgDirector(mContext, info, mDirector);
        DetailEpgUtils.orgActors(mContext, info, mActor);
        DetailEpgUtils.orgDescription(mContext, info, mIntroduction);
        DetailEpgUtils.orgTitle(info, title);
        //初始化额外数据，有几种额外视图，所以多出来的参数没用，写-1占位
        if(mDetailEpgExtraViewManager!=null) {
            mDetailEpgExtraViewManager.onBindViewHolder(null, -1);
        }
    }

    /**
     * 将播放窗口切换到全屏
     */
    private void switchPlayWindowToFullScreen() {
        mPlayerContent.switchWindowToFullScreen();
    }

    public void reset() {
        //每次重新绘制窗口都要重新获取焦点
        mCurrentInfo = null;
        // Each reset returns focus to the full-screen button.
        mAllScreenBtn.requestFocus();
        mDetailEpgExtraViewManager.reset();
    }

    @Override
    public void onPlayWindowToSmall() {
        //播放窗口到小窗口
        mDetailEpgExtraViewManager.onPlayWindowToSmall();
        // The tag is null before any click and true only after onClick. Focus returns to the
        // button only in that case, and the tag is then set to false so a later shrink leaves
        // focus alone.
        Boolean isFullScreen=(Boolean)mAllScreenBtn.getTag();
        if(isFullScreen!=null&&isFullScreen){
            mAllScreenBtn.requestFocus();
            mAllScreenBtn.setTag(false);
        }
    }

    @Override
    public void onStartVideo(OpEpg info) {
        mDetailEpgExtraViewManager.onStartVideo(info);
    }

    @Override
    public void onStopVideo(OpEpg info) {
        mDetailEpgExtraViewManager.onStopVideo(info);
    }

    public List<AbsVoiceAction> getSupportedVoices() {
        if (mPlayerContent == null) {
            LogUtils.e(TAG, "getSupportedVoices: mPlayerContent is null");
            // Without a play window, an empty list is returned so callers need no null check.
            return new ArrayList<>(0);
        } else {
            return mPlayerContent.getSupportedVoices();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //全屏按钮
            case R.id.scn_detail_epg_all_screen:
                // The tag is set before switching, so onPlayWindowToSmall sees it when the window
                // shrinks again.
                mAllScreenBtn.setTag(true);
                switchPlayWindowToFullScreen();
                //埋点采集
                DetailActivityPingBackHelper.sendClickEvent("detail", "fullscreen");
                break;
            default:
                break;
        }

    }

    public void onExtraDataLoadMore() {
        mDetailEpgExtraViewManager.onLoadMoreData();
    }

    /**
     * Activity销毁时调用
     */
    public void onDestroy(){
        mDetailEpgExtraViewManager.onDestroy();
    }

    public void onScrollToTop() {
        // Focus is requested only when the button lacks it, so no repeat focus change fires.
        if (mAllScreenBtn != null && !mAllScreenBtn.hasFocus()) {
            mAllScreenBtn.requestFocus();
        }
    }

    public interface OnScrollHead{
        int getHeadBarLastFocusViewId();
    }

    public void onActivityResume() {
        LogUtils.d(TAG, new Object[]{TAG, " --> onActivityResume"});
    }
}
