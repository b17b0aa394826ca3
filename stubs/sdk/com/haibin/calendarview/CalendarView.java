// Stand-in for CalendarView by huanghaibin (not served): a month grid (week starts on Sunday) with a
// week-name row; a tap selects a day (days of the neighbouring months switch to that month), the
// arrows' scrollToPre/scrollToNext change month; range 1971-01 .. 2055-12 as in the library.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CalendarView extends View {
    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int MIN_YEAR = 1971, MAX_YEAR = 2055;

    private final Calendar mToday = new Calendar();
    private Calendar mSelected;
    private int mYear, mMonth; // shown month, 1-12
    private OnCalendarSelectListener mSelectListener;
    private OnMonthChangeListener mMonthListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        java.util.Calendar now = java.util.Calendar.getInstance();
        mToday.setYear(now.get(java.util.Calendar.YEAR));
        mToday.setMonth(now.get(java.util.Calendar.MONTH) + 1);
        mToday.setDay(now.get(java.util.Calendar.DAY_OF_MONTH));
        mToday.setCurrentDay(true);
        mToday.setCurrentMonth(true);
        mYear = mToday.getYear();
        mMonth = mToday.getMonth();
        mSelected = day(mYear, mMonth, mToday.getDay());
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public int getCurYear() { return mToday.getYear(); }
    public int getCurMonth() { return mToday.getMonth(); }
    public int getCurDay() { return mToday.getDay(); }

    public Calendar getSelectedCalendar() { return mSelected; }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mSelectListener = listener;
        if (listener != null && mSelected != null) listener.onCalendarSelect(mSelected, false);
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthListener = listener;
    }

    /**
     * The smoothScroll flag is ignored here, and the month changes at once; the library passes it
     * on to animate its month pager.
     */
    public void scrollToPre(boolean smoothScroll) {
        showMonth(mMonth == 1 ? mYear - 1 : mYear, mMonth == 1 ? 12 : mMonth - 1);
    }

    public void scrollToNext(boolean smoothScroll) {
        showMonth(mMonth == 12 ? mYear + 1 : mYear, mMonth == 12 ? 1 : mMonth + 1);
    }

    public void scrollToCurrent() {
        showMonth(mToday.getYear(), mToday.getMonth());
    }

    private static boolean inRange(int year) {
        return year >= MIN_YEAR && year <= MAX_YEAR;
    }

    /** Shows the month and, like the library, selects its first day (today in the current month). */
    private void showMonth(int year, int month) {
        if (!inRange(year) || (year == mYear && month == mMonth)) return;
        mYear = year;
        mMonth = month;
        boolean current = year == mToday.getYear() && month == mToday.getMonth();
        mSelected = day(year, month, current ? mToday.getDay() : 1);
        invalidate();
        if (mSelectListener != null) mSelectListener.onCalendarSelect(mSelected, false);
        if (mMonthListener != null) mMonthListener.onMonthChange(year, month);
    }

    private Calendar day(int year, int month, int d) {
        Calendar c = new Calendar();
        c.setYear(year);
        c.setMonth(month);
        c.setDay(d);
        c.setCurrentMonth(year == mYear && month == mMonth);
        c.setCurrentDay(year == mToday.getYear() && month == mToday.getMonth() && d == mToday.getDay());
        return c;
    }

    /** The day in grid cell index (0..41) of the shown month. */
    private Calendar cell(int index) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(mYear, mMonth - 1, 1);
        // The grid here always starts its weeks on Sunday; the library can be set to start them on
        // Monday or Saturday instead.
        int lead = c.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
        c.add(java.util.Calendar.DAY_OF_MONTH, index - lead);
        return day(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1, c.get(java.util.Calendar.DAY_OF_MONTH));
    }

    private float rowHeight() {
        return 44 * mDensity;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) (rowHeight() * 7);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cw = getWidth() / 7f, rh = rowHeight();
        mPaint.setTextSize(14 * mDensity);
        mPaint.setColor(0xff666666);
        for (int i = 0; i < 7; i++) canvas.drawText(WEEK[i], cw * i + cw / 2, rh / 2 + 5 * mDensity, mPaint);
        for (int i = 0; i < 42; i++) {
            Calendar c = cell(i);
            float cx = cw * (i % 7) + cw / 2, cy = rh * (i / 7 + 1) + rh / 2;
            if (c.equals(mSelected)) {
                mPaint.setColor(0xff057dff);
                canvas.drawCircle(cx, cy, Math.min(cw, rh) / 2 - 2 * mDensity, mPaint);
                mPaint.setColor(0xffffffff);
            } else if (!c.isCurrentMonth()) {
                mPaint.setColor(0xffcccccc);
            } else {
                mPaint.setColor(c.isCurrentDay() ? 0xff057dff : 0xff333333);
            }
            canvas.drawText(String.valueOf(c.getDay()), cx, cy + 5 * mDensity, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) return true;
        if (event.getActionMasked() != MotionEvent.ACTION_UP) return super.onTouchEvent(event);
        int row = (int) (event.getY() / rowHeight()) - 1;
        int col = (int) (event.getX() / (getWidth() / 7f));
        if (row < 0 || row > 5 || col < 0 || col > 6) return true;
        Calendar c = cell(row * 7 + col);
        if (!inRange(c.getYear())) {
            if (mSelectListener != null) mSelectListener.onCalendarOutOfRange(c);
            return true;
        }
        if (!c.isCurrentMonth()) {
            mYear = c.getYear();
            mMonth = c.getMonth();
            c.setCurrentMonth(true);
            if (mMonthListener != null) mMonthListener.onMonthChange(mYear, mMonth);
        }
        mSelected = c;
        invalidate();
        performClick();
        if (mSelectListener != null) mSelectListener.onCalendarSelect(c, true);
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
