// Stand-in for Android-PickerView 4.x (not served): one to three linked option wheels; confirm reports
// the chosen indexes.
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final WheelView wv1, wv2, wv3;
    private List<T> items1;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        wv1 = addWheel(null);
        wv2 = addWheel(null);
        wv3 = addWheel(null);
        wv1.setOnItemSelectedListener(index -> {
            fill2(mPickerOptions.isRestoreItem ? 0 : wv2.getCurrentItem());
            changed();
        });
        wv2.setOnItemSelectedListener(index -> {
            fill3(mPickerOptions.isRestoreItem ? 0 : wv3.getCurrentItem());
            changed();
        });
        wv3.setOnItemSelectedListener(index -> changed());
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        items1 = options1Items;
        items2 = options2Items;
        items3 = options3Items;
        wv1.setAdapter(new ArrayWheelAdapter<>(items1));
        wv1.setCurrentItem(mPickerOptions.option1);
        wv2.setVisibility(items2 == null ? View.GONE : View.VISIBLE);
        wv3.setVisibility(items3 == null ? View.GONE : View.VISIBLE);
        fill2(mPickerOptions.option2);
        fill3(mPickerOptions.option3);
    }

    private void fill2(int select) {
        if (items2 == null) return;
        int i1 = wv1.getCurrentItem();
        wv2.setAdapter(new ArrayWheelAdapter<>(i1 < items2.size() ? items2.get(i1) : null));
        wv2.setCurrentItem(select);
        fill3(mPickerOptions.isRestoreItem ? 0 : wv3.getCurrentItem());
    }

    private void fill3(int select) {
        if (items3 == null) return;
        int i1 = wv1.getCurrentItem(), i2 = wv2.getCurrentItem();
        List<T> list = i1 < items3.size() && items3.get(i1) != null && i2 < items3.get(i1).size() ? items3.get(i1).get(i2) : null;
        wv3.setAdapter(new ArrayWheelAdapter<>(list));
        wv3.setCurrentItem(select);
    }

    private void changed() {
        if (mPickerOptions.optionsSelectChangeListener != null) {
            int[] s = current();
            mPickerOptions.optionsSelectChangeListener.onOptionsSelectChanged(s[0], s[1], s[2]);
        }
    }

    private int[] current() {
        return new int[]{wv1.getCurrentItem(), items2 == null ? 0 : wv2.getCurrentItem(), items3 == null ? 0 : wv3.getCurrentItem()};
    }

    public void setSelectOptions(int option1) {
        mPickerOptions.option1 = option1;
        wv1.setCurrentItem(option1);
        fill2(0);
    }

    @Override
    protected void returnData() {
        // The callback is skipped when the first list is null or empty, a check the library's
        // returnData does not make: it always reports the current wheel indexes to a set listener.
        if (mPickerOptions.optionsSelectListener != null && items1 != null && !items1.isEmpty()) {
            int[] s = current();
            mPickerOptions.optionsSelectListener.onOptionsSelect(s[0], s[1], s[2], clickView);
        }
    }
}
