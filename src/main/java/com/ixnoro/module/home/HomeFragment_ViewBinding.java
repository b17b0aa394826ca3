/*
 * Binds HomeFragment's views from its root view and wires two debounced click handlers, after the
 * base fragment binding sets its own fields. Most lookups are optional and leave a field null when
 * the id is absent; the location text and scan row are required. unbind clears fields and
 * listeners, then calls the base unbind, and throws if repeated.
 */
package com.ixnoro.module.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.ixnoro.R;
import com.ixnoro.module.base.BaseFragment_ViewBinding;
import com.ixnoro.widget.CustomCoordinatorLayout;
import com.youth.banner.Banner;

public final class HomeFragment_ViewBinding extends BaseFragment_ViewBinding {
  private HomeFragment target;

  /**
   * Held so unbind can detach the click listener from the exact view it was set on.
   */
  private View locationTvView;

  private View scanLlView;

  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.coordinatorLayout = Utils.findOptionalViewAsType(source, R.id.coordinatorLayout, "field 'coordinatorLayout'", CustomCoordinatorLayout.class);
    target.appBarLayout = Utils.findOptionalViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    target.backIv = Utils.findOptionalViewAsType(source, R.id.back_iv, "field 'backIv'", ImageView.class);
    target.cardView = Utils.findOptionalViewAsType(source, R.id.home_cv, "field 'cardView'", CardView.class);
    target.homeRv = Utils.findOptionalViewAsType(source, R.id.home_rv, "field 'homeRv'", RecyclerView.class);
    target.menuRv = Utils.findOptionalViewAsType(source, R.id.menu_rv, "field 'menuRv'", RecyclerView.class);
    // Required lookup: a layout without locationTv throws here, because the click handler needs a
    // view; the same view is then cast into the field.
    view = Utils.findRequiredView(source, R.id.locationTv, "method 'goSelectCity'");
    target.locationTv = Utils.castView(view, R.id.locationTv, "field 'locationTv'", TextView.class);
    locationTvView = view;
    // The debouncing listener drops rapid repeat taps, so goSelectCity is not triggered several
    // times in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goSelectCity();
      }
    });
    target.scanIv = Utils.findOptionalViewAsType(source, R.id.home_scan_iv, "field 'scanIv'", ImageView.class);
    target.scanTv = Utils.findOptionalViewAsType(source, R.id.home_scan_tv, "field 'scanTv'", TextView.class);
    target.banner = Utils.findOptionalViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
    // The scan row gets a click handler but no field.
    view = Utils.findRequiredView(source, R.id.home_scan_ll, "method 'scan'");
    scanLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scan();
      }
    });
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coordinatorLayout = null;
    target.appBarLayout = null;
    target.backIv = null;
    target.cardView = null;
    target.homeRv = null;
    target.menuRv = null;
    target.locationTv = null;
    target.scanIv = null;
    target.scanTv = null;
    target.banner = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the detached fragment.
    locationTvView.setOnClickListener(null);
    locationTvView = null;
    scanLlView.setOnClickListener(null);
    scanLlView = null;

    super.unbind();
  }
}
