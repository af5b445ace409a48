/*
 * Holds the player's debug switches and property keys, plus a fixed sample stream. Each getter
 * reads its system property only when allowDebug passes; otherwise it returns a fixed default,
 * which is -1 for seek values and false for flags. allowDebug returns false, so callers get these
 * defaults. getDebugPlayUrlModeList builds three quality entries that all point at the one URL
 * from getDebugUrl.
 */
package com.selrabex.video.player.utils;

import com.selrabex.video.data.model.PlayUrlModel;
import com.selrabex.video.utils.SysPropUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 调试工具类
 */
public class OpDebugUtils {
    public static final String PLAYER_TAKE_TIME = "OpPlayer/Time";
    //生产环境配置为false
    public static final boolean IS_DEBUG = false;
    //调试模式下强制修改成有效的授权，便于调试
    public static final String PROP_SCN_DEBUG_AUTH_CHECK = "scn.debug.auth.check";
    //调试模式下区域外调试
    public static final String PROP_SCN_DEBUG_OUTSIDE_REGION = "scn.debug.ouside.region";
    //调试模式下不使用本地服务
    public static final String PROP_SCN_DEBUG_NOT_LOCALSERVER = "scn.debug.not.localserver";
    //调试模式下快进短步长
    public static final String PROP_SCN_SEEK_STEP_SHORT = "scn.seekstep.short";
    //调试模式下快进长步长
    public static final String PROP_SCN_SEEK_STEP_LONG = "scn.seekstep.long";
    //调试模式下快进步进阈值
    public static final String PROP_SCN_SEEK_CHANGE_THRESHOLD = "scn.seek.threshold";
    //调试模式下快进最小时间间隔
    public static final String PROP_SCN_SEEK_STEP_DELAY = "scn.step.delay";
    //调试模式下强制支持AI识别
    public static final String PROP_SCN_SUPPORT_AI_REC = "scn.debug.support.ai.rec";
    //调试模式下使用本地静态截屏图片以进行AI识别
    public static final boolean DEBUG_AI_RECOGNIT_SCREENSHOT_LOCAL = false;

    //调试模式下CIS测试环境，默认正式环境=false
    public static final String PROP_SCN_CIS_TEST_ENV = "cis.test.env";

    //显示当前播放源
    public static final boolean DEBUG_VIDEO_SOURCE_SHOW = false;

    /**
     * This is the single gate for every property getter below, so changing it turns on all
     * property overrides together.
     */
    private static boolean allowDebug() {
        return false;
    }

    /**
     * -1 comes back both when the gate is closed and as the default passed to the property read.
     */
    public static int getSeekStepShort() {
        return allowDebug() ? SysPropUtils.getInt(PROP_SCN_SEEK_STEP_SHORT, -1) : -1;
    }

    public static int getSeekStepLong() {
        return allowDebug() ? SysPropUtils.getInt(PROP_SCN_SEEK_STEP_LONG, -1) : -1;
    }

    public static int getSeekThreshold() {
        return allowDebug() ? SysPropUtils.getInt(PROP_SCN_SEEK_CHANGE_THRESHOLD, -1) : -1;
    }

    public static int getSeekStepDelay() {
        return allowDebug() ? SysPropUtils.getInt(PROP_SCN_SEEK_STEP_DELAY, -1) : -1;
    }

    /**
     * The && short-circuits, so the property is not read unless the gate is open.
     */
    public static boolean getDebugAuthCheck() {
        return allowDebug() && SysPropUtils.getBoolean(PROP_SCN_DEBUG_AUTH_CHECK, false);
    }

    public static boolean getDebugOutsideRegion() {
        return allowDebug() && SysPropUtils.getBoolean(PROP_SCN_DEBUG_OUTSIDE_REGION, false);
    }

    public static String getDebugUrl() {
        return "http://203.0.113.31/cdn-out.example/tslive/c214_scc_20190618_zg1qrd4w_original_r10/sctvgg_4000_REAL0000000000875592?fileseq=315213233&startoffset=264108980&endoffset=266602424&index=0&srchost=www.example&isSuma=1&hlsSessionID=596165566447567218&wsiphost=local&wsrid_tag=5df0dc8c_PSsxlfwt3ix43_4194-48986";
    }

    /**
     * Builds a new list on each call, with entries in the order 4K, 高清, 流畅, carrying ranks 3, 2, 1
     * and the values 8000, 4000, 2000.
     */
    public static List<PlayUrlModel> getDebugPlayUrlModeList() {
        List<PlayUrlModel> playUrlModelList = new ArrayList<>();
        PlayUrlModel playUrlModel_4K = new PlayUrlModel("001", "001", "Movie", "8000", "4K", 3, getDebugUrl());
        PlayUrlModel playUrlModel_HD = new PlayUrlModel("004", "004", "Movie", "4000", "高清", 2, getDebugUrl());
        PlayUrlModel playUrlModel_SD = new PlayUrlModel("005", "005", "Movie", "2000", "流畅", 1, getDebugUrl());
        playUrlModelList.add(playUrlModel_4K);
        playUrlModelList.add(playUrlModel_HD);
        playUrlModelList.add(playUrlModel_SD);
        return playUrlModelList;
    }

    public static boolean notUseLocalServer() {
        return allowDebug() && SysPropUtils.getBoolean(PROP_SCN_DEBUG_NOT_LOCALSERVER, false);
    }

    public static boolean isCisTestEnv() {
        // Any exception from the property read is printed and turned into false, so a failed read
        // means the test environment is off.
        try {
            return allowDebug() ? SysPropUtils.getBoolean(PROP_SCN_CIS_TEST_ENV, false) : false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isSupportAiRec() {
        return allowDebug() && SysPropUtils.getBoolean(PROP_SCN_SUPPORT_AI_REC, false);
    }
}
