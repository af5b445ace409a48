/*
 * Shows a subject as a horizontal, focusable grid of epg items below a header of title, name,
 * score, index and description, all found in the activity's layout. The constructor binds the
 * views, gives the grid an empty single list layout, and then attaches the adapter. setData loads
 * the background and title, fills the header from the first item, and replaces the grid's data.
 * The loading methods hide or show the header, description and grid on top of the parent's
 * progress and background toggling.
 */
package com.selrabex.video.subject.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.norlelor.video.component.layout.BlockLayout;
import com.norlelor.video.component.layout.ListLayout;
import com.norlelor.video.component.widget.HorizontalGridView;
import com.norlelor.video.component.widget.LayoutManager;
import com.selrabex.video.R;
import com.selrabex.video.data.model.CmsDataParseTools;
import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.data.model.SubjectModel;
import com.selrabex.video.detail.view.alignTextView.AutoBreakTextView;
import com.selrabex.video.opr.widget.compat.OpCompatTextView;
import com.selrabex.video.subject.SubjectActionPolicy;
import com.selrabex.video.subject.adapter.OpSubjectAdapter;
import com.selrabex.video.utils.ListUtils;
import com.selrabex.video.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class OpSubjectHorImageContent extends OpSubjectParentView {

  private AutoBreakTextView subjectDescriptionTv;

  private HorizontalGridView recyclerView;

  private OpCompatTextView subjectTitleTv, subjectNameTv, subjectScoreTv, subjectIndexTv;

  private OpSubjectAdapter mOpSubjectAdapter;
  private View titleContainerView;

  public OpSubjectHorImageContent(Activity activity) {
    super(activity);
    TAG = "Op/OpSubjectHorImageContent";
    // init must run before initAdapter, because initAdapter attaches the adapter to the grid that
    // init finds. loadImageHelper already exists because the parent constructor creates it.
    init();//init video_progressbar
    initAdapter(activity);
  }


  private void init() {
    subjectBgIv = activity.findViewById(R.id.scn_iv_subject_bg);
    subjectBgCoverIv = activity.findViewById(R.id.scn_iv_subject_bg_layer);
    titleContainerView = activity.findViewById(R.id.scn_subject_title_container);
    subjectTitleTv = activity.findViewById(R.id.scn_subject_title);
    subjectNameTv = activity.findViewById(R.id.scn_subject_name);
    subjectScoreTv = activity.findViewById(R.id.scn_subject_score);
    subjectIndexTv = activity.findViewById(R.id.scn_subject_index);
    subjectDescriptionTv = activity.findViewById(R.id.scn_subject_description);
    progressBar = activity.findViewById(R.id.scn_subject_progress_bar);
    progressBar.init(0);
    initRecyclerView();
  }

  private void initRecyclerView() {
    // A single action policy, bound to this content view, handles the grid's item clicks, focus
    // changes and border moves.
    SubjectActionPolicy actionPolicy = new SubjectActionPolicy();
    actionPolicy.setContentView(this);
    recyclerView = activity.findViewById(R.id.scn_subject_recycler_view);
    recyclerView.setOrientation(LayoutManager.Orientation.HORIZONTAL);

    ArrayList<BlockLayout> layouts = new ArrayList<BlockLayout>();
    BlockLayout listLayout = new ListLayout();
    // The grid starts with a zero-item list layout so it has a layout before any data arrives;
    // setItemDataList replaces it with one sized to the list.
    listLayout.setItemCount(0);
    listLayout.setMargins(0, 10, 0, 0);
    layouts.add(listLayout);
    recyclerView.getLayoutManager().setLayouts(layouts);
    recyclerView.setFocusPlace(LayoutManager.FocusPlace.FOCUS_CENTER);
    recyclerView.setFocusable(true);
    recyclerView.setFocusMode(1);
    recyclerView.setScrollRoteScale(1.7f, 1.5f, 2.8f);
    recyclerView.setQuickFocusLeaveForbidden(false);
    recyclerView.setFocusLeaveForbidden(243);
    recyclerView.setHorizontalMargin(48);
    recyclerView.setOnItemClickListener(actionPolicy);
    recyclerView.setOnItemFocusChangedListener(actionPolicy);
    recyclerView.setOnMoveToTheBorderListener(actionPolicy);
  }

  private void initAdapter(Context context) {
    mOpSubjectAdapter = new OpSubjectAdapter(context);
    mOpSubjectAdapter.setLoadImageHelper(loadImageHelper);
    recyclerView.setAdapter(mOpSubjectAdapter);
  }


  public void updateTitleAndDescription(OpEpg itemData) {
    LogUtils.d(TAG, "updateTitleAndDescription");
    // Single-type items prefer the video title, fall back to the album title, and take the score
    // from the video's recommend class. Other items use the album title and the album's class,
    // formatted through the scn_score string.
    if (itemData.isSingleType()) {
      subjectNameTv.setText(TextUtils.isEmpty(itemData.getVideoTitle()) ?
          itemData.getAlbumTitle() : itemData.getVideoTitle());
      subjectScoreTv.setText(subjectScoreTv.getResources()
          .getString(R.string.scn_score, itemData.getVideoAssetRecommendClass()));
    } else {
      subjectNameTv.setText(itemData.getAlbumTitle());
      subjectScoreTv.setText(subjectScoreTv.getResources()
          .getString(R.string.scn_score, itemData.getAlbumAssetRecommendClass()));
    }

    subjectDescriptionTv.setText(CmsDataParseTools.getSubjectDescription(itemData));
    StringBuilder indexStringBuilder = new StringBuilder();
    LogUtils.d(TAG, "INDEX:", recyclerView.getFocusPosition());
    // A focus position of -1 (nothing focused) is treated as 0, and the shown index is 1-based.
    // For example, focus 2 among 10 items gives "3 | 10", and no focus gives "1 | 10".
    int curIndex = recyclerView.getFocusPosition() == -1 ? 0 : recyclerView.getFocusPosition();
    indexStringBuilder.append((curIndex + 1))
        .append(" | ").append(mOpSubjectAdapter.getCount());
    subjectIndexTv.setText(indexStringBuilder.toString());
  }


  private void showTitle(String title) {
    // An empty title keeps whatever text the title view already had.
    if (!TextUtils.isEmpty(title)) {
      subjectTitleTv.setText(title);
    }
  }

  @Override
  public void setData(SubjectModel subjectModel) {
    // A null model or an empty epg list leaves every view unchanged.
    if (subjectModel == null || ListUtils.isEmpty(subjectModel.epg)) {
      LogUtils.e(TAG, "setData: invalid data");
      return;
    }
    showSubjectBackground(subjectModel.background);
    showTitle(subjectModel.title);
    updateTitleAndDescription(subjectModel.epg.get(0));
    setItemDataList(subjectModel.epg);
  }


  private void setItemDataList(List<OpEpg> epgList) {
    if (mOpSubjectAdapter == null || epgList == null) {
      return;
    }

    final ArrayList<BlockLayout> layouts = new ArrayList<BlockLayout>();
    BlockLayout listLayout = new ListLayout();
    // The layout is rebuilt with an item count equal to the list size, so the layout manager
    // matches the data the adapter receives next.
    listLayout.setItemCount(epgList.size());
    listLayout.setMargins(0, 10, 0, 0);
    layouts.add(listLayout);
    recyclerView.getLayoutManager().setLayouts(layouts);
    mOpSubjectAdapter.setData(epgList);
    // Focus is reset to the first item. The requestFocus is posted to the grid's message queue so
    // that it runs after the current UI work has applied the new data.
    recyclerView.setFocusPosition(0);
    recyclerView.post(new Runnable() {
      @Override
      public void run() {
        recyclerView.requestFocus();
      }
    });
  }


  @Override
  public void showLoadingView() {
    super.showLoadingView();
    titleContainerView.setVisibility(View.GONE);
    subjectDescriptionTv.setVisibility(View.GONE);
    recyclerView.setVisibility(View.GONE);
  }

  @Override
  public void hideLoadingView() {
    super.hideLoadingView();
    titleContainerView.setVisibility(View.VISIBLE);
    subjectDescriptionTv.setVisibility(View.VISIBLE);
    recyclerView.setVisibility(View.VISIBLE);
  }
}
