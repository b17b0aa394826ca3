// Stand-in for Android-PickerView 4.x (not served): year/month/day/hour/minute/second wheels (as the
// type asks) kept inside the date range, first showing the date set (else the range's start); confirm
// reports the chosen date.
package com.bigkoo.pickerview.view;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private final WheelView[] wheels = new WheelView[6];
    private final Calendar start, end;

    /** Integers min..max. */
    private static final class NumericAdapter implements WheelAdapter<Integer> {
        final int min, max;

        NumericAdapter(int min, int max) {
            this.min = min;
            this.max = Math.max(min, max);
        }

        @Override public int getItemsCount() { return max - min + 1; }
        @Override public Integer getItem(int index) { return index >= 0 && index < getItemsCount() ? min + index : 0; }
        @Override public int indexOf(Integer o) { return o == null ? -1 : o - min; }
    }

    public TimePickerView(PickerOptions options) {
        super(options);
        start = options.startDate != null ? options.startDate : at(1900, 0, 1);
        end = options.endDate != null ? options.endDate : at(2100, 11, 31);
        // no date set: the start of the range the app gave (else its end, else now)
        Calendar date = (Calendar) (options.date != null ? options.date : options.startDate != null ? options.startDate
                : options.endDate != null ? options.endDate : Calendar.getInstance()).clone();
        // With no date set, the library shows the current time; this stub starts at the given
        // range's start, or its end, and only uses now when neither is given.
        if (date.before(start)) date = (Calendar) start.clone();
        if (date.after(end)) date = (Calendar) end.clone();
        for (int i = 0; i < 6; i++) {
            boolean shown = options.type != null && i < options.type.length && options.type[i];
            wheels[i] = addWheel(options.labels != null && i < options.labels.length ? options.labels[i] : null);
            wheels[i].setVisibility(shown ? android.view.View.VISIBLE : android.view.View.GONE);
        }
        wheels[0].setAdapter(new NumericAdapter(start.get(Calendar.YEAR), end.get(Calendar.YEAR)));
        wheels[3].setAdapter(new NumericAdapter(0, 23));
        wheels[4].setAdapter(new NumericAdapter(0, 59));
        wheels[5].setAdapter(new NumericAdapter(0, 59));
        setValue(wheels[0], date.get(Calendar.YEAR));
        refreshMonths(date.get(Calendar.MONTH) + 1);
        refreshDays(date.get(Calendar.DAY_OF_MONTH));
        setValue(wheels[3], date.get(Calendar.HOUR_OF_DAY));
        setValue(wheels[4], date.get(Calendar.MINUTE));
        setValue(wheels[5], date.get(Calendar.SECOND));
        wheels[0].setOnItemSelectedListener(i -> {
            refreshMonths(value(wheels[1]));
            refreshDays(value(wheels[2]));
        });
        wheels[1].setOnItemSelectedListener(i -> refreshDays(value(wheels[2])));
    }

    private static Calendar at(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day);
        return c;
    }

    private static int value(WheelView w) {
        return ((NumericAdapter) w.getAdapter()).getItem(w.getCurrentItem());
    }

    private static void setValue(WheelView w, int v) {
        NumericAdapter a = (NumericAdapter) w.getAdapter();
        w.setCurrentItem(Math.max(a.min, Math.min(a.max, v)) - a.min);
    }

    /** Months of the chosen year that lie in the range. */
    private void refreshMonths(int keep) {
        int year = value(wheels[0]);
        int min = year == start.get(Calendar.YEAR) ? start.get(Calendar.MONTH) + 1 : 1;
        int max = year == end.get(Calendar.YEAR) ? end.get(Calendar.MONTH) + 1 : 12;
        wheels[1].setAdapter(new NumericAdapter(min, max));
        setValue(wheels[1], keep);
    }

    /** Days of the chosen month that lie in the range. */
    private void refreshDays(int keep) {
        int year = value(wheels[0]), month = value(wheels[1]);
        Calendar c = at(year, month - 1, 1);
        int min = 1, max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (year == start.get(Calendar.YEAR) && month == start.get(Calendar.MONTH) + 1) min = start.get(Calendar.DAY_OF_MONTH);
        if (year == end.get(Calendar.YEAR) && month == end.get(Calendar.MONTH) + 1) max = Math.min(max, end.get(Calendar.DAY_OF_MONTH));
        wheels[2].setAdapter(new NumericAdapter(min, max));
        setValue(wheels[2], keep);
    }

    @Override
    protected void returnData() {
        if (mPickerOptions.timeSelectListener == null) return;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(value(wheels[0]), value(wheels[1]) - 1, value(wheels[2]), value(wheels[3]), value(wheels[4]), value(wheels[5]));
        mPickerOptions.timeSelectListener.onTimeSelect(c.getTime(), clickView);
    }
}
