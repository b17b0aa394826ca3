/*
 * Centred dialog built from a layout id. onCreate inflates the layout, writes the description into
 * tv_desc when both exist, and wires each listed view id to onClick. onClick dismisses the dialog,
 * then reports the clicked view to the listener. setDesc always stores the text but updates the
 * view only once onCreate has found it, so text set earlier is applied on creation.
 */
package com.ixnoro.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixnoro.R;

/**
 * 通用居中Dialog：给定布局，tv_desc 显示描述文本，指定的组件点击后关闭并回调
 */
public class CommonDialog extends Dialog implements View.OnClickListener {
    private final int layoutResID;
    private final int[] listenedItem;
    private OnCenterItemClickListener listener;
    private TextView mTvDesc;
    private String desc;

    /**
     * 点击监听器
     */
    public interface OnCenterItemClickListener {
        void OnCenterItemClick(CommonDialog dialog, View view);
    }

    public CommonDialog(Context context, int layoutResID, int[] listenedItems, String desc) {
        this(context, layoutResID, listenedItems, desc, false);
    }

    public CommonDialog(Context context, int layoutResID, String desc) {
        this(context, layoutResID, new int[0], desc, false);
    }

    /**
     * @param cancelable 是否允许点击外部关闭
     */
    public CommonDialog(Context context, int layoutResID, int[] listenedItems, String desc, boolean cancelable) {
        super(context, R.style.DialogTheme);
        this.layoutResID = layoutResID;
        // A null id array becomes empty, so onCreate's loop wires nothing instead of failing.
        this.listenedItem = listenedItems == null ? new int[0] : listenedItems;
        this.desc = desc;
        setCanceledOnTouchOutside(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResID);
        mTvDesc = findViewById(R.id.tv_desc);
        // A null or empty description leaves whatever text the layout declares.
        if (mTvDesc != null && !TextUtils.isEmpty(desc)) {
            mTvDesc.setText(desc);
        }
        for (int id : listenedItem) {
            View v = findViewById(id);
            // Ids not present in the layout are skipped.
            if (v != null) {
                v.setOnClickListener(this);
            }
        }
    }

    public void setDesc(String desc) {
        this.desc = desc;
        if (mTvDesc != null) {
            mTvDesc.setText(desc);
        }
    }

    public void setOnCenterItemClickListener(OnCenterItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener runs, on every listened click.
        dismiss();
        if (listener != null) {
            listener.OnCenterItemClick(this, v);
        }
    }
}
