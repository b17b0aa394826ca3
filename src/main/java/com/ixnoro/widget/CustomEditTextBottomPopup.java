package com.ixnoro.widget;

import android.content.Context;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.ixnoro.R;
import com.lxj.xpopup.core.BottomPopupView;

/**
 * 底部评论输入框：输入内容后点“发送”交给 OnReCommentListener
 */
public class CustomEditTextBottomPopup extends BottomPopupView {
    private OnReCommentListener listener;
    private EditText etComment;
    private String comment = "";

    public interface OnReCommentListener {
        void onReComment(String comment);
    }

    public CustomEditTextBottomPopup(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_edittext_bottom;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        etComment = findViewById(R.id.et_popup_comment);
        etComment.setText(comment);
        findViewById(R.id.tv_popup_send).setOnClickListener(v -> {
            if (listener != null) {
                listener.onReComment(etComment.getText().toString().trim());
            }
        });
    }

    public void setOnReCommentListener(OnReCommentListener listener) {
        this.listener = listener;
    }

    public void setComment(String comment) {
        this.comment = comment;
        if (etComment != null) {
            etComment.setText(comment);
        }
    }
}
