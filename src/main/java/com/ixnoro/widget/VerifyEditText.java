package com.ixnoro.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 验证码/数字输入框：输入满 maxLength 位（未设置时 4 位）时回调 inputComplete
 */
public class VerifyEditText extends AppCompatEditText {

    public interface inputCompleteListener {
        void inputComplete(VerifyEditText et, String content);
    }

    private static final int DEFAULT_LENGTH = 4;

    private inputCompleteListener mListener;

    public VerifyEditText(Context context) {
        this(context, null);
    }

    public VerifyEditText(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);
        if (getInputType() == InputType.TYPE_CLASS_TEXT || getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE)) {
            setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        if (lengthLimit() < 0) {
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(DEFAULT_LENGTH)});
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mListener != null && s.length() == getLength()) {
                    mListener.inputComplete(VerifyEditText.this, s.toString());
                }
            }
        });
    }

    public void setInputCompleteListener(inputCompleteListener listener) {
        mListener = listener;
    }

    /**
     * 已输入的验证码
     */
    public String getContent() {
        return getText() == null ? "" : getText().toString();
    }

    /**
     * 需要输入的位数
     */
    public int getLength() {
        int max = lengthLimit();
        return max < 0 ? DEFAULT_LENGTH : max;
    }

    private int lengthLimit() {
        InputFilter[] filters = getFilters();
        if (filters != null) {
            for (InputFilter f : filters) {
                if (f instanceof InputFilter.LengthFilter) {
                    return ((InputFilter.LengthFilter) f).getMax();
                }
            }
        }
        return -1;
    }
}
