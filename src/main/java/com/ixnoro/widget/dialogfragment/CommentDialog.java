/*
 * Shows a text input for a comment or a reply, keeps a character counter and the submit button's
 * enabled state in step with the text, and hands the text to a listener on submit.
 * setReplyUsername must be called before the view is built, because initView reads it once to
 * choose the hint, and submitEvaluate reads it again to mark the result as a reply. The keyboard
 * is forced open in onResume and hidden in onDismiss.
 */
package com.ixnoro.widget.dialogfragment;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixnoro.R;
import com.ixnoro.utils.CommonUtils;
import com.ixnoro.utils.ToastUtils;

public class CommentDialog extends BaseDialogFragment {
    @BindView(R.id.et_input)
    EditText etInput;
    @BindView(R.id.tv_indicator)
    TextView tvIndicator;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;

    private String replyUsername;

    public String getReplyUsername() {
        return replyUsername;
    }

    /**
     * Returns this so it can be chained before showing; a null or empty name means a plain comment
     * rather than a reply.
     */
    public CommentDialog setReplyUsername(String replyUsername) {
        this.replyUsername = replyUsername;
        return this;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        // The counter starts at "0/200"; afterTextChanged rewrites it, so 12 typed characters give
        // "12/200".
        tvIndicator.setText(String.format("%s/%s", 0, 200));
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Submit is enabled only when CommonUtils.isNotEmpty accepts the current text;
                // onViewClicked checks the text again before sending.
                tvSubmit.setEnabled(CommonUtils.isNotEmpty(editable));
                tvIndicator.setText(String.format("%s/%s", editable.length(), 200));
            }
        });
        etInput.setHint(TextUtils.isEmpty(replyUsername) ? "点赞都是套路，评论才是真爱~~" : String.format("回复 %s：", replyUsername));
        // Sets the starting state for text already in the field, since the watcher fires only on
        // later edits.
        tvSubmit.setEnabled(CommonUtils.isNotEmpty(etInput.getText()));
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener is told first, then the keyboard is hidden using the input's window token.
        if (onDismissListener != null) onDismissListener.dismiss();
        hideSoftInput(etInput);
    }

    public static void hideSoftInput(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus plus SOFT_INPUT_STATE_ALWAYS_VISIBLE opens the keyboard each time the dialog
        // resumes; getDialog() has to be non-null at this point.
        etInput.requestFocus();
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @OnClick(R.id.tv_submit)
    public void onViewClicked() {
        String content = etInput.getText().toString();
        // Empty input shows a prompt toast and nothing is sent.
        if (CommonUtils.isEmpty(content)) {
            ToastUtils.showToast("说点什么吧");
            return;
        }
        submitEvaluate(content);
    }

    private void submitEvaluate(String content) {
        // isReply is true exactly when replyUsername is non-empty; the dialog does not dismiss
        // itself here, so the listener decides whether to close it.
        if (onSubmitListener != null) onSubmitListener.submit(content, !TextUtils.isEmpty(replyUsername));

    }

    @Override
    public void onDestroyView() {
         super.onDestroyView();

    }

    public void setOnSubmitListener(OnSubmitListener onSubmitListener) {
        this.onSubmitListener = onSubmitListener;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * Both listeners are optional; every call site checks them for null.
     */
    private OnSubmitListener onSubmitListener;
    private OnDismissListener onDismissListener;

    public interface OnSubmitListener {
        void submit(String content, boolean isReply);
    }

    public interface OnDismissListener {
        void dismiss();
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_comment;
    }

    @Override
    protected boolean isBackgroundTransparent() {
        return true;
    }
}
