/*
 * Connects the face-advise dialog's views to its fields and sends clicks on both views to
 * onViewClicked through debouncing listeners. The constructor runs once against the inflated view.
 * unbind undoes every field assignment and listener, and is allowed only once.
 */
package com.ixnoro.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnoro.R;

public class HHCFaceAdviseDialogFragment_ViewBinding implements Unbinder {
    private HHCFaceAdviseDialogFragment target;

    /**
     * The raw views are kept separately so unbind can still remove their listeners after the
     * fragment's fields have been set to null.
     */
    private View rlFaceAdviseAlertView;
    private View imAdviseBgView;

    @UiThread
    public HHCFaceAdviseDialogFragment_ViewBinding(final HHCFaceAdviseDialogFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent from the layout. The description text
        // names the field and method for that error.
        view = Utils.findRequiredView(source, R.id.rl_face_advise_alert, "field 'rl_face_advise_alert' and method 'onViewClicked'");
        target.rl_face_advise_alert = Utils.castView(view, R.id.rl_face_advise_alert, "field 'rl_face_advise_alert'", RelativeLayout.class);
        rlFaceAdviseAlertView = view;
        // DebouncingOnClickListener drops repeat clicks that arrive before the current one has
        // finished being handled. This keeps a double tap from launching the mini program twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.im_advise_bg, "field 'im_advise_bg' and method 'onViewClicked'");
        target.im_advise_bg = Utils.castView(view, R.id.im_advise_bg, "field 'im_advise_bg'", ImageView.class);
        imAdviseBgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        HHCFaceAdviseDialogFragment target = this.target;
        // A second unbind throws, because target is cleared on the first call before any fields
        // are reset.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rl_face_advise_alert = null;
        target.im_advise_bg = null;

        // Removing the listeners releases the anonymous listeners, which capture the fragment, so
        // the views no longer hold a reference to it.
        rlFaceAdviseAlertView.setOnClickListener(null);
        rlFaceAdviseAlertView = null;
        imAdviseBgView.setOnClickListener(null);
        imAdviseBgView = null;
    }
}
