/*
 * Shows a centred alert dialog whose title, message, button labels, button visibility and
 * cancelability all come from a DialogData object. setDialogData must run before show, because
 * show reads the tag from that data and initView copies its fields into the bound views once the
 * layout exists. Button taps call the matching optional listener from the data and then dismiss.
 * The dismiss callback from the data runs after the framework's own onDismiss handling.
 */
package com.ixnoro.widget.dialogfragment;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixnoro.R;
import com.ixnoro.utils.DisplayUtils;

/**
 * 通用弹框
 **/
public class AlertDialogFragment extends BaseDialogFragment {
    @BindView(R.id.tv_message)
    TextView tvMessage;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_ensure)
    TextView tvEnsure;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    private DialogData mDialogData;

    /**
     * Returns this so the call can be chained into show, e.g. new
     * AlertDialogFragment().setDialogData(data).show(activity).
     */
    public AlertDialogFragment setDialogData(DialogData data) {
        mDialogData = data;
        return this;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // Without data, the layout's own texts and button visibility stay as they are. An empty
        // title, message or label also keeps the layout text rather than blanking it.
        if (mDialogData != null) {
            if (!TextUtils.isEmpty(mDialogData.getTitle())) {
                tvTitle.setText(mDialogData.getTitle());
            }
            // Set before any text is applied so that links carried in a spannable message respond
            // to taps.
            tvMessage.setMovementMethod(LinkMovementMethod.getInstance());
            if (!TextUtils.isEmpty(mDialogData.getMessage())) {
                tvMessage.setText(mDialogData.getMessage());
            }
            // Runs after the plain message, so when both are non-empty the spannable wins;
            // its spans are kept.
            if (!TextUtils.isEmpty(mDialogData.getMsgSpannableStr())) {
                tvMessage.setText(mDialogData.getMsgSpannableStr());
            }
            if (mDialogData.isTextCenter()) {
                tvMessage.setGravity(Gravity.CENTER);
            } else {
                tvMessage.setGravity(Gravity.LEFT | Gravity.TOP);
            }
            if (!TextUtils.isEmpty(mDialogData.getPositiveButtonText())) {
                tvEnsure.setText(mDialogData.getPositiveButtonText());
            }
            if (!TextUtils.isEmpty(mDialogData.getNegativeButtonText())) {
                tvCancel.setText(mDialogData.getNegativeButtonText());
            }
            // Visibility is set from the flags each time, so a false flag shows a button even if
            // the layout hid it.
            tvCancel.setVisibility(mDialogData.isIsNegativeButtonGone() ? View.GONE : View.VISIBLE);
            tvEnsure.setVisibility(mDialogData.isIsPositiveButtonGone() ? View.GONE : View.VISIBLE);
            setCancelable(mDialogData.isCancelable());
            // Runs last, so the listener sees views already filled from the data and can adjust
            // them further.
            if (mDialogData.getOnDialogViewInflateListener() != null) {
                mDialogData.getOnDialogViewInflateListener().inflate(rootView);
            }
        }
    }

    public void show(FragmentActivity activity) {
        // An empty tag falls back to the current time in milliseconds as text. This keeps tags of
        // untagged dialogs apart unless two are shown in the same millisecond.
        super.show(activity, TextUtils.isEmpty(mDialogData.getTag()) ? String.valueOf(System.currentTimeMillis()) : mDialogData.getTag());
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_alert;
    }

    @Override
    public int getWidth() {
        // Eighty percent of DisplayUtils.width(), truncated to an int; for a width of 1080 this
        // gives 864.
        return (int) (DisplayUtils.width() * 0.8);
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public int getAnimation() {
        // Returns 0 rather than an animation style resource.
        return 0;
    }

    @OnClick({R.id.tv_cancel, R.id.tv_ensure})
    public void onViewClicked(View view) {
        // Without data there are no listeners to call, so the tap only closes the dialog.
        if (mDialogData == null) {
            dismiss();
            return;
        }
        switch (view.getId()) {
            case R.id.tv_cancel:
                if (mDialogData.getOnNegativeButtonClickListener() != null) {
                    mDialogData.getOnNegativeButtonClickListener().onClick(view);
                }
                break;
            case R.id.tv_ensure:
                if (mDialogData.getOnPositiveButtonClickListener() != null) {
                    mDialogData.getOnPositiveButtonClickListener().onClick(view);
                }
                break;

        }
        // Reached for either button after its listener has run, so a listener cannot keep the
        // dialog open.
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Also fires after a button tap, since both buttons end in dismiss.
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

    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * Receives the inflated root view at the end of initView, after the standard fields have been
     * applied.
     */
    public interface OnDialogViewInflateListener {
        void inflate(View rootView);
    }
}
