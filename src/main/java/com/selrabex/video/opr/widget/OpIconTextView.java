/*
 * Draws the view's text itself rather than through TextView. It breaks the text into lines by
 * measured character width and reports where an icon should go after the last visible line. onDraw
 * works out the valid area, which is the view size minus view and background padding, and rebuilds
 * the cached LinePar list with getLineParList only when the text, width or size changes.
 * getLineParList adds up rounded-up glyph widths and closes a line at a newline or when the width
 * is reached, moving left and right punctuation between lines. drawText centers the block
 * vertically, draws up to mMaxLine lines, may ellipsize the last one, and passes the icon's
 * position to the OpDrawCompleteListener when the icon is enabled.
 */
package com.selrabex.video.opr.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.selrabex.video.R;
import com.selrabex.video.opr.widget.alignmentview.OpAlignmentConstant;
import com.selrabex.video.opr.widget.compat.OpCompatTextView;
import com.selrabex.video.utils.OpStringUtils;

import java.util.ArrayList;

/**
 * This view is text view with icon in last line
 */

public class OpIconTextView extends OpCompatTextView {

    private Context mContext = null;

    public TextPaint mPaint = null;

    /**
     * onDraw sets these to the view's width and height and then reduces them by view and
     * background padding to the area text may occupy; getLineParList and drawText read the reduced
     * values.
     */
    private int mTextWidth = 0;
    private int mTextHeight = 0;

    private String mText = "";
    private float mLineSpace = 0;

    private float mTextSize = 0;
    /**
     * The text size truncated to an int; drawText uses it as the height of every line and as the
     * step between baselines.
     */
    private int mFontHeight = 0;
    private int mPaddingLeft = 0;
    private int mPaddingRight = 0;
    private int mPaddingTop = 0;
    private int mPaddingBottom = 0;
    /**
     * Line list cached across draws; mOldText, mOldTextWidth and mOldTextSize hold the values it
     * was built from, so onDraw can skip rebuilding.
     */
    private ArrayList<LinePar> tempLineArray = null;
    private String mOldText = "";
    private int mOldTextWidth = 0;
    private float mOldTextSize = 0;
    /**
     * Upper limit on drawn lines, default 3; it is also the number of lines assumed for vertical
     * placement when mTextAlign is 1.
     */
    private int mMaxLine = 3;

    private Rect mBackGroundRect = null;
    private float mOffsetX = 0;
    private float mOffsetY = 0;

    /**
     * Used both as the room needed after the last line and as the icon's height when its top is
     * computed.
     */
    private int mIconWidth = 0;
    private boolean mIconEnable = false;

    private float mTextAlign = 0;
    private Typeface mTypeface;
    OpDrawCompleteListener mDrawCompleteListener = null;

    private final String TAG = "IconTextView@" + Integer.toHexString(hashCode());

    /**
     * One laid-out line: mStart and mEnd are inclusive indexes into the trimmed text, mLineCount
     * is the 1-based line number, and mWordSpaceOffset is the gap between the line's measured
     * width and the valid width, divided by (mEnd - mStart).
     */
    private static class LinePar {
        private int mStart;   //line start index
        private int mEnd;     //line end index
        private int mLineCount;     //number line
        private float mWordSpaceOffset; //spacing offset between words

        public void setStart(int start) {
            mStart = start;
        }

        public void setEnd(int end) {
            mEnd = end;
        }

        public void setLineCount(int lineCount) {
            mLineCount = lineCount;
        }

        public void setWordSpaceOffset(float offset) {
            mWordSpaceOffset = offset;
        }

        public int getStart() {
            return mStart;
        }

        public int getEnd() {
            return mEnd;
        }

        public int getLineCount() {
            return mLineCount;
        }

        public float getWordSpaceOffset() {
            return mWordSpaceOffset;
        }
    }

    public OpIconTextView(Context context) {
        this(context, null);
    }

