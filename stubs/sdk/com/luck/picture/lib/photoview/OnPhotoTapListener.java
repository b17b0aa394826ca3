// Stand-in for PictureSelector 2.x's PhotoView (not served): a tap on the photo, as fractions of its size.
package com.luck.picture.lib.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
