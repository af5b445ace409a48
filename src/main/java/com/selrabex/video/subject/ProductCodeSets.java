package com.selrabex.video.subject;

import android.content.Context;
import android.text.TextUtils;

import com.selrabex.video.R;
import com.selrabex.video.utils.OpStringUtils;

/**
 * Static checks that classify product codes into base, VIP, pay and area groups.
 */
public class ProductCodeSets {
    /**
     * empty generally equals "".
     */
    public static String EMPTY_VALUE = "";
    /**
     * A code equal to this value is treated like an empty code by isBaseCode.
     */
    public static String VALUE_NO_ICON = "20001";
    /**
     * opr vip code in range [30001, 30100].
     */
    public static long VALUE_SCN_VIP_START = 30001L;
    public static long VALUE_SCN_VIP_END = 30100L;
    public static String VALUE_SCN_PAY = "50000";
    /**
     * NBA area code.
     */
    public static String VALUE_SCN_NBA_AREA = "";

    /**
     * FengHuang area code.
     */
    public static String VALUE_FENG_HUANG_AREA = "";

    /**
     * ManGuo area code.
     */
    public static String VALUE_SCN_MANG_GUO_AREA = "";

    /**
     * Tencent area code.
     */
    public static String VALUE_SCN_TENCENT_AREA = "";

    /**
     * Football area code.
     */
    public static String VALUE_SCN_FOOTBALL_AREA = "";

    /**
     * Other participating code.
     */
    public static String VALUE_SCN_OTHER = "";


    /**
     * whether basecode(empty or 20001)
     *
     * @param code code
     * @return true/false
     */

    public static boolean isBaseCode(String code) {
        // Null and empty codes both count as base codes.
        return TextUtils.isEmpty(code) || code.equals(VALUE_NO_ICON);
    }

    /**
     * is Opr vip code
     *
     * @param code String
     * @return true/false
     */
    public static boolean isOpVipCode(String code) {
        int codeInt = OpStringUtils.parseInt(code);
        return isOpVipCode(codeInt);
    }

    /**
     * @param code int
     * @return true if code lies in the opr vip range
     */
    public static boolean isOpVipCode(int code) {
        boolean result = false;
        // The int code is widened to long for the comparison, so no overflow can occur.
        if (code >= VALUE_SCN_VIP_START
                && code <= VALUE_SCN_VIP_END) {
            result = true;
        }
        return result;
    }

    /**
     * is pay product code.
     *
     * @param code String
     * @return true/false
     */
    public static boolean isPayCode(String code) {
        // Null-tolerant exact match against "50000"; whitespace or leading zeros do not match.
        return TextUtils.equals(VALUE_SCN_PAY, code);
    }

    /**
     * is nba area product code.
     *
     * @param code String
     * @return true/false
     */
    public static boolean isNBAArea(String code) {
        // A null or empty code never matches, whatever the area constant holds. The same rule
        // applies to the other area checks.
        return !TextUtils.isEmpty(code)
                && TextUtils.equals(VALUE_SCN_NBA_AREA, code);
    }

    /**
     * is Fenghuang area product code.
     *
     * @param code String
     * @return true/false
     */
    public static boolean isFengHuangArea(String code) {
        return !TextUtils.isEmpty(code)
                && TextUtils.equals(VALUE_FENG_HUANG_AREA, code);
    }

    /**
     * is ManGuo area product code.
     *
     * @param code String
     * @return true/false
     */
    public static boolean isMangGuoArea(String code) {
        return !TextUtils.isEmpty(code)
                && TextUtils.equals(VALUE_SCN_MANG_GUO_AREA, code);
    }

    /**
     * is Tencent area product code.
     *
     * @param code String
     * @return true/false
     */
    public static boolean isTencentArea(String code) {
        return !TextUtils.isEmpty(code)
                && TextUtils.equals(VALUE_SCN_TENCENT_AREA, code);
    }

    /**
     * is Football area product code.
     *
     * @param code String
     * @return true/false
     */
    public static boolean isFootballArea(String code) {
        return !TextUtils.isEmpty(code)
                && TextUtils.equals(VALUE_SCN_FOOTBALL_AREA, code);
    }

    /**
     * label for vip or pay codes, null otherwise
     */
    public static String getEpgVipString(Context context, String productCode) {
        // Base codes, and codes that are neither VIP nor pay, give null. The VIP range is checked
        // before the pay code.
        String epgVipString = null;
        if (!ProductCodeSets.isBaseCode(productCode)) {
            if (ProductCodeSets.isOpVipCode(productCode)) {
                epgVipString = context.getString(R.string.scn_detail_epg_VIP);
            } else if (ProductCodeSets.isPayCode(productCode)) {
                epgVipString = context.getString(R.string.scn_detail_epg_PAY);
            }
        }
        return epgVipString;
    }
}
