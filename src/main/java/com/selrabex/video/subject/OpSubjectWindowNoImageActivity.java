/*
 * Shares its layout with the image variant; only the content style constant and the show block
 * value differ.
 */
package com.selrabex.video.subject;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selrabex.video.R;
import com.selrabex.video.share.OpARouterPaths;
import com.selrabex.video.subject.view.OpSubjectStyle;

/**
 * Router entry for the no-image variant, which uses the no-image content style and show block "2".
 */
@Route(path = OpARouterPaths.ACTIVITY_OPR_PLUGIN_SUBJECT_WINDOWS_NO_IMAGE)
public class OpSubjectWindowNoImageActivity extends OpSubjectWindowActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Posted after super.onCreate has finished creating content and starting the subject load,
        // and sent once per creation of this activity.
        super.onCreate(savedInstanceState);
        //page show
        OpSubjectPingBackHelper.postShowPingBack("2");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.scn_activity_subject_window_vertical_list;
    }

    @Override
    protected int getSubjectStyle() {
        return OpSubjectStyle.PAGE_WINDOW_VERTICAL_LIST_NO_IMAGE;
    }

}
