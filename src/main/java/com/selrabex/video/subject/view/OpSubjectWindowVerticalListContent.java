/*
 * Runs a subject page where a small play window sits beside a vertical list of programs. The
 * constructor looks up the views from the activity, sets up the list and its adapter, and
 * registers on EventBus. setData shows the background and title, starts playing the first program,
 * fills the list and moves focus to the first item. EventBus events for starting a video, going
 * full screen and returning to the small window are handled only when they carry this activity's
 * sign value. They update the title, the adapter's playing marker, the playing gif and the plugin
 * focus highlight. The activity lifecycle methods add and remove the EventBus registration.
 */
package com.selrabex.video.subject.view;

import android.app.Activity;
import android.view.View;

import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.video.albumlist4.widget.LayoutManager;
import com.norlelor.video.albumlist4.widget.ListView;
import com.selrabex.video.R;
import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.data.model.SubjectModel;
import com.selrabex.video.detail.play.event.OpPlayWindowToFullScreenEvent;
import com.selrabex.video.detail.play.event.OpPlayWindowToSmallEvent;
import com.selrabex.video.detail.play.event.OpStartVideoEvent;
import com.selrabex.video.detail.play.event.SignEvent;
import com.selrabex.video.modulemanager.api.ModuleManagerApi;
import com.selrabex.video.opr.widget.compat.OpCompatTextView;
import com.selrabex.video.player.utils.OpResourceUtil;
import com.selrabex.video.subject.OpSubjectListViewActionPolicy;
import com.selrabex.video.subject.OpSubjectStyleConfig;
import com.selrabex.video.subject.adapter.OpSubjectListViewAdapter;
import com.selrabex.video.utils.LoadImageHelper;
import com.selrabex.video.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

