/*
 * A reusable full-width bottom dialog in which the caller chooses the layout, the ids whose clicks
 * are reported, and a description given as plain text or as a SpannableString. Everything is
 * applied in onCreate. Any click on a listed view closes the dialog and then reaches the
 * OnCenterItemClickListener.
 */
package com.ixnoro.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.framwork.utils.StringUtils;
import com.ixnoro.R;

/**
 * 通用底部Dialog
 */
public class BottomCommonDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private int layoutResID;
    private int[] listenedItem;
    private OnCenterItemClickListener listener;
    private TextView mTvDesc;
    private String desc;
    private SpannableString descSpan;

    /**
     * 点击监听器
     */
    public interface OnCenterItemClickListener {
        void OnCenterItemClick(BottomCommonDialog dialog, View view);
    }

    /**
     * 构造器
     *
     * @param context        Context
     * @param layoutResID    layout RES ID
     * @param listenedItems  指定的事件响应组件
     * @param descStrResName 描述文本
     */
    public BottomCommonDialog(Context context, int layoutResID, int[] listenedItems, String descStrResName) {
        // Uses DialogTheme, unlike the other bottom dialogs here, and sets only desc, so descSpan
        // stays null.
        super(context, R.style.DialogTheme);
        this.context = context;
        desc = descStrResName;
        this.layoutResID = layoutResID;
        listenedItem = listenedItems;
    }
    public BottomCommonDialog(Context context, int layoutResID, int[] listenedItems, SpannableString descStr) {
        super(context, R.style.DialogTheme);
        this.context = context;
        descSpan = descStr;
        this.layoutResID = layoutResID;
        listenedItem = listenedItems;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init runs before setContentView, so the window's width, gravity and padding are set
        // before the layout is attached.
        init();
        setContentView(layoutResID);
        mTvDesc = (TextView) findViewById(R.id.tv_desc);
        // Each constructor fills only one of desc and descSpan, so at most one branch sets text.
        // The layout needs a tv_desc TextView whenever a description is given.
        if (!StringUtils.isBlank(desc)) {
            mTvDesc.setText(desc);
        }
        if (descSpan!=null){
            mTvDesc.setText(descSpan);
            // LinkMovementMethod lets ClickableSpan parts of the text react to taps.
            mTvDesc.setMovementMethod(LinkMovementMethod.getInstance());
        }


        // Touches outside no longer close the dialog; the back key still can, since cancelable is
        // left unchanged.
        setCanceledOnTouchOutside(false);
        // listenedItem must be non-null, and each id in it must be present in the layout.
        for (int id : listenedItem) {
            findViewById(id).setOnClickListener(this);
        }
    }

    private void init() {
        Window window = this.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(layoutParams);
    }

    public void setOnCenterItemClickListener(OnCenterItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismisses before notifying, so the listener sees a closed dialog; the listener must be
        // set before any click.
        this.dismiss();
        listener.OnCenterItemClick(this, v);
    }
}
