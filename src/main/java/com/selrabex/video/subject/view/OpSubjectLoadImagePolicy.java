/*
 * Loads an epg item's poster into an image view through a chain of fallbacks. When the config
 * image is enabled and its URL is non-empty, that URL is loaded first; a failure or error falls
 * back to the CMS image for the given size, and a failure there, or an empty CMS URL, shows the
 * default drawable. The item, target view and size of each call are stored in fields that the
 * shared callbacks read later, so the callbacks act on whatever the latest call stored.
 * setLoadImageHelper must be called before loading.
 */
package com.selrabex.video.subject.view;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.exception.ImageProviderException;
import com.selrabex.video.data.model.CmsPictureSize;
import com.selrabex.video.data.model.OpEpg;
import com.selrabex.video.opr.widget.compat.OpCompatImageView;
import com.selrabex.video.utils.LoadImageHelper;
import com.selrabex.video.utils.LogUtils;
import com.selrabex.video.utils.OpImageUtils;

public class OpSubjectLoadImagePolicy {

  private final String TAG = "OpSubjectLoadImagePolicy";

  private OpEpg opEpg;
  private OpCompatImageView targetImageView;
  private CmsPictureSize cmsPictureSize;
  private LoadImageHelper loadImageHelper;

  public void setLoadImageHelper(LoadImageHelper loadImageHelper) {
    this.loadImageHelper = loadImageHelper;
  }

  public OpSubjectLoadImagePolicy() {
  }

  /**
   * @param isShowConfigImage 是否显示配置图片
   * @param configUrl 配置图片地址
   */
  public void loadPosterBoardImage(OpEpg opEpg, OpCompatImageView targetImageView,
      CmsPictureSize size, boolean isShowConfigImage, String configUrl) {
    // These are kept in fields because the callback fields take no such arguments, yet their
    // fallback calls loadCmsImage, which needs them.
    this.opEpg = opEpg;
    this.targetImageView = targetImageView;
    this.cmsPictureSize = size;
    // The config image is used only when the flag is set and the URL is non-empty; otherwise
    // loading goes straight to the CMS image.
    if (isShowConfigImage && !TextUtils.isEmpty(configUrl)) {
      // 如果配置项显示专题图片，优先显示专题图片
      if (loadImageHelper == null) {
        LogUtils.e(TAG, "loadImageHelper is null");
        return;
      }
      loadImageHelper.startLoadBitmapTask(targetImageView, configUrl, loadConfigImageCallback);
    } else {
      //不需要配置专题图，则直接加载CMS图片
      loadCmsImage();
    }
  }

  private void loadCmsImage() {
    // When the item has no URL for this size, the default drawable is set at once and no request
    // is made.
    String imageUrl = opEpg.getVideoImageUrl(cmsPictureSize);
    if (TextUtils.isEmpty(imageUrl)) {
      targetImageView.setImageDrawable(OpImageUtils.getDefaultItemDrawable());
    } else {
      loadImageHelper.startLoadBitmapTask(targetImageView, imageUrl, this.loadCmsImageCallback);
    }
  }

  private void setProgramImageDefaultDrawable() {
    targetImageView.setImageDrawable(OpImageUtils.getDefaultItemDrawable());
  }

  /**
   * Both failure paths of the config image fall back to the CMS image, while success only logs.
   * onError runs the interface's default handling before falling back.
   */
  private IImageCallbackV2 loadConfigImageCallback = new IImageCallbackV2() {
    @Override
    public void onSuccess(ImageRequest imageRequest, Bitmap bitmap) {
      LogUtils.i(TAG, "load config image url success");
    }

    @Override
    public void onFailure(ImageRequest imageRequest, Exception e) {
      LogUtils.i(TAG, "load config image url onFailure, load poster board");
      loadCmsImage();
    }

    @Override
    public void onError(ImageRequest imageRequest, ImageProviderException error) {
      super.onError(imageRequest, error);
      LogUtils.i(TAG, "load config image url onError, load poster board");
      loadCmsImage();
    }
  };

  /**
   * The last step of the chain: CMS image failures show the default drawable, with no further
   * fallback.
   */
  private IImageCallbackV2 loadCmsImageCallback = new IImageCallbackV2() {
    @Override
    public void onSuccess(ImageRequest imageRequest, Bitmap bitmap) {
      LogUtils.i(TAG, "load cms image url success");
    }

    @Override
    public void onFailure(ImageRequest imageRequest, Exception e) {
      LogUtils.i(TAG, "load cms image url onFailure, show default image");
      setProgramImageDefaultDrawable();
    }

    @Override
    public void onError(ImageRequest imageRequest, ImageProviderException error) {
      super.onError(imageRequest, error);
      LogUtils.i(TAG, "load cms image url onError, show default image");
      setProgramImageDefaultDrawable();
    }
  };
}
