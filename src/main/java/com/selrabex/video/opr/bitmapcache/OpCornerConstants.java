/*
 * Holds the corner preview size in pixels; width and height are both read from the 16dp dimension
 * resource when the interface is first initialized.
 */
package com.selrabex.video.opr.bitmapcache;

import com.selrabex.video.R;
import com.selrabex.video.player.utils.OpResourceUtil;

public interface OpCornerConstants {
	public static final int CornerPrevWidth = OpResourceUtil.getDimen(R.dimen.dimen_16dp);
	public static final int CornerPrevHeight = OpResourceUtil.getDimen(R.dimen.dimen_16dp);
}
