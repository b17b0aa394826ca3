/*
 * Contract for a notice bar that exposes its main and extra text views, a switch to always show
 * it, and a click listener.
 */
package com.ixnoro.module.im.uikit.base;

import android.view.View;
import android.widget.TextView;

public interface INoticeLayout {

    TextView getContent();

    TextView getContentExtra();

    void alwaysShow(boolean show);

    void setOnNoticeClickListener(View.OnClickListener listener);
}
