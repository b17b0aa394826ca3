/*
 * Holds the settings and callbacks for an AlertDialogFragment: texts, button colors, visibility
 * flags, cancelability, text alignment, a tag and listeners. Most setters return this so a caller
 * can chain them; setMsgSpannableStr and setOnDialogViewInflateListener return nothing and must be
 * called as separate statements. Nothing is checked here: each getter returns what was stored, and
 * unset values stay null, false or 0. ImageDialogData extends it for image dialogs, and
 * FullImageDialogFragment reads the cancelable flag and the positive button text from it.
 */
package com.ixnoro.widget.dialogfragment;

import android.text.SpannableString;

public class DialogData {
    private CharSequence mTitle;  //标题
    private CharSequence mMessage;      //内容
    private SpannableString msgSpannableStr;      //自定义内容
    private CharSequence mPositiveButtonText;   //确定按钮文字
    private CharSequence mNegativeButtonText;   //取消按钮文字
    /**
     * Color ints stay 0 until set, and this class does not tell 0 apart from an unset color.
     */
    private int mPositiveButtonTextColor;
    private int mNegativeButtonTextColor;
    /**
     * Both start false, so both buttons show by default.
     */
    private boolean mIsNegativeButtonGone;
    private boolean mIsPositiveButtonGone;
    /**
     * By default the dialog is cancelable and its text centered, unless a setter turns these off.
     */
    private boolean mIsCancelable = true;
    private boolean mIsTextCenter = true;
    private AlertDialogFragment.OnPositiveButtonClickListener onPositiveButtonClickListener;
    private AlertDialogFragment.OnNegativeButtonClickListener onNegativeButtonClickListener;
    private AlertDialogFragment.OnDialogViewInflateListener onDialogViewInflateListener;
    /**
     * Stored and returned as given; nothing in this class reads it.
     */
    private String mTag;
    private AlertDialogFragment.OnDismissListener onDismissListener;

    public AlertDialogFragment.OnDialogViewInflateListener getOnDialogViewInflateListener() {
        return onDialogViewInflateListener;
    }

    /**
     * Returns void, unlike most setters here, so it ends a chain.
     */
    public void setOnDialogViewInflateListener(AlertDialogFragment.OnDialogViewInflateListener onDialogViewInflateListener) {
        this.onDialogViewInflateListener = onDialogViewInflateListener;
    }

    public AlertDialogFragment.OnDismissListener getOnDismissListener() {
        return onDismissListener;
    }

    public DialogData setOnDismissListener(AlertDialogFragment.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    public DialogData setOnPositiveButtonClickListener(AlertDialogFragment.OnPositiveButtonClickListener onPositiveButtonClickListener) {
        this.onPositiveButtonClickListener = onPositiveButtonClickListener;
        return this;
    }

    public DialogData setOnNegativeButtonClickListener(AlertDialogFragment.OnNegativeButtonClickListener onNegativeButtonClickListener) {
        this.onNegativeButtonClickListener = onNegativeButtonClickListener;
        return this;
    }

    public int getPositiveButtonTextColor() {
        return mPositiveButtonTextColor;
    }

    public DialogData setPositiveButtonTextColor(int mPositiveButtonTextColor) {
        this.mPositiveButtonTextColor = mPositiveButtonTextColor;
        return this;
    }

    public int getNegativeButtonTextColor() {
        return mNegativeButtonTextColor;
    }

    public DialogData setNegativeButtonTextColor(int mNegativeButtonTextColor) {
        this.mNegativeButtonTextColor = mNegativeButtonTextColor;
        return this;
    }


    public AlertDialogFragment.OnPositiveButtonClickListener getOnPositiveButtonClickListener() {
        return onPositiveButtonClickListener;
    }


    public AlertDialogFragment.OnNegativeButtonClickListener getOnNegativeButtonClickListener() {
        return onNegativeButtonClickListener;
    }


    public String getTag() {
        return mTag;
    }

    public DialogData setTag(String tag) {
        mTag = tag;
        return this;
    }


    /**
     * There is no matching show method: once hidden, the flag stays true for this object.
     */
    public DialogData hideNegativeButton() {
        mIsNegativeButtonGone = true;
        return this;
    }

    public DialogData hidePositiveButton() {
        mIsPositiveButtonGone = true;
        return this;
    }

    /**
     * false makes the dialog non-cancelable; FullImageDialogFragment passes this value straight to
     * setCancelable.
     */
    public DialogData setCancelable(boolean cancelable) {
        mIsCancelable = cancelable;
        return this;
    }

    /**
     * Chooses whether text is centered; true unless set otherwise.
     */
    public DialogData setTextCenter(boolean textCenter) {
        mIsTextCenter = textCenter;
        return this;
    }


    public DialogData setTitle(CharSequence title) {
        mTitle = title;
        return this;
    }

    /**
     * Plain message text; a styled message goes through setMsgSpannableStr instead, and both can
     * be set at once because neither clears the other.
     */
    public DialogData setMessage(CharSequence message) {
        mMessage = message;
        return this;
    }

    public DialogData setPositiveButtonText(CharSequence positiveButtonText) {
        mPositiveButtonText = positiveButtonText;
        return this;
    }

    public DialogData setNegativeButtonText(CharSequence negativeButtonText) {
        mNegativeButtonText = negativeButtonText;
        return this;
    }

    public CharSequence getTitle() {
        return mTitle;
    }

    public CharSequence getMessage() {
        return mMessage;
    }

    public SpannableString getMsgSpannableStr() {
        return msgSpannableStr;
    }

    /**
     * Returns void, so unlike setMessage it cannot be chained.
     */
    public void setMsgSpannableStr(SpannableString msgSpannableStr) {
        this.msgSpannableStr = msgSpannableStr;
    }



    public CharSequence getPositiveButtonText() {
        return mPositiveButtonText;
    }

    public CharSequence getNegativeButtonText() {
        return mNegativeButtonText;
    }

    /**
     * Getter names keep the doubled "Is" taken from the field names.
     */
    public boolean isIsNegativeButtonGone() {
        return mIsNegativeButtonGone;
    }

    public boolean isIsPositiveButtonGone() {
        return mIsPositiveButtonGone;
    }

    public boolean isCancelable() {
        return mIsCancelable;
    }

    public boolean isTextCenter() {
        return mIsTextCenter;
    }
}
