/*
 * A full-width bottom dialog whose text view bd_tv shows a caller-supplied string and whose listed
 * views all report clicks to one OnCenterItemClickListener. The text may be given at construction
 * or through setDesc, before or after the dialog is created. A click on cancel_btn also closes the
 * dialog before it is reported.
 */
package com.ixnoro.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ixnoro.R;

public class BottomCircleDelDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private String name;
    private TextView mTvDesc;

    private int[] listenedItem;

    private OnCenterItemClickListener listener;
    private boolean isShow = false;

    public BottomCircleDelDialog(Context context) {
        super(context, R.style.DialogStyle);
        mContext = context;
        init();
    }

    /**
     * listenedItem must contain only ids present in the layout. The one-argument
     * constructor leaves it null, and onCreate then registers no click listeners.
     */
    public BottomCircleDelDialog(@NonNull Context context, String name, int[] listenedItem) {
        super(context, R.style.DialogStyle);
        mContext = context;
        this.name = name;
        this.listenedItem = listenedItem;
        init();
    }

    private void init() {
        Window window = this.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        android.view.WindowManager.LayoutParams layoutParams = window
                .getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        window.setAttributes(layoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_circle_del_choose_bottom);

        mTvDesc = (TextView) findViewById(R.id.bd_tv);
        // name is still null here if only the one-argument constructor was used and setDesc was
        // never called.
        mTvDesc.setText(name);
        if (listenedItem != null)
            for (int id : listenedItem)
                findViewById(id).setOnClickListener(this);
    }

    /**
     * Stores the text so a later onCreate applies it, and updates the view directly once onCreate
     * has found it.
     */
    public void setDesc(String desc) {
        name = desc;
        if (mTvDesc != null)
            mTvDesc.setText(desc);
    }

    public void setOnCenterItemClickListener(OnCenterItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only cancel_btn dismisses; every other click leaves the dialog open. The listener is
        // called without a null check, so it must be set before any listed view can be clicked.
        if (v.getId() == R.id.cancel_btn) {
            this.dismiss();
        }
        listener.OnCenterItemClick(this, v);
    }

    public interface OnCenterItemClickListener {
        void OnCenterItemClick(Dialog dialog, View view);
    }
}
