/*
 * Full-page subject screen reached through the subject route. The parent class drives setup; this
 * subclass supplies only the layout and a horizontal list with images from
 * OpSubjectContentFactory. It posts a show pingback with "3" once the parent's onCreate has
 * finished.
 */
package com.selrabex.video.subject;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selrabex.video.R;
import com.selrabex.video.share.OpARouterPaths;
import com.selrabex.video.subject.view.IOpSubjectContent;
import com.selrabex.video.subject.view.OpSubjectContentFactory;
import com.selrabex.video.subject.view.OpSubjectStyle;

/**
 * 专题页
 */
@Route(path = OpARouterPaths.ACTIVITY_OPR_PLUGIN_SUBJECT)
public class OpSubjectActivity extends OpSubjectParentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the parent's setup is complete before the pingback is sent.
        OpSubjectPingBackHelper.postShowPingBack("3");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.scn_activity_plugin_subject;
    }

    @Override
    protected IOpSubjectContent createContentView() {
        // This page always uses the horizontal list with images; the windowed subject routes are
        // served by other activities.
        return OpSubjectContentFactory.createSubjectContent(OpSubjectStyle.PAGE_HORIZONTAL_LIST_IMAGE, this);
    }


}
