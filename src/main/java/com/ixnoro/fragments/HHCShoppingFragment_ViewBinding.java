/*
 * Finds the shop WebView and refresh layout by id and assigns them to the fragment's fields.
 * findRequiredViewAsType throws when an id is missing or the view has a different type. unbind
 * sets both fields to null.
 */
package com.ixnoro.fragments;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnoro.R;

public class HHCShoppingFragment_ViewBinding implements Unbinder {
    private HHCShoppingFragment target;

    @UiThread
    public HHCShoppingFragment_ViewBinding(HHCShoppingFragment target, View source) {
        this.target = target;

        target.webview = Utils.findRequiredViewAsType(source, R.id.webview_shopMall, "field 'webview'", WebView.class);
        target.swipe_refresh_shop = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_shop, "field 'swipe_refresh_shop'", SwipeRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HHCShoppingFragment target = this.target;
        // A second call throws, because target was already cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webview = null;
        target.swipe_refresh_shop = null;
    }
}
