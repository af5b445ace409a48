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
   * Styles 1 to 3 pick a layout. Any other value logs an error and falls back to the horizontal
   * image content, so this never returns null.
   */
  public static IOpSubjectContent createSubjectContent(int subjectStyle, Activity activity) {
    IOpSubjectContent subjectContent = null;
    switch (subjectStyle) {
      case 1:
        subjectContent = new OpSubjectHorImageContent(activity);
        break;
      case 2:
        // Styles 2 and 3 build the same vertical list content and differ only in the item style
        // passed through the config.
        subjectContent = createWindowVerticalListContent(activity, 100);
        break;
      case 3:
        subjectContent = createWindowVerticalListContent(activity, 101);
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
