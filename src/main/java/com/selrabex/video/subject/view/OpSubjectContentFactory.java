package com.selrabex.video.subject.view;

import android.app.Activity;

import com.selrabex.video.subject.OpSubjectStyleConfig;
import com.selrabex.video.utils.LogUtils;

/**
 * 专题样式
 */
public class OpSubjectContentFactory {
  private static final String TAG = "OpSubjectContentFactory";

  /**
   * The three page styles pick a layout. Any other value logs an error and falls back to the horizontal
   * image content, so this never returns null.
   */
  public static IOpSubjectContent createSubjectContent(int subjectStyle, Activity activity) {
    IOpSubjectContent subjectContent = null;
    switch (subjectStyle) {
      case OpSubjectStyle.PAGE_HORIZONTAL_LIST_IMAGE:
        subjectContent = new OpSubjectHorImageContent(activity);
        break;
      case OpSubjectStyle.PAGE_WINDOW_VERTICAL_LIST_IMAGE:
        // The two window styles build the same vertical list content and differ only in the item style
        // passed through the config.
        subjectContent = createWindowVerticalListContent(activity, OpSubjectStyle.ITEM_HAVE_IMAGE);
        break;
      case OpSubjectStyle.PAGE_WINDOW_VERTICAL_LIST_NO_IMAGE:
        subjectContent = createWindowVerticalListContent(activity, OpSubjectStyle.ITEM_NO_IMAGE);
        break;
      default:
        LogUtils.e(TAG, "invalid subjectStyle; subjectStyle=", subjectStyle);
        break;
    }
    if (subjectContent == null) {
      LogUtils.i(TAG, "subjectContent is null,set OpSubjectHorImageContent");
      subjectContent = new OpSubjectHorImageContent(activity);
    }
    return subjectContent;
  }

  private static OpSubjectWindowVerticalListContent createWindowVerticalListContent(
      Activity activity,
      int subjectItemType) {
    OpSubjectStyleConfig config = new OpSubjectStyleConfig();
    config.setItemStyle(subjectItemType);
    return new OpSubjectWindowVerticalListContent(activity, config);
  }
}
