/*
 * Fills the popup's recyclerview field with the view that has id recyclerview in the given source
 * view, and clears the field again on unbind.
 */
package com.ixnoro.widget.popup;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnoro.R;

public class ListPopup_ViewBinding implements Unbinder {
    private ListPopup target;

    public ListPopup_ViewBinding(ListPopup target, View source) {
        this.target = target;

        target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ListPopup target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerview = null;
    }
}
