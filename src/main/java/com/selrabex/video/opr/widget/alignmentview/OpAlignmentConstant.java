/*
 * Character tests used when breaking text into lines, plus a width helper. Each test is a linear
 * indexOf over a fixed string, so a character counts only if it appears in that exact string; any
 * other character makes every test return false.
 */
package com.selrabex.video.opr.widget.alignmentview;

import android.text.TextPaint;

/**
 * 对齐排版用的常量与工具：标点分类和字符串宽度
 */
public class OpAlignmentConstant {
    // 左标点（开始符号），不能出现在行尾
    private static final String LEFT_PUNCTUATION = "（《“‘【「『〔〈([{";
    // 右标点（结束符号），不能出现在行首
    private static final String RIGHT_PUNCTUATION = "）》”’】」』〕〉)]}";
    // 半角标点
    private static final String HALF_PUNCTUATION = ",.!?;:'\"-/~";
    // 全角标点
    private static final String PUNCTUATION = "，。！？；：、…—·～";

    public static float getWidthOfString(String str, TextPaint paint) {
        // The width comes from the given paint, so the result changes with its text size and
        // typeface.
        return paint.measureText(str);
    }

    public static boolean isLeftPunctuation(char c) {
        return LEFT_PUNCTUATION.indexOf(c) >= 0;
    }

    public static boolean isRightPunctuation(char c) {
        return RIGHT_PUNCTUATION.indexOf(c) >= 0;
    }

    public static boolean isHalfPunctuation(char c) {
        return HALF_PUNCTUATION.indexOf(c) >= 0;
    }

    public static boolean isPunctuation(char c) {
        return PUNCTUATION.indexOf(c) >= 0;
    }
}
