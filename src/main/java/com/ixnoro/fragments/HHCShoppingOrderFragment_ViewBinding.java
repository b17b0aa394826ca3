/*
 * Binds the fragment's two view fields by looking up their ids in the inflated layout, and fails
 * if either view is missing or has the wrong type. unbind clears the fields and works once only.
 */
package com.ixnoro.fragments;

import android.view.View;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnoro.R;

public class HHCShoppingOrderFragment_ViewBinding implements Unbinder {
    private HHCShoppingOrderFragment target;

    public HHCShoppingOrderFragment_ViewBinding(HHCShoppingOrderFragment target, View source) {
        this.target = target;

        target.webview = Utils.findRequiredViewAsType(source, R.id.webview_shopMall, "field 'webview'", WebView.class);
        target.swipe_refresh_shop = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_shop, "field 'swipe_refresh_shop'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        HHCShoppingOrderFragment target = this.target;
        // target is nulled first, so a second unbind call throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webview = null;
        target.swipe_refresh_shop = null;
    }
}
