/*
 * Generated-style ButterKnife binder that wires a BottomAddressChoseDialog's buttons and list
 * views from an inflated view tree and clears them again. The constructor looks up each required
 * view by id, stores it in the dialog's fields, and routes the close, three choice and confirm
 * buttons to the dialog's single onViewClicked handler. unbind must run at most once after
 * construction; it nulls the dialog's fields and detaches every click listener the constructor
 * installed.
 */
package com.ixnoro.widget.dialogfragment;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnoro.R;

public class BottomAddressChoseDialog_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses its null state to detect a second call.
     */
    private BottomAddressChoseDialog target;

    /**
     * The clickable views are kept here only so unbind can remove their listeners after the
     * dialog's own fields are nulled.
     */
    private View closeBoundView;
    private View chose0BoundView;
    private View chose1BoundView;
    private View chose2BoundView;
    private View sureBoundView;

    public BottomAddressChoseDialog_ViewBinding(final BottomAddressChoseDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent from source, and the description string
        // names the field and method in that error, so a layout lacking any of these ids fails at
        // bind time rather than on click.
        view = Utils.findRequiredView(source, R.id.address_close, "field 'address_close' and method 'onViewClicked'");
        target.address_close = Utils.castView(view, R.id.address_close, "field 'address_close'", Button.class);
        closeBoundView = view;
        // The debouncing listener drops repeat clicks that arrive before the previous click has
        // been handled, so a quick double tap reaches onViewClicked once; all four buttons share
        // the same handler, which tells them apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.address_chose0, "field 'address_chose0' and method 'onViewClicked'");
        target.address_chose0 = Utils.castView(view, R.id.address_chose0, "field 'address_chose0'", Button.class);
        chose0BoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.address_chose1, "field 'address_chose1' and method 'onViewClicked'");
        target.address_chose1 = Utils.castView(view, R.id.address_chose1, "field 'address_chose1'", Button.class);
        chose1BoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.address_chose2, "field 'address_chose2' and method 'onViewClicked'");
        target.address_chose2 = Utils.castView(view, R.id.address_chose2, "field 'address_chose2'", Button.class);
        chose2BoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        // The three list views get no listener, so unlike the buttons no extra reference is kept
        // for unbind.
        target.address_listcontainer0 = Utils.findRequiredViewAsType(source, R.id.address_listcontainer0, "field 'address_listcontainer0'", ListView.class);
        target.address_listcontainer1 = Utils.findRequiredViewAsType(source, R.id.address_listcontainer1, "field 'address_listcontainer1'", ListView.class);
        target.address_listcontainer2 = Utils.findRequiredViewAsType(source, R.id.address_listcontainer2, "field 'address_listcontainer2'", ListView.class);
        view = Utils.findRequiredView(source, R.id.address_sure, "field 'address_sure' and method 'onViewClicked'");
        target.address_sure = Utils.castView(view, R.id.address_sure, "field 'address_sure'", Button.class);
        sureBoundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        BottomAddressChoseDialog target = this.target;
        // A second unbind call fails here instead of acting on already-nulled views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.address_close = null;
        target.address_chose0 = null;
        target.address_chose1 = null;
        target.address_chose2 = null;
        target.address_listcontainer0 = null;
        target.address_listcontainer1 = null;
        target.address_listcontainer2 = null;
        target.address_sure = null;

        // Removing the listeners drops the anonymous instances that capture target, so the views
        // no longer keep the dialog reachable.
        closeBoundView.setOnClickListener(null);
        closeBoundView = null;
        chose0BoundView.setOnClickListener(null);
        chose0BoundView = null;
        chose1BoundView.setOnClickListener(null);
        chose1BoundView = null;
        chose2BoundView.setOnClickListener(null);
        chose2BoundView = null;
        sureBoundView.setOnClickListener(null);
        sureBoundView = null;
    }
}
