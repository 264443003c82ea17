/*
 * Fits the text to the view by shrinking the font one pixel at a time, from a start size down to a
 * floor, until a StaticLayout of the text is shorter than the padded view height, then applies
 * that size in pixels. A refit runs whenever the text or the view size changes, measuring with a
 * copy of the view's paint taken at construction.
 */
package com.synoria.mapnavi.navi.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 自定义TextView 实现文字自动换行 自动适配高度
 */
public class AutoFitTextView extends TextView {
    private TextPaint testPaint;
    private float maxTextSize, minTextSize;
    /**
     * These are used as pixel sizes, because refitText applies them with COMPLEX_UNIT_PX.
     */
    private static float DEFAULT_MAX_TEXT_SIZE = 18, DEFAULT_MIN_TEXT_SIZE = 12;
    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise();
    }

    private void initialise() {
        testPaint = new TextPaint();
        testPaint.set(this.getPaint());
        maxTextSize = this.getTextSize();
        // A text size of 12 px or less starts at 18 instead, so the start size is always above the
        // floor and the loop runs at least once.
        if (maxTextSize <= DEFAULT_MIN_TEXT_SIZE)
            maxTextSize = DEFAULT_MAX_TEXT_SIZE;
        minTextSize = DEFAULT_MIN_TEXT_SIZE;
    }

    @TargetApi(16)
    private void refitText(String text, int hostViewWidth, int hostViewHeight) {
        // Before layout the width and height are 0, so nothing is fitted; onSizeChanged refits
        // once a real size arrives.
        if (hostViewWidth <= 0 || hostViewHeight <= 0) {
            return;
        }

        int availableWidth = hostViewWidth - this.getPaddingLeft() - this.getPaddingRight();
        int availableHeight = hostViewHeight - this.getPaddingBottom() - this.getPaddingTop();

        float multiplier = this.getLineSpacingMultiplier();
        float updatedTextSize = maxTextSize;

        testPaint.setTextSize(updatedTextSize);
        // If the floor is reached without a fit, this stays 2, so the text wraps to two lines with
        // an ellipsis.
        int lineCount = 2;
        while (updatedTextSize > minTextSize) {
            StaticLayout sl = new StaticLayout(text, testPaint, availableWidth, Layout.Alignment.ALIGN_NORMAL, multiplier,
                    this.getLineSpacingExtra(), true);

            if (sl.getHeight() < availableHeight) { // 文字高度小于可用高度
                lineCount = sl.getLineCount();
                break;
            }
            // Starting at 18, sizes 18 down to 13 are measured; on reaching 12 the loop stops
            // without measuring it.
            updatedTextSize -= 1f;
            if (updatedTextSize <= minTextSize) {
                updatedTextSize = minTextSize;
                break;
            }
            testPaint.setTextSize(updatedTextSize);
        }
        // When all the text fits on one line, the view's line settings are left unchanged.
        if(lineCount > 1){
            this.setSingleLine(false);
            this.setMaxLines(lineCount);
            this.setEllipsize(TextUtils.TruncateAt.END);
        }
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, updatedTextSize);
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        refitText(text.toString(), this.getWidth(), this.getHeight());
    }

    @Override
    protected void onSizeChanged(int currW, int currH, int oldW, int oldH) {
        Log.e("TagSizeChange","new("+currW +","+currH+") old("+oldW + oldH+")");
        if (currW != oldW || currH != oldH) {
            refitText(this.getText().toString(), currW, currH);
        }
    }
}
