/*
 * Route paths that ARouter uses to find screens. A screen registers under a path with @Route, as
 * OpSubjectActivity does with the subject path, and ActionRouterHelper navigates by the same
 * constants. Every path starts with the "/opr/plugin" prefix.
 */
package com.selrabex.video.share;

/**
 * 路由定义地址
 */
public interface OpARouterPaths {
    String GROUP_OPR_PLUGIN = "/opr/plugin";
    /**
     * 详情页面
     */
    String ACTIVITY_OPR_PLUGIN_DETAIL = "/opr/plugin/detail";

    /**
     * 专题页面
     */
    String ACTIVITY_OPR_PLUGIN_SUBJECT = "/opr/plugin/subject";
    String ACTIVITY_OPR_PLUGIN_SUBJECT_WINDOWS_IMAGE = "/opr/plugin/windowSubject/image";
    String ACTIVITY_OPR_PLUGIN_SUBJECT_WINDOWS_NO_IMAGE = "/opr/plugin/windowSubject/noimage";

    /**
     * 专辑列表页面
     */
    String ACTIVITY_OPR_PLUGIN_ALBUMLIST = "/opr/plugin/albumlist";

}
