/*
 * Adds to DialogData an image URL, an id, a jump type, a target page path and a close/confirm
 * listener for FullImageDialogFragment, which shows the confirm control only when targetPagePath
 * is non-empty. Its own setters return ImageDialogData, but inherited setters return DialogData,
 * so chain the subclass setters first or cast.
 */
package com.ixnoro.widget.dialogfragment;

import android.view.View;

public class ImageDialogData extends DialogData {
    private String imageUrl;
    private int id;
    private int jumpType;
    private String targetPagePath;
    private OnDialogClickListener onDialogClickListener;

    public int getId() {
        return id;
    }

    public ImageDialogData setId(int id) {
        this.id = id;
        return this;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ImageDialogData setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public String getTargetPagePath() {
        return targetPagePath;
    }

    public int getJumpType() {
        return jumpType;
    }

    public ImageDialogData setJumpType(int type) {
        jumpType = type;
        return this;
    }


    public ImageDialogData setTargetPagePath(String targetPagePath) {
        this.targetPagePath = targetPagePath;
        return this;
    }

    public OnDialogClickListener getOnDialogClickListener() {
        return onDialogClickListener;
    }

    public ImageDialogData setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.onDialogClickListener = onDialogClickListener;
        return this;
    }

    /**
     * Both callbacks receive the tapped view and this data object; FullImageDialogFragment
     * dismisses after onClose but not after onSure.
     */
    public interface OnDialogClickListener {
        void onClose(View view, DialogData dialogData);

        void onSure(View view, DialogData dialogData);
    }
}
