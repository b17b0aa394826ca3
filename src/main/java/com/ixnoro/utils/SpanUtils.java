/*
 * Builds styled text in a SpannableStringBuilder one segment at a time. append first flushes the
 * previous pending segment, applying whatever style fields are set at that moment, then stores the
 * new text. The setters only change those pending fields, so they must be called after the append
 * they are meant for. applyLast appends the text, adds one span per style that differs from its
 * default, then resets the fields; create performs the final flush.
 */
package com.ixnoro.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LineHeightSpan;
import android.text.style.StyleSpan;

/**
 * 富文本构建：append 一段文字后，随后的 setXxx 作用于这一段，create 得到结果
 */
public class SpanUtils {

    /**
     * Sentinel for the colour field: while mForegroundColor equals it, applyLast adds no colour
     * span, so passing exactly this value as a colour leaves the text uncoloured.
     */
    private static final int COLOR_DEFAULT = 0xFEFFFFFF;

    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
    private CharSequence mText;
    private int mForegroundColor;
    private boolean isBold;
    private int mFontSize;
    private boolean mFontSizeIsDp;
    private int mLineHeight;
    private ClickableSpan mClickSpan;

    public SpanUtils() {
        setDefault();
    }

    private void setDefault() {
        mText = null;
        mForegroundColor = COLOR_DEFAULT;
        isBold = false;
        // -1 marks font size and line height as unset; applyLast skips their spans while they hold
        // it.
        mFontSize = -1;
        mFontSizeIsDp = false;
        mLineHeight = -1;
        mClickSpan = null;
    }

    public SpanUtils append(CharSequence text) {
        applyLast();
        mText = text == null ? "" : text;
        return this;
    }

    public SpanUtils setForegroundColor(int color) {
        mForegroundColor = color;
        return this;
    }

    public SpanUtils setBold() {
        isBold = true;
        return this;
    }

    /**
     * @param size 字号
     * @param isDp true 为 dp，false 为 px
     */
    public SpanUtils setFontSize(int size, boolean isDp) {
        mFontSize = size;
        mFontSizeIsDp = isDp;
        return this;
    }

    /**
     * 行高（px）
     */
    public SpanUtils setLineHeight(int lineHeight) {
        mLineHeight = lineHeight;
        return this;
    }

    /**
     * 可点击（TextView 需 setMovementMethod(LinkMovementMethod) 才能响应）
     */
    public SpanUtils setClickSpan(ClickableSpan clickSpan) {
        mClickSpan = clickSpan;
        return this;
    }

    public SpannableStringBuilder create() {
        applyLast();
        // Returns the internal builder itself, not a copy, so a later append followed by create
        // adds to the same object the caller already holds.
        return mBuilder;
    }

    private void applyLast() {
        // Before the first append there is nothing to flush. Returning here also skips setDefault,
        // so styles set before the first append carry onto the first segment.
        if (mText == null) return;
        int start = mBuilder.length();
        mBuilder.append(mText);
        int end = mBuilder.length();
        int flag = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
        if (mForegroundColor != COLOR_DEFAULT) {
            mBuilder.setSpan(new ForegroundColorSpan(mForegroundColor), start, end, flag);
        }
        if (isBold) {
            mBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end, flag);
        }
        if (mFontSize != -1) {
            mBuilder.setSpan(new AbsoluteSizeSpan(mFontSize, mFontSizeIsDp), start, end, flag);
        }
        if (mLineHeight != -1) {
            mBuilder.setSpan(new FixedLineHeightSpan(mLineHeight), start, end, flag);
        }
        if (mClickSpan != null) {
            mBuilder.setSpan(mClickSpan, start, end, flag);
        }
        setDefault();
    }

    /**
     * 把行高固定为 height，多出/不足的部分平分到上下
     */
    static class FixedLineHeightSpan implements LineHeightSpan {
        private final int height;

        FixedLineHeightSpan(int height) {
            this.height = height;
        }

        @Override
        public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight,
                                 Paint.FontMetricsInt fm) {
            // ascent is negative, so this is the glyph height: ascent -30 and descent 10 give 40.
            int current = fm.descent - fm.ascent;
            if (current <= 0) return;
            int diff = height - current;
            // The difference is split between top and bottom: height 50 gives diff 10 and top 5,
            // so ascent becomes -35 and descent 15. A smaller height shrinks both sides: height 35
            // gives diff -5 and top -2, so ascent becomes -28 and descent 7, still 35 in all.
            int top = diff / 2;
            fm.ascent -= top;
            fm.top -= top;
            fm.descent += diff - top;
            fm.bottom += diff - top;
        }
    }
}
