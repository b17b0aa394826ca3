/*
 * Inflates a title bar into itself and keeps its left icon, title and right icon views. Callers
 * set the title text and click listeners, or take the views and change them directly.
 */
package com.ixnoro.module.im.uikit.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnoro.R;

/**
 * 标题栏：左图标、中间标题、右图标
 */
public class TitleBarLayout extends LinearLayout {

    private final ImageView mLeftIcon;
    private final TextView mTitle;
    private final ImageView mRightIcon;

    public TitleBarLayout(Context context) {
        this(context, null);
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating into this view must come before the findViewById calls, which search only this
        // view's children; an id missing from title_bar_layout leaves its field null.
        inflate(context, R.layout.title_bar_layout, this);
        mLeftIcon = findViewById(R.id.page_title_left_icon);
        mTitle = findViewById(R.id.page_title);
        mRightIcon = findViewById(R.id.page_title_right_icon);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public ImageView getLeftIcon() {
        return mLeftIcon;
    }

    public ImageView getRightIcon() {
        return mRightIcon;
    }

    public TextView getMiddleTitle() {
        return mTitle;
    }

    public void setOnLeftClickListener(View.OnClickListener listener) {
        mLeftIcon.setOnClickListener(listener);
    }

    public void setOnRightClickListener(View.OnClickListener listener) {
        mRightIcon.setOnClickListener(listener);
    }
}
