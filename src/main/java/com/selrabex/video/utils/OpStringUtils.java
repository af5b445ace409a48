/*
 * String helpers for blank checks, lenient integer parsing and shortening display text to a
 * 22-character limit. subString22 measures the visible text, using getRealString to strip HTML
 * tags when the text contains 'font'. When the text is too long, it builds a 19-character prefix
 * plus '...', keeping HTML styling or a trailing color span where present.
 */
package com.selrabex.video.utils;

import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.norlelor.video.widget.util.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OpStringUtils {
    /**
     * Whitespace-only strings count as empty.
     */
    public static boolean isTrimEmpty(String str) {
        return str == null || str.trim().equals("");
    }

    /**
     * Trims before parsing and returns 0 for null, non-numeric or out-of-range input. Example: '
     * 42 ' gives 42, while '4.2' and '3000000000' give 0.
     */
    public static int parseInt(String str) {
        if(str != null) {
            try {
                return Integer.parseInt(str.trim());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Empty input returns null. Text whose visible length is 22 or less comes back unchanged,
     * because subMessage stays empty.
     */
    public static CharSequence subString22(CharSequence message) {
        CharSequence subMessage = "";
        if (StringUtils.isEmpty(message)) {
            message = null;
        } else {
            String temp;
            if (!message.toString().contains("font")){
                temp = message.toString();
            } else {
                // Tags are stripped only for measuring, so '<font color=red>Hi</font>' counts as 2
                // characters.
                temp = getRealString(message.toString());
            }
            int len = temp.length();
            if (len > 22) {
                // Plain text that is not a SpannableString keeps this 19-character cut with
                // "..." appended.
                subMessage = new SpannableStringBuilder(message.subSequence(0, 19)).append("...");                                                                                //按照最大显示个数22 作为长度限制 ，超过即不完全显示
                if (message.toString().contains("font")) {                                                                                      //获取富文本
                    // Truncates the rendered HTML rather than the markup, so the 19 characters
                    // kept are visible ones and the spans on them are carried into the result.
                    Spanned spanned = Html.fromHtml(message.toString());
                    CharSequence tmp = spanned.subSequence(0, 19);
                    subMessage = new SpannableStringBuilder(tmp).append("...");                                  //富文本加入截取前的富文本内容，拼接...
                } else if (message instanceof SpannableString) {
                    SpannableString messageSS = (SpannableString) message;                                                      //非富文本,加入截取前的文本内容，拼接...
                    SpannableString spanP = new SpannableString("...");
                    // Looks for a color span in the first 22 characters. If the first one found
                    // ends at index 22 or later, the appended '...' gets that span's color.
                    ForegroundColorSpan[] link = messageSS.getSpans(0, 22, ForegroundColorSpan.class);
                    if (link.length != 0) {
                        int spanEnd = messageSS.getSpanEnd(link[0]);
                        if (spanEnd >= 22) {
                            spanP = new SpannableString("...");
                            spanP.setSpan(new ForegroundColorSpan(link[0].getForegroundColor()), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    // Example: a 30-character SpannableString becomes its first 19 characters plus
                    // '...', 22 in total, with spans on the kept part carried over.
                    CharSequence sub19 = message.subSequence(0, 19);
                    subMessage = new SpannableStringBuilder(sub19).append(spanP);
                }
            }
            
            if (!StringUtils.isEmpty(subMessage)) {
                LogUtils.d(" subMessage = ", subMessage);
                message = subMessage;
            }
        }
        return message;
    }

    private static String getRealString(String text) {
        // Non-greedy and DOTALL, so each tag is removed on its own even when it spans lines, e.g.
        // '<b>A</b>' gives 'A'.
        Pattern pattern = Pattern.compile("<.+?>", Pattern.DOTALL);
        Matcher matcher = pattern.matcher(text);
        return matcher.replaceAll("");
    }

    /**
     * True for a null array, no arguments, or when every element is null or empty. Whitespace
     * counts as content, e.g. ('', ' ') gives false while (null, '') gives true.
     */
    public static boolean isEmpty(String ...strs) {
        boolean empty = true;
        if(strs != null) {
            for (String str : strs) {
                if (str != null && !str.isEmpty()) {
                    empty = false;
                    break;
                }
            }
        }
        return empty;
    }
}
