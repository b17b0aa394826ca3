/*
 * Restyles the tabs of a BottomNavigationBar after they are built. Each overload uses reflection
 * to read the private mTabContainer field and then walks every tab view in it. For each tab it
 * gives the container a full-width, 56dp-tall frame with fixed padding, and sets the label's text
 * size and bottom padding. The four-argument overload also resizes the icon and anchors it. Only
 * tabs already in the container when the method runs are changed. dip2px converts dp to pixels
 * using the application's screen density.
 */
package com.ixnoro.utils;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ixnoro.RunApplication;
import com.ixnoro.R;

import java.lang.reflect.Field;

/**
 * BottomNavigationBar样式设置类
 * **/
public class BottomItemUtil {

    /**
     * textItemSize is the icon edge in dp. textMarginBottom is split in half between the label
     * padding and the icon margin.
     */
    public static void setBottomNavigationItem(BottomNavigationBar mBottomNavigationBar, int textMarginBottom,int textItemSize, int textSize) {
        // Only fields declared on the runtime class are searched, so the loop acts only when that
        // exact class declares mTabContainer.
        Field[] fields = mBottomNavigationBar.getClass().getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            field.setAccessible(true);
            if (field.getName().equals("mTabContainer")) {
                try {
                    // Only IllegalAccessException is caught, so a field that is not a LinearLayout
                    // throws ClassCastException out of the method.
                    LinearLayout mTabContainer = (LinearLayout) field.get(mBottomNavigationBar);
                    for (int j = 0; j < mTabContainer.getChildCount(); j++) {
                        View view = mTabContainer.getChildAt(j);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT, dip2px(56));
                        FrameLayout fixed_bottom_navigation_container = view.findViewById(R.id.fixed_bottom_navigation_container);
                        //设置参数
                        fixed_bottom_navigation_container.setLayoutParams(params);
                        fixed_bottom_navigation_container.setPadding(dip2px(12), dip2px(0F), dip2px(12), dip2px(0F));

                        TextView mLabelView = view.findViewById(R.id.fixed_bottom_navigation_title);
                        mLabelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                        mLabelView.setIncludeFontPadding(false);//按照字体大小设置是否是字体高度
                        // The bottom padding is (20 - textSize - textMarginBottom/2) dp, using
                        // integer division. For example, textSize 12 and textMarginBottom 5 give
                        // 20 - 12 - 2 = 6dp. The padding goes negative once textSize +
                        // textMarginBottom/2 exceeds 20.
                        mLabelView.setPadding(0, 0, 0, dip2px(20 - textSize - (textMarginBottom/2)));//下边距

                        ImageView mIconView = view.findViewById(R.id.fixed_bottom_navigation_icon);
                        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(
                                dip2px(textItemSize), dip2px(textItemSize));
                        // This margin is passed in raw pixels, unlike the other sizes, which go
                        // through dip2px first.
                        iconParams.setMargins(0, 0, 0, textMarginBottom/2);
                        // Pins the icon to the bottom center of the tab frame, so the margin above
                        // lifts it off the bottom edge.
                        iconParams.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
                        mIconView.setLayoutParams(iconParams);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * This overload leaves the icon untouched. It also pads the container with 0 on the left and
     * 12dp on the top, right and bottom.
     */
    public static void setBottomNavigationItem(BottomNavigationBar mBottomNavigationBar, int textMarginBottom,int textSize) {
        Field[] fields = mBottomNavigationBar.getClass().getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            Field field = fields[i];
            field.setAccessible(true);
            if (field.getName().equals("mTabContainer")) {
                try {
                    LinearLayout mTabContainer = (LinearLayout) field.get(mBottomNavigationBar);
                    for (int j = 0; j < mTabContainer.getChildCount(); j++) {
                        View view = mTabContainer.getChildAt(j);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT, dip2px(56));
                        FrameLayout fixed_bottom_navigation_container = view.findViewById(R.id.fixed_bottom_navigation_container);
                        //设置参数
                        fixed_bottom_navigation_container.setLayoutParams(params);
                        fixed_bottom_navigation_container.setPadding(dip2px(0), dip2px(12F), dip2px(12), dip2px(12));

                        TextView mLabelView = view.findViewById(R.id.fixed_bottom_navigation_title);
                        mLabelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
                        mLabelView.setIncludeFontPadding(false);//按照字体大小设置是否是字体高度
                        mLabelView.setPadding(0, 0, 0, dip2px(20 - textSize - (textMarginBottom/2)));//下边距
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static int dip2px(float dpValue) {
        final float scale = RunApplication.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel. For example,
        // 13dp at density 2.75 gives 35.75 + 0.5 = 36.25, which becomes 36.
        return (int) (dpValue * scale + 0.5f);
    }
}