public class OpSubjectWindowVerticalListContent extends OpSubjectParentView {
   private GifImageView playingGifView;
   private OpCompatTextView programTitleTv;
   private OpCompatTextView subjectTitleTv;
   private ListView programListView;
   private OpSubjectListViewAdapter listViewAdapter;
   private OpSubjectPlayWindowView playWindowView;
   private View windowParentView;
   private OpSubjectListViewActionPolicy actionPolicy;
   protected View leftContainerView;
   private final OpSubjectStyleConfig subjectStyleConfig;
   /**
    * Gaining focus shows the playing gif and gives the title a white background with dark text.
    * Losing focus hides the gif and gives the title light text on a translucent background. Each
    * change is reported to the plugin API against windowParentView, not the play window itself. In
    * full-screen mode the listener returns at once, so the small-window styling stays as it was.
    */
   private View.OnFocusChangeListener playWindowFocusChangeListener = new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View view, boolean hasFocus) {
         LogUtils.i(TAG, "onFocusChange: view=", view.getClass().getName(),", hasFocus=",hasFocus);
         if (playWindowView.isFullScreenMode()){
            LogUtils.i(TAG, "onFocusChange:play window is full screen mode,return ");
            return;
         }

         if (hasFocus) {
            playingGifView.setVisibility(View.VISIBLE);
            // Raises the gif above its siblings in the parent so the other children do not draw
            // over it.
            playingGifView.bringToFront();
            programTitleTv.setBackgroundResource(android.R.color.white);
            programTitleTv.setTextColor(programTitleTv.getContext().getResources().getColor(R.color.scn_color_3C3C3C));
            ModuleManagerApi.getOprPluginApi().onViewGotFocus(windowParentView, 1.0f, 0);
         } else {
            playingGifView.setVisibility(View.GONE);
            programTitleTv.setTextColor(programTitleTv.getContext().getResources().getColor(R.color.scn_color_F8F8F8));
            programTitleTv.setBackgroundResource(R.color.scn_color_4DFFFFFF);
            ModuleManagerApi.getOprPluginApi().onViewLostFocus(windowParentView);
         }
      }
   };

   /**
    * TAG and loadImageHelper are set after super() and before initViews and initAdapter, so they
    * are ready when those methods run. initViews must come first, because initAdapter sets the
    * adapter on programListView, which initViews looks up.
    */
   public OpSubjectWindowVerticalListContent(Activity activity, OpSubjectStyleConfig subjectStyleConfig) {
      super(activity);
      this.subjectStyleConfig= subjectStyleConfig;
      loadImageHelper = new LoadImageHelper(activity);
      TAG = "OpSubjectWindowVerticalListContent";

      initViews();
      initAdapter();
      EventBus.getDefault().register(this);
   }

   private void initViews(){
      subjectBgIv = activity.findViewById(R.id.scn_subject_bg);
      subjectBgCoverIv = activity.findViewById(R.id.scn_subject_bg_cover_iv);
      leftContainerView = activity.findViewById(R.id.scn_subject_left_container);
      subjectTitleTv = activity.findViewById(R.id.scn_subject_title);

      windowParentView = activity.findViewById(R.id.scn_subject_window_parent_view);
      playWindowView = activity.findViewById(R.id.scn_subject_player_position_view);
      // The focus listener goes on the play window, but the plugin highlight calls in it target
      // the surrounding windowParentView.
      playWindowView.setOnFocusChangeListener(playWindowFocusChangeListener);
      playWindowView.setStyleConfig(subjectStyleConfig);

      programTitleTv = activity.findViewById(R.id.scn_program_title);
      playingGifView = activity.findViewById(R.id.scn_playing_gif);

      programListView = activity.findViewById(R.id.scn_program_list_view);
      progressBar = activity.findViewById(R.id.scn_subject_progress_bar);
      progressBar.init(0);

      // INVISIBLE keeps the cover's space in the layout while hiding it.
      subjectBgCoverIv.setVisibility(View.INVISIBLE);
      initListView();
   }

   /**
    * The list starts GONE and becomes visible only through hideLoadingView. A single actionPolicy
    * instance takes the list's item focus, recycle, click and focus-lost callbacks.
    * handlePlayWindowToSmallEvent later calls that same instance.
    */
   private void initListView(){
      actionPolicy = new OpSubjectListViewActionPolicy();
      programListView.setVerticalScrollBarEnabled(true);
      programListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
      programListView.setVisibility(View.GONE);
      programListView.setFocusPlace(LayoutManager.FocusPlace.FOCUS_CENTER);
      programListView.setFocusMode(1);
      programListView.setScrollRoteScale(1.0f, 1.0f, 2.0f);
      // Item content size and divider height come from dimension resources, so they scale with the
      // resource set in use.
      programListView.setContentHeight(OpResourceUtil.getDimen(R.dimen.dimen_169dp));
      programListView.setContentWidth(OpResourceUtil.getDimen(R.dimen.dimen_432dp));
      programListView.setDividerHeight(OpResourceUtil.getDimen(R.dimen.dimen_32dp));
      programListView.setOnItemFocusChangedListener(actionPolicy);
      programListView.setOnItemRecycledListener(actionPolicy);
      programListView.setOnItemClickListener(actionPolicy);
      programListView.setFocusLeaveForbidden(227);
      programListView.setScrollBarDrawable(R.drawable.scn_listview_thumb);
      programListView.setOnFocusLostListener(actionPolicy);
   }

   private void initAdapter() {
      // The item style comes from the style config passed to the constructor. The adapter uses the
      // same LoadImageHelper instance as this view.
      listViewAdapter = new OpSubjectListViewAdapter(activity, subjectStyleConfig.getItemStyle());
      listViewAdapter.setLoadImageHelper(loadImageHelper);
      programListView.setAdapter(listViewAdapter);
   }

   @Override
   public void setData(SubjectModel result) {
      // Only result.epg feeds the list and the player; the background and title are display-only.
      showSubjectBackground(result.getBackground());
      subjectTitleTv.setText(result.getTitle());
      updateProgramListView(result.epg);
   }

   /**
    * The list must be non-empty: get(0) throws IndexOutOfBoundsException on an empty list and a
    * NullPointerException on null. The player gets both the first program and the whole list. The
    * adapter is told that the same program is playing, so the list marker matches playback from
    * the start.
    */
   private void updateProgramListView(List<OpEpg> scnEpgList) {
      OpEpg firstPlayProgram = scnEpgList.get(0);
      playWindowView.startPlay(firstPlayProgram, scnEpgList);
      listViewAdapter.setData(scnEpgList);
      listViewAdapter.setPlayingProgram(firstPlayProgram);
      programListView.setFocusPosition(0);
      // The focus request is posted, so it runs later on the UI thread rather than in the middle
      // of this update.
      programListView.post(new Runnable() {
         @Override
         public void run() {
            programListView.requestFocus();
         }
      });
   }

   @Override
   public void showLoadingView() {
      super.showLoadingView();
      // The left container and the list are hidden together while loading, and hideLoadingView
      // shows both again.
      leftContainerView.setVisibility(View.GONE);
      programListView.setVisibility(View.GONE);
   }

   @Override
   public void hideLoadingView() {
      super.hideLoadingView();
      leftContainerView.setVisibility(View.VISIBLE);
      programListView.setVisibility(View.VISIBLE);
   }

   public void onActivityResume() {
      // The constructor already registers, so the first resume is a no-op. The check avoids
      // EventBus throwing when a subscriber registers twice.
      if (!EventBus.getDefault().isRegistered(this)) {
         EventBus.getDefault().register(this);
      }
   }

   public void onActivityPause() {
      // The guard keeps pause, and then destroy after pause, from unregistering a subscriber that
      // is not registered.
      if (EventBus.getDefault().isRegistered(this)) {
         EventBus.getDefault().unregister(this);
      }
   }

   public void onActivityDestroy() {
      if (EventBus.getDefault().isRegistered(this)) {
         EventBus.getDefault().unregister(this);
      }
   }

   /**
    * Runs on the main thread because it touches views. Example: when playback moves to the next
    * program, the title text and the adapter's playing item follow the event's opEpg. The gif
    * shows only if the window is not full screen and windowParentView has focus.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void handleStartVideoEvent(OpStartVideoEvent startEvent) {
      if (startEvent != null && startEvent.isAvailable(SignEvent.getSignValue(activity))) {
         LogUtils.d(TAG, "receive OpStartVideoEvent");
         if (startEvent.opEpg != null) {
            if (programTitleTv != null) {
               programTitleTv.setText(startEvent.opEpg.getVideoTitle());
            }

            if (listViewAdapter != null) {
               listViewAdapter.setPlayingProgram(startEvent.opEpg);
               // setPlayingProgram alone does not refresh the list; this call redraws the rows so
               // the marker moves.
               listViewAdapter.notifyDataSetUpdate();
            }

            if (playWindowView != null && !playWindowView.isFullScreenMode()) {
               showPlayingGifView();
            }
         }
      } else {
         LogUtils.d(TAG, "handleStartVideoEvent: Unavailable events, discard");
      }
   }

   /**
    * Hides the gif and drops the plugin highlight when playback goes full screen. The title
    * colours are left as they are.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void handlePlayWindowToFullscreenEvent(OpPlayWindowToFullScreenEvent fullScreenEvent) {
      if (fullScreenEvent != null && fullScreenEvent.isAvailable(SignEvent.getSignValue(activity))) {
        LogUtils.d(TAG, "handlePlayWindowToFullscreenEvent");
        if (playingGifView != null) {
           playingGifView.setVisibility(View.GONE);
        }
        ModuleManagerApi.getOprPluginApi().onViewLostFocus(windowParentView);
      } else {
         LogUtils.d(TAG, "handlePlayWindowToFullscreenEvent: Unavailable events, discard");
      }
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void handlePlayWindowToSmallEvent(OpPlayWindowToSmallEvent event) {
      if (event != null && event.isAvailable(SignEvent.getSignValue(activity))) {
         LogUtils.d(TAG, "handlePlayWindowToSmallEvent");
         // The focus listener ignores changes made during full screen, so if windowParentView
         // still has focus on return, the same focused styling is applied again here. Otherwise
         // the action policy is asked to handle focus instead.
         if (playingGifView != null && windowParentView != null && windowParentView.hasFocus()) {
            playingGifView.setVisibility(View.VISIBLE);
            playingGifView.bringToFront();
            programTitleTv.setBackgroundResource(android.R.color.white);
            programTitleTv.setTextColor(programTitleTv.getContext().getResources().getColor(R.color.scn_color_3C3C3C));

            ModuleManagerApi.getOprPluginApi().onViewGotFocus(windowParentView, 1.0f, 0);
         } else {
            actionPolicy.setFocusRequest ();
         }
      } else {
         LogUtils.d(TAG, "handlePlayWindowToSmallEvent: Unavailable events, discard");
      }
   }

   /**
    * Voice actions come from the play window. An empty list is returned if it is missing, so
    * callers never get null from this method.
    */
   public List<AbsVoiceAction> getSupportedVoices() {
      if (playWindowView == null) {
         LogUtils.e(TAG, "getSupportedVoices: playWindowView is null");
         return new ArrayList<>(0);
      } else {
         return playWindowView.getSupportedVoices();
      }
   }



   private void showPlayingGifView() {
      // The gif appears only while windowParentView holds focus, matching the focus listener's
      // rule.
      if (playingGifView == null || windowParentView == null || !windowParentView.hasFocus()) {
         return;
      }
      if (playingGifView.getVisibility() != View.VISIBLE) {
         playingGifView.setVisibility(View.VISIBLE);
      }
      // Raised to the front on every call, even when it was already visible.
      playingGifView.bringToFront();
   }
}
