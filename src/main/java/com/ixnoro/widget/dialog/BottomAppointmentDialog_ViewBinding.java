/*
 * Connects the four course rows of BottomAppointmentDialog to its onViewClicked handler and undoes
 * that connection on unbind. Each row is found under a root view, wrapped in a
 * DebouncingOnClickListener, and kept in a field so unbind can clear its listener. target holds
 * the dialog while bound and null afterwards.
 */
package com.ixnoro.widget.dialog;

import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnoro.R;

public class BottomAppointmentDialog_ViewBinding implements Unbinder {
    private BottomAppointmentDialog target;

    private View view7f090486;
    private View view7f09047e;
    private View view7f090489;
    private View view7f090487;

    public BottomAppointmentDialog_ViewBinding(BottomAppointmentDialog dialog) {
        // Uses the dialog window's decor view as the lookup root, so the content view must already
        // be set or the row lookups fail.
        this(dialog, dialog.getWindow().getDecorView());
    }

    public BottomAppointmentDialog_ViewBinding(final BottomAppointmentDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent under source; the string only names the
        // bound member in that error. The debouncing listener drops a click that arrives while an
        // earlier one is still pending, so a double tap reaches onViewClicked once.
        view = Utils.findRequiredView(source, R.id.ll_team, "method 'onViewClicked'");
        view7f09047e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });



        view = Utils.findRequiredView(source, R.id.ll_private, "method 'onViewClicked'");
        view7f090489 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.ll_video, "method 'onViewClicked'");
        view7f090486 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.ll_small, "method 'onViewClicked'");
        view7f090487 = view;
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
        // A second unbind throws here, because the first one set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        view7f09047e.setOnClickListener(null);
        view7f09047e = null;

        view7f090489.setOnClickListener(null);
        view7f090489 = null;

        view7f090486.setOnClickListener(null);
        view7f090486 = null;

        view7f090487.setOnClickListener(null);
        view7f090487 = null;
    }
}
