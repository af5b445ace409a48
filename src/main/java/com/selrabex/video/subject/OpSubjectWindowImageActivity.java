/*
 * Router entry for the image variant of the window page. It uses the vertical list layout and the
 * image content style, and reports a page show with block "1" once the page is created.
 */
package com.selrabex.video.subject;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selrabex.video.R;
import com.selrabex.video.share.OpARouterPaths;
import com.selrabex.video.subject.view.OpSubjectStyle;

@Route(path = OpARouterPaths.ACTIVITY_OPR_PLUGIN_SUBJECT_WINDOWS_IMAGE)
public class OpSubjectWindowImageActivity extends OpSubjectWindowActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The show event is posted after super.onCreate, when the layout, content and subject
        // request have already been set up.
        super.onCreate(savedInstanceState);
        //page show
        OpSubjectPingBackHelper.postShowPingBack("1");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.scn_activity_subject_window_vertical_list;
    }

    @Override
    protected int getSubjectStyle() {
        return OpSubjectStyle.PAGE_WINDOW_VERTICAL_LIST_IMAGE;
    }

}
