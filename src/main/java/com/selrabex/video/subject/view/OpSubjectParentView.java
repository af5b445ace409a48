/*
 * Base for subject content views. It keeps the activity and a LoadImageHelper created per
 * instance, plus background, cover and progress views that subclasses must assign. The loading
 * state is simply the progress bar's visibility: showing it hides the background and cover, and
 * hiding it shows them again.
 */
package com.selrabex.video.subject.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.selrabex.video.opr.widget.compat.OpCompatImageView;
import com.selrabex.video.player.view.ProgressBarGlobal;
import com.selrabex.video.utils.LoadImageHelper;
import com.selrabex.video.utils.LogUtils;

public abstract class OpSubjectParentView implements IOpSubjectContent {

  protected ImageView subjectBgIv;

  protected OpCompatImageView subjectBgCoverIv;

  protected ProgressBarGlobal progressBar;

  protected Activity activity;
  protected String TAG;

  protected LoadImageHelper loadImageHelper;

  public OpSubjectParentView(Activity activity) {
    this.activity = activity;
    loadImageHelper = new LoadImageHelper(activity);
  }

  public void showLoadingView() {
    // Without a progress bar these methods do nothing and isLoading returns false. Once it is set,
    // the background and cover views must be set as well.
    if (progressBar != null) {
      progressBar.setVisibility(View.VISIBLE);
      subjectBgCoverIv.setVisibility(View.GONE);
      subjectBgIv.setVisibility(View.GONE);
    }
  }

  public void hideLoadingView() {
    if (progressBar != null) {
      progressBar.setVisibility(View.GONE);
      subjectBgCoverIv.setVisibility(View.VISIBLE);
      subjectBgIv.setVisibility(View.VISIBLE);
    }
  }

  public boolean isLoading() {
    return (progressBar != null && progressBar.getVisibility() == View.VISIBLE);
  }

  /**
   * An empty URL logs an error and keeps the current background.
   */
  void showSubjectBackground(String url) {
    if (TextUtils.isEmpty(url)) {
      LogUtils.e(TAG, "showSubjectBackground: imageUrl is empty");
      return;
    }
    loadImageHelper.startLoadBitmapTask(subjectBgIv, url, new IImageCallbackV2() {
      @Override
      public void onSuccess(ImageRequest imageRequest, Bitmap bitmap) {
        // The cover layer appears only after the background loads, and not if the activity is
        // finishing, so late callbacks don't touch a closing page.
        if (subjectBgCoverIv != null && !activity.isFinishing()) {
          subjectBgCoverIv.setVisibility(View.VISIBLE);
        }
      }

      @Override
      public void onFailure(ImageRequest imageRequest, Exception e) {
        LogUtils.e(TAG, "load subject background failure: ", e);
      }
    });
  }
}
