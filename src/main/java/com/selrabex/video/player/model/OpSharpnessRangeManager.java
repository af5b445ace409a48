/*
 * Static registry of the supported sharpness levels, built lazily as sequences 1, 2 and 3 in that
 * order, each with a display name read from string resources. OpPlaySharpnessManager uses it to
 * label entries, reject unknown sequences and pick a default, and the list order sets which level
 * the default prefers.
 */
package com.selrabex.video.player.model;

import com.selrabex.video.R;
import com.selrabex.video.player.utils.OpResourceUtil;
import com.selrabex.video.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class OpSharpnessRangeManager {
    private static List<OpSharpnessRangeMode> mOrderRangeModeList;

    private static final int SCN_SHARPNESS_SD = 1;

    private static final int SCN_SHARPNESS_HD = 2;

    private static final int SCN_SHARPNESS_4K = 3;

    /**
     * Calls getBitRangeModeList first so the list exists before the loop. An unknown sequence
     * returns an empty string.
     */
    public static String getBitRateName(int movieSequence) {
        String bitRateName = "";
        getBitRangeModeList();
        for (int index = 0; index < mOrderRangeModeList.size(); index++) {
            OpSharpnessRangeMode _range = mOrderRangeModeList.get(index);
            if (movieSequence == _range.getMovieSequence()) {
                bitRateName = _range.getBitRateName();
                break;
            }
        }
        return bitRateName;
    }

    public static List<OpSharpnessRangeMode> getBitRangeModeList() {
        // The list is rebuilt whenever it is empty, not only on the first call.
        if (ListUtils.isEmpty(mOrderRangeModeList)) {
            initRangeModeList();
        }
        return mOrderRangeModeList;
    }

    private static void initRangeModeList() {
        mOrderRangeModeList = new ArrayList<>();
        mOrderRangeModeList.add(new OpSharpnessRangeMode(SCN_SHARPNESS_SD, OpResourceUtil.getStr(R.string.scn_sharapness_sd_name)));
        mOrderRangeModeList.add(new OpSharpnessRangeMode(SCN_SHARPNESS_HD, OpResourceUtil.getStr(R.string.scn_sharapness_hd_name)));
        mOrderRangeModeList.add(new OpSharpnessRangeMode(SCN_SHARPNESS_4K, OpResourceUtil.getStr(R.string.scn_sharapness_4K_name)));
    }


    /**
     * Checks the constants directly instead of the list, so the list does not need to be built
     * first.
     */
    public static boolean isOpSharpnessAvailable(int Movie_Sequence) {

        if (Movie_Sequence == SCN_SHARPNESS_SD
                || Movie_Sequence == SCN_SHARPNESS_HD
                || Movie_Sequence == SCN_SHARPNESS_4K) {
            return true;
        } else {
            return false;
        }
    }
}
