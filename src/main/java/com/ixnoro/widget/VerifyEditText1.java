/*
 * Numeric-only code field limited to six characters with widened letter spacing. It re-exposes the
 * parent's completion callback under its own listener type, so callers receive this subclass
 * instead of the base type.
 */
package com.ixnoro.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * 验证码输入框：只收数字，输满位数后通知 inputCompleteListener
 */
public class VerifyEditText1 extends VerifyEditText {

    public interface inputCompleteListener {
        void inputComplete(VerifyEditText1 et, String str);
    }

    private static final int CODE_LENGTH = 6;

    public VerifyEditText1(Context context) {
        this(context, null);
    }

    public VerifyEditText1(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        setLetterSpacing(0.5f);
    }

    public void setInputCompleteListener(inputCompleteListener listener) {
        // A null listener is passed through as null. Otherwise the wrapper ignores the base view
        // argument it is given and passes this instead.
        setInputCompleteListener(listener == null ? null
                : (VerifyEditText.inputCompleteListener) (et, str) -> listener.inputComplete(this, str));
    }
}
