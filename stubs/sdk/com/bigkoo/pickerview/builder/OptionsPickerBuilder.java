// Stand-in for Android-PickerView 4.x (not served): builds an OptionsPickerView.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    private final PickerOptions options;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        options = new PickerOptions(context);
        options.optionsSelectListener = listener;
    }

    public OptionsPickerBuilder setTitleText(String text) { options.textContentTitle = text; return this; }
    public OptionsPickerBuilder setTitleColor(int color) { options.textColorTitle = color; return this; }
    public OptionsPickerBuilder setTitleBgColor(int color) { options.bgColorTitle = color; return this; }
    public OptionsPickerBuilder setBgColor(int color) { options.bgColorWheel = color; return this; }
    public OptionsPickerBuilder setSubmitColor(int color) { options.textColorConfirm = color; return this; }
    public OptionsPickerBuilder setCancelColor(int color) { options.textColorCancel = color; return this; }
    public OptionsPickerBuilder setContentTextSize(int sp) { options.textSizeContent = sp; return this; }
    public OptionsPickerBuilder setDividerColor(int color) { options.dividerColor = color; return this; }
    public OptionsPickerBuilder setTextColorCenter(int color) { options.textColorCenter = color; return this; }
    public OptionsPickerBuilder setOutSideColor(int color) { options.outSideColor = color; return this; }
    public OptionsPickerBuilder isCenterLabel(boolean centerLabel) { options.isCenterLabel = centerLabel; return this; }
    public OptionsPickerBuilder isRestoreItem(boolean restore) { options.isRestoreItem = restore; return this; }
    public OptionsPickerBuilder setDecorView(ViewGroup decorView) { options.decorView = decorView; return this; }

    public OptionsPickerBuilder setSelectOptions(int option1) {
        options.option1 = option1;
        return this;
    }

    public OptionsPickerBuilder setOptionsSelectChangeListener(OnOptionsSelectChangeListener listener) {
        options.optionsSelectChangeListener = listener;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(options);
    }
}
