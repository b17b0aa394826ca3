/*
 * Binds six views from the HHCShopH5Activity layout into the activity's fields, and clears them
 * again. The one-argument constructor searches the window's decor view. The two-argument
 * constructor searches whatever root it is given, and each lookup fails if its id is missing or
 * the view has the wrong type. unbind must be called at most once.
 */
package com.ixnoro.module;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnoro.R;

public class HHCShopH5Activity_ViewBinding implements Unbinder {
    private HHCShopH5Activity target;

    public HHCShopH5Activity_ViewBinding(HHCShopH5Activity activity) {
        // Uses the activity's whole window as the search root, so every bound id must be somewhere
        // in that window's view tree.
        this(activity, activity.getWindow().getDecorView());
    }

    public HHCShopH5Activity_ViewBinding(HHCShopH5Activity target, View source) {
        this.target = target;

        target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvTitle'", TextView.class);
        target.iv_share = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'iv_share'", ImageView.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_back, "field 'ivBack'", ImageView.class);
        target.llToolbar = Utils.findRequiredViewAsType(source, R.id.ll_toolbar, "field 'llToolbar'", ViewGroup.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressbar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        // Reads the target into a local before nulling the field, so the activity's views can
        // still be cleared after the binding gives up its reference.
        HHCShopH5Activity target = this.target;
        // A second unbind finds target already null and throws instead of failing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webview = null;
        target.tvTitle = null;
        target.iv_share = null;
        target.ivBack = null;
        target.llToolbar = null;
        target.progressBar = null;
    }
}
