/*
 * Binds BottomChooseDialog's views: it fills the cameraLayout and returnText fields and routes
 * clicks on four views, returnText among them, to onViewClicked through debouncing listeners. The
 * clickable views are kept in fields so unbind can detach their listeners, and unbind also nulls
 * the dialog's two view fields.
 */
package com.ixnoro.widget.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnoro.R;

public class BottomChooseDialog_ViewBinding implements Unbinder {
    private BottomChooseDialog target;

    private View view7f09047e;
    private View view7f0900a4;
    private View view7f090484;
    private View view7f0900d1;

    public BottomChooseDialog_ViewBinding(BottomChooseDialog dialog) {
        // Looks views up under the dialog window's decor view, so the content view must be set
        // first.
        this(dialog, dialog.getWindow().getDecorView());
    }

    public BottomChooseDialog_ViewBinding(final BottomChooseDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if camera_layout is missing or is not a LinearLayout; the
        // string names the field in that error.
        target.cameraLayout = Utils.findRequiredViewAsType(source, R.id.camera_layout, "field 'cameraLayout'", LinearLayout.class);
        // return_text is both a field and a click target, so one lookup serves both. castView
        // checks that it is a TextView before assigning, and the same view gets the listener.
        view = Utils.findRequiredView(source, R.id.return_text, "field 'returnText' and method 'onViewClicked'");
        target.returnText = Utils.castView(view, R.id.return_text, "field 'returnText'", TextView.class);
        view7f09047e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.bd_tv, "method 'onViewClicked'");
        view7f0900a4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tencent_tv, "method 'onViewClicked'");
        view7f090484 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.gd_tv, "method 'onViewClicked'");
        view7f0900d1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // The target is copied to a local so its fields can still be nulled after this.target is
        // cleared; a second unbind throws here.
        BottomChooseDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.cameraLayout = null;
        target.returnText = null;

        view7f09047e.setOnClickListener(null);
        view7f09047e = null;
        view7f0900a4.setOnClickListener(null);
        view7f0900a4 = null;
        view7f090484.setOnClickListener(null);
        view7f090484 = null;
        view7f0900d1.setOnClickListener(null);
        view7f0900d1 = null;
    }
}
