/*
 * Shows a single image in a dialog sized to a fixed 375:768 shape, with a close control and an
 * optional confirm control. Data comes in through setDialogData, which must be called before the
 * view is built and must hold an ImageDialogData, because initView and onViewClicked cast it. The
 * target page path decides whether the confirm text is shown, and clicks are reported through the
 * data's OnDialogClickListener.
 */
package com.ixnoro.widget.dialogfragment;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixnoro.R;
import com.ixnoro.utils.ImageLoader;

public class FullImageDialogFragment extends BaseDialogFragment {
    @BindView(R.id.tv_fullimagedialog_sure)
    TextView tvSure;
    @BindView(R.id.iv_fullimagedialog_content)
    ImageView ivContent;
    private DialogData mDialogData;

    public FullImageDialogFragment setDialogData(DialogData data) {
        mDialogData = data;
        return this;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Without data the layout stays as inflated and any click just dismisses.
        if (mDialogData != null) {
            setCancelable(mDialogData.isCancelable());
            tvSure.setText((mDialogData.getPositiveButtonText()));
            ImageDialogData imageDialogData = (ImageDialogData) mDialogData;
            if (imageDialogData.getTargetPagePath() == null || imageDialogData.getTargetPagePath().isEmpty()) {
                // INVISIBLE keeps the confirm text's space in the layout, so the image does not
                // shift when there is no page to open.
                tvSure.setVisibility(View.INVISIBLE);
            } else {
                tvSure.setVisibility(View.VISIBLE);
            }
            ImageLoader.load(ivContent, ((ImageDialogData) mDialogData).getImageUrl());
            ivContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first so the resize runs once; setting layout params starts another
                    // layout pass that would otherwise call this again.
                    ivContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // keep the image at a 375:768 width-to-height ratio
                    int width = ivContent.getWidth();
                    ViewGroup.LayoutParams layoutParams = ivContent.getLayoutParams();
                    // Integer math truncates: a width of 360 gives 276480 / 375 = 737.
                    layoutParams.height = width * 768 / 375;
                    layoutParams.width = width;
                    ivContent.setLayoutParams(layoutParams);
                }
            });

        }
    }

    @OnClick({R.id.tv_fullimagedialog_close, R.id.tv_fullimagedialog_sure})
    public void onViewClicked(View v) {
        if (mDialogData == null) {
            dismiss();
            return;
        }
        switch (v.getId()) {
            case R.id.tv_fullimagedialog_close:
                // Close notifies the listener, if there is one, and then always dismisses.
                if (((ImageDialogData) mDialogData).getOnDialogClickListener() != null) {
                    ((ImageDialogData) mDialogData).getOnDialogClickListener().onClose(v, mDialogData);
                }
                dismiss();
                break;
            case R.id.tv_fullimagedialog_sure:
                // Confirm only notifies; the dialog stays open unless the listener dismisses it.
                if (((ImageDialogData) mDialogData).getOnDialogClickListener() != null) {
                    ((ImageDialogData) mDialogData).getOnDialogClickListener().onSure(v, mDialogData);
                }
                break;
        }
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_full_image;
    }
}
