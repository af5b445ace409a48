/*
 * Only the single-argument constructor exists, so this view can be created in code but not
 * inflated from XML, which needs a (Context, AttributeSet) constructor.
 */
package com.selrabex.video.player.view;

import android.content.Context;

import com.selrabex.video.opr.widget.compat.OpCompatTextView;

/**
 * 菜单条目里的文字控件（清晰度名称），由调用方设置单行与省略方式
 */
public class OpMarqueeTextView extends OpCompatTextView {

    public OpMarqueeTextView(Context context) {
        super(context);
    }
}
