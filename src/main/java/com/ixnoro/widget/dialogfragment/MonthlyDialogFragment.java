/*
 * Shows a centred dialog holding a single image, whose address is taken from the data's message,
 * with cancel and confirm buttons. Each button calls its matching listener from the data and then
 * dismisses, so the data's dismiss listener, run from onDismiss, comes after the button listener.
 * With no data, either button just dismisses.
 */
package com.ixnoro.widget.dialogfragment;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import butterknife.OnClick;

import com.ixnoro.R;
import com.ixnoro.utils.DisplayUtils;
import com.ixnoro.utils.ImageLoader;

/**
 * 月卡介绍弹出框对话框
 */
public class MonthlyDialogFragment extends BaseDialogFragment {
    private DialogData mDialogData;
    /**
     * Looked up by hand in initView under the id tv_message, rather than bound.
     */
    private ImageView imageView;

    public MonthlyDialogFragment setDialogData(DialogData data) {
        mDialogData = data;
        return this;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        imageView=view.findViewById(R.id.tv_message);
        if (mDialogData != null) {
            // The message text is used as the image address.
            ImageLoader.load(imageView,mDialogData.getMessage().toString());
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_monthly;
    }

    @Override
    public int getWidth() {
        // 80% of the display width, truncated to an int.
        return (int) (DisplayUtils.width() * 0.8);
    }

    @Override
    protected int getHeight() {
        // 70% of the display height, truncated to an int.
        return (int) (DisplayUtils.height() * 0.7);
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @OnClick({R.id.cancel, R.id.sure})
    public void onViewClicked(View view) {
        if (mDialogData == null) {
            dismiss();
            return;
        }

        switch (view.getId()) {
            case R.id.cancel:
                if (mDialogData.getOnNegativeButtonClickListener() != null) {
                    mDialogData.getOnNegativeButtonClickListener().onClick(view);
                }
                break;

            case R.id.sure:
                if (mDialogData.getOnPositiveButtonClickListener() != null) {
                    mDialogData.getOnPositiveButtonClickListener().onClick(view);
                }
                break;
        }
        // Dismiss runs after either button, whether or not that button had a listener.
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, including ones not started by the buttons.
        if (mDialogData != null && mDialogData.getOnDismissListener() != null) {
            mDialogData.getOnDismissListener().onDismiss();
        }
    }

    public interface OnPositiveButtonClickListener {
        void onClick(View view);
    }

    public interface OnNegativeButtonClickListener {
        void onClick(View view);
    }

    public interface OnDialogViewInflateListener {
        void inflate(View view);
    }

    public interface OnDismissListener{
        void onDismiss();
    }
}