    public OpIconTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Fields without initializers keep what the super constructor set, so a typeface applied
     * during super() survives in mTypeface even though mPaint did not exist yet; it is applied here,
     * otherwise monospace is used.
     */
    public OpIconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.scn_icon_text);

        if (typedArray != null) {
            mContext = context;
            mPaint = new TextPaint();
            if (mTypeface != null) {
                mPaint.setTypeface(mTypeface);
            } else {
                mPaint.setTypeface(Typeface.MONOSPACE);
            }
            mPaint.setAntiAlias(true);
            // max_line defaults to 3 and text_align to 0; drawText gives text_align special
            // handling only for the value 1.
            mMaxLine = typedArray.getInteger(R.styleable.scn_icon_text_max_line, 3);
            mLineSpace = typedArray.getDimension(R.styleable.scn_icon_text_line_space, 0);
            mTextAlign = typedArray.getInteger(R.styleable.scn_icon_text_text_align, 0);
            typedArray.recycle();
        }
    }

    @Override
    public void setTypeface(Typeface type) {
        mTypeface = type;
        if (mPaint != null) {
            mPaint.setTypeface(type);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Trimming means leading and trailing whitespace, newlines included, is never laid out,
        // and every index in the line list refers to this trimmed string; super.onDraw is not
        // called, so TextView does not draw the text itself.
        mText = getText().toString().trim();
        mBackGroundRect = getBgDrawablePaddings(getBackground());
        // Empty text returns before any drawing, so the listener is not called for that frame.
        if (OpStringUtils.isEmpty(mText)) {
            return;
        }
        mTextSize = getTextSize();
        mFontHeight = (int) mTextSize;
        mTextWidth = getWidth();
        mTextHeight = getHeight();
        mPaddingRight = getPaddingRight() + mBackGroundRect.right;
        mPaddingBottom = getPaddingBottom() + mBackGroundRect.bottom;
        mPaddingLeft = getPaddingLeft() + mBackGroundRect.left;
        mPaddingTop = getPaddingTop() + mBackGroundRect.top;

        mTextWidth = mTextWidth - mPaddingLeft - mPaddingRight;     // calculate Text Valid width
        mTextHeight = mTextHeight - mPaddingTop - mPaddingBottom;   // Calculate text valid high

        //Initializes the TextPaint color and font size
        mPaint.setTextSize(mTextSize);
        mPaint.setColor(getCurrentTextColor());

        // The line list is rebuilt only when the trimmed text, the valid width or the text size
        // changes.
        if(!mOldText.equals(mText) || mOldTextWidth != mTextWidth || mOldTextSize != mTextSize){
            tempLineArray = getLineParList(mText);      //get line list
        }
        drawText(tempLineArray, mText, canvas);
        // Stored after drawing so the next onDraw compares against the values this list was built
        // from.
        mOldText = mText;
        mOldTextWidth = mTextWidth;
        mOldTextSize = mTextSize;
    }

    /**
     * This setter, setMaxLineIs, setLineSpaceIs and setIconEnable only take effect in drawText at
     * the next draw; none of them requests a redraw or forces a line rebuild, since line breaking
     * does not read these values.
     */
    public void setIconWidth(int iconWidth) {
        mIconWidth = iconWidth;
    }

    public void setMaxLineIs(int maxLine) {
        mMaxLine = maxLine;
    }

    public void setLineSpaceIs(int lineSpace) {
        mLineSpace = lineSpace;
    }

    public void setIconEnable(boolean iconEnable) {
        mIconEnable = iconEnable;
    }

    /**
     * Get the margin of the bgDrawable.
     */
    private Rect getBgDrawablePaddings(Drawable d) {
        Rect bgDrawablePaddings = new Rect();
        if (d != null) {
            d.getPadding(bgDrawablePaddings);
        }
        return bgDrawablePaddings;
    }

    /**
     * Splits text into LinePar entries; when the running width reaches mTextWidth, the line
     * usually closes at the character before the one that overflowed, and the loop's i++ after the
     * decrement makes that character start the next line; returns null for null or empty text.
     */
    private ArrayList<LinePar> getLineParList(String text) {
        String tempStr;
        char tempChar;
        int tempStart = 0;
        ArrayList<LinePar> tempLineArray = null;

        if (text != null && !text.isEmpty()) {
            int tempLineWidth = 0;
            float tempWordSpaceOffset = 0;
            int tempLineCount = 0;
            tempLineArray = new ArrayList<LinePar>();
            for (int i = 0; i < text.length(); i++) {
                tempChar = text.charAt(i);
                tempStr = String.valueOf(tempChar);

                float tempWidth = 0;
                if (tempStr != null && !tempStr.isEmpty()) {
                    tempWidth = OpAlignmentConstant.getWidthOfString(tempStr, mPaint);
                }

                // A newline closes the line with its own index as the inclusive end; a newline at
                // the very start of a line is measured like an ordinary character instead.
                if (tempChar == '\n' && tempStart != i) {              // encounter line Break
                    tempLineCount++;
                    addLinePar(tempStart, i, tempLineCount, 0, tempLineArray);
                    if(i == text.length() -1){
                        return tempLineArray ;
                    }else{
                        tempStart = i + 1;
                        tempLineWidth = 0;
                    }
                } else {
                    tempLineWidth += Math.ceil(tempWidth);

                    // Example: with mTextWidth 100 and characters 10 wide, the tenth character
                    // brings the width to exactly 100 and triggers the break.
                    if (tempLineWidth >= mTextWidth) {   // whether text fills the whole line
                        tempLineCount++;
                        // An overflowing left punctuation mark is pushed to the next line so it
                        // stays with the character after it.
                        if (OpAlignmentConstant.isLeftPunctuation(tempChar) && i > tempStart) {  // left punctuation
                            i--;
                            tempWordSpaceOffset = (float) (tempLineWidth - Math.ceil(tempWidth) - mTextWidth) / (i - tempStart);
                            addLinePar(tempStart, i, tempLineCount, tempWordSpaceOffset, tempLineArray);
                        } else if (OpAlignmentConstant.isRightPunctuation(tempChar)) {    // right punctuation
                            // As the last character, a right punctuation mark normally ends up on
                            // a line of its own: the line closes before it, i is then not the last
                            // index, and the loop revisits it so the final-character branch adds
                            // it.
                            if (i == text.length() - 1) {
                                if (i > tempStart) {
                                    i--;
                                }
                                addLinePar(tempStart, i, tempLineCount, 0, tempLineArray);
                            } else {   // Current contains punctuation is not the last one need to deal with other symbols
                                // Otherwise the right punctuation mark stays on this line even
                                // though it overflows, and the character after it decides whether
                                // more goes with it.
                                tempChar = text.charAt(i + 1);
                                if (OpAlignmentConstant.isHalfPunctuation(tempChar) || OpAlignmentConstant.isPunctuation(tempChar)) {     // next char is a punctuation mark
                                    if (OpAlignmentConstant.isLeftPunctuation(tempChar)) {
                                        tempWordSpaceOffset = (float) (tempLineWidth - mTextWidth) / (i - tempStart);
                                        addLinePar(tempStart, i, tempLineCount, tempWordSpaceOffset, tempLineArray);
                                    } else {     // keep the next punctuation mark on this line
                                        tempStr = String.valueOf(tempChar);
                                        float tempNextWidth = 0;
                                        if (tempStr != null && !tempStr.isEmpty()) {
                                            tempNextWidth = OpAlignmentConstant.getWidthOfString(tempStr, mPaint);
                                        }

                                        i++;
                                        tempWordSpaceOffset = (float) (tempLineWidth + Math.ceil(tempNextWidth) - mTextWidth) / (i - tempStart);
                                        addLinePar(tempStart, i, tempLineCount, tempWordSpaceOffset, tempLineArray);
                                    }
                                } else {   // next char is not a punctuation mark
                                    tempWordSpaceOffset = (float) (tempLineWidth - mTextWidth) / (i - tempStart);
                                    addLinePar(tempStart, i, tempLineCount, tempWordSpaceOffset, tempLineArray);
                                }
                            }
                        } else if (OpAlignmentConstant.isHalfPunctuation(tempChar) || OpAlignmentConstant.isPunctuation(tempChar)) {    // punctuation marks
                            // Other punctuation stays at the end of the overflowing line instead
                            // of starting the next one.
                            tempWordSpaceOffset = (float) (tempLineWidth - mTextWidth) / (i - tempStart);
                            addLinePar(tempStart, i, tempLineCount, tempWordSpaceOffset, tempLineArray);
                        } else if (i >= 1) {     // current char is not a punctuation mark
                            tempChar = text.charAt(i - 1);
                            // If the character before the overflow is a left punctuation mark, it
                            // and the current character both move to the next line so the mark is
                            // not left at a line end, and both widths leave the offset.
                            if (OpAlignmentConstant.isLeftPunctuation(tempChar) && i - 2 >= tempStart) {
                                tempStr = String.valueOf(tempChar);
                                float tempWidthTwo = 0;
                                if (tempStr != null && !tempStr.isEmpty()) {
                                    tempWidthTwo = OpAlignmentConstant.getWidthOfString(tempStr, mPaint);
                                }
                                i = i - 2;
                                tempWordSpaceOffset = (float) (tempLineWidth - Math.ceil(tempWidth) - Math.ceil(tempWidthTwo) - mTextWidth) / (i - tempStart);
                                addLinePar(tempStart, i, tempLineCount, tempWordSpaceOffset, tempLineArray);
                            } else if (i > tempStart) {
                                i--;
                                // Worked example from above: i goes from 9 to 8 with tempStart 0,
                                // so nine characters fill 90 and the offset is (100 - 10 - 100) /
                                // 8 = -1.25.
                                tempWordSpaceOffset = (float) (tempLineWidth - Math.ceil(tempWidth) - mTextWidth) / (i - tempStart);
                                addLinePar(tempStart, i, tempLineCount, tempWordSpaceOffset, tempLineArray);
                            } else {
                                // A single character at least as wide as the valid width gets a
                                // line of its own with offset 0, so the loop still advances.
                                addLinePar(tempStart, i, tempLineCount, 0, tempLineArray);
                            }
                        }

                        // After a break, i is the last index of the closed line, and the next line
                        // starts at i + 1, which may be a character handed back above.
                        if (i == text.length() - 1) {
                            return tempLineArray;
                        } else {
                            tempStart = i + 1;
                            tempLineWidth = 0;
                        }
                    } else {
                        if (i == text.length() - 1) {  // Last characters (without punctuation marks)
                            tempLineCount++;
                            addLinePar(tempStart, i, tempLineCount, 0, tempLineArray);
                            return tempLineArray;
                        }
                    }
                }

            }
        }
        return tempLineArray;
    }

    /**
     * Add one line and init the property of line.
     *
     * @param start           line start
     * @param end             line end
     */
    private void addLinePar(int start, int end, int lineCount, float wordSpaceOffset, ArrayList<LinePar> lineList) {
        if (lineList != null) {
            LinePar linePar = new LinePar();
            linePar.setLineCount(lineCount);    // set line number
            linePar.setStart(start);      // set line start
            linePar.setEnd(end);        // set line end
            linePar.setWordSpaceOffset(wordSpaceOffset);    // set spacing offset between words
            lineList.add(linePar);
        }
    }

    /**
     * Draws each line as one string at x = mPaddingLeft; the listener must be set before drawing
     * with the icon enabled, because it is called without a null check, and the word offset only
     * corrects the measured width used to place the icon, not the character spacing on screen.
     */
    private void drawText(ArrayList<LinePar> tempLineArray, String text, Canvas canvas) {
        if (tempLineArray != null && canvas != null && text != null && !text.equals("")) {
            int lineNum;
            int start;
            int end;
            float spaceOffset;
            int lineCount;
            int lineTotalNum = tempLineArray.size();
            String lastLineWords;
            float lastLineWidth;
            float lastLineWordsOffsets;
            float allSpaceOffset;
            float lineWidth = 0;
            String allLineStr = "";
            float topOffset = 0;

            if (lineTotalNum > mMaxLine) {
                lineTotalNum = mMaxLine;
            }

            // get last line's word with offset
            lastLineWords = text.substring(tempLineArray.get(lineTotalNum - 1).getStart(), tempLineArray.get(lineTotalNum - 1).getEnd() + 1);
            // Subtracting offset × (end - start) brings a full line's width close to mTextWidth:
            // measured 90 with offset -1.25 over 8 gaps gives 90 + 10 = 100.
            lastLineWordsOffsets = -tempLineArray.get(lineTotalNum - 1).getWordSpaceOffset()
                    * (tempLineArray.get(lineTotalNum - 1).getEnd() - tempLineArray.get(lineTotalNum - 1).getStart());
            lastLineWidth = OpAlignmentConstant.getWidthOfString(lastLineWords, mPaint) + lastLineWordsOffsets;

            //Calculate the top
            topOffset = (mTextHeight - mFontHeight * lineTotalNum - lineTotalNum * mLineSpace) / 2;
            // Example: height 120 with three lines of 30 and line space 5 gives (120 - 90 - 15) /
            // 2 = 7.5; if the icon does not fit after the last line and another line is allowed,
            // the icon gets its own line, so one more line is centered.
            if (mIconEnable && (mIconWidth + lastLineWidth) > mTextWidth && lineTotalNum != mMaxLine) {
                topOffset = (mTextHeight - (lineTotalNum + 1) * mFontHeight - (lineTotalNum + 1) * mLineSpace) / 2;
            }

            // Alignment 1 centers a block of mMaxLine lines whatever the real count, so fewer
            // lines sit at the top of that block.
            if (mTextAlign == 1) {
                topOffset = (mTextHeight - mMaxLine * mFontHeight - mMaxLine * mLineSpace) / 2;
            }

            //draw text
            for (lineNum = 0; lineNum < lineTotalNum; lineNum++) {
                LinePar linePar = tempLineArray.get(lineNum);
                start = linePar.getStart();   // get line start
                end = linePar.getEnd();     // get line end
                spaceOffset = linePar.getWordSpaceOffset();
                lineCount = linePar.getLineCount();
                // Skips any entry whose range falls outside the text, so substring cannot throw.
                if (start <= end && end <= text.length() - 1) {  // get text need to drawing for per line
                    allLineStr = text.substring(start, end + 1);
                    allSpaceOffset = -spaceOffset * (end - start);
                    lineWidth = OpAlignmentConstant.getWidthOfString(allLineStr, mPaint) + allSpaceOffset;     // create per line width

                    mOffsetY = mFontHeight * lineCount + (lineCount - 1) * mLineSpace + mPaddingTop + topOffset;   // the offsets of text top
                    mOffsetX = mPaddingLeft + 0;   // the offsets of text left

                    // Stored line numbers are 1-based and consecutive, so this matches only the
                    // last drawn line.
                    if (lineCount == lineTotalNum) {
                        if (mIconEnable) {
                            // The icon fits after the text, so it goes at the line's right end,
                            // with its top moved down by (mFontHeight - mIconWidth) within the
                            // line.
                            if (mIconWidth + lineWidth <= mTextWidth) {
                                float marginLeft = lineWidth + mPaddingLeft;
                                float marginTop = (lineCount - 1) * mFontHeight + lineCount * mLineSpace + mPaddingTop + topOffset + (mFontHeight - mIconWidth);
                                mDrawCompleteListener.onDrawComplete((int) marginLeft, (int) marginTop);
                            } else if (lineCount < mMaxLine) {
                                float marginLeft = mOffsetX;
                                float marginTop = (lineCount) * mFontHeight + (lineCount + 1) * mLineSpace + mPaddingTop + topOffset + (mFontHeight - mIconWidth);
                                mDrawCompleteListener.onDrawComplete((int) marginLeft, (int) marginTop);
                            } else if (lineCount == mMaxLine) {
                                if(lineCount<tempLineArray.size()) {
                                    allLineStr += text.substring(tempLineArray.get(lineCount).getStart(), tempLineArray.get(lineCount).getEnd() + 1);
                                }
                                CharSequence charSequence = TextUtils.ellipsize(allLineStr,mPaint, Float.valueOf(mTextWidth-mIconWidth), TextUtils.TruncateAt.END);
                                allLineStr = (String)charSequence;
                                float marginLeft = OpAlignmentConstant.getWidthOfString(allLineStr, mPaint) + mPaddingLeft;
                                float marginTop = (lineCount - 1) * mFontHeight + lineCount * mLineSpace + mPaddingTop + topOffset + (mFontHeight - mIconWidth);
                                mDrawCompleteListener.onDrawComplete((int) marginLeft, (int) marginTop);
                            }
                        } else{
                            // Without an icon, text beyond the limit is shown by joining the next
                            // hidden line and ellipsizing to the full width.
                            if(lineCount<tempLineArray.size()) {
                                allLineStr += text.substring(tempLineArray.get(lineCount).getStart(), tempLineArray.get(lineCount).getEnd() + 1);
                                CharSequence charSequence = TextUtils.ellipsize(allLineStr, mPaint, Float.valueOf(mTextWidth), TextUtils.TruncateAt.END);
                                allLineStr = (String) charSequence;
                            }
                        }
                    }

                    canvas.drawText(allLineStr, mOffsetX, mOffsetY, mPaint);// draw text
                }
            }
        }
    }

    /**
     * The listener receives the icon's left and top, truncated to ints, once per onDraw when the
     * text is non-empty and the icon is enabled.
     */
    public void setOnDrawCompleteListener(OpDrawCompleteListener listener) {
        mDrawCompleteListener = listener;
    }


}
