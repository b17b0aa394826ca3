/*
 * Binds MotionFragment's annotated fields to views inside the given source view and clears them
 * again. The constructor looks up each id with Utils.findRequiredViewAsType, which throws if a
 * view is missing or has another type and names the field in its message. unbind may run only
 * once: it clears the target reference first, so a second call finds null and throws. It then
 * nulls each field and lets the base class clear its own bindings.
 */
package com.ixnoro.module.mation;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.ixnoro.R;
import com.ixnoro.module.base.BaseFragment_ViewBinding;

public class MotionFragment_ViewBinding extends BaseFragment_ViewBinding {
  private MotionFragment target;

  @UiThread
  public MotionFragment_ViewBinding(MotionFragment target, View source) {
    // The base binding runs first, so the base class's fields are bound before this class's.
    super(target, source);

    this.target = target;

    target.motionRv = Utils.findRequiredViewAsType(source, R.id.motion_rv, "field 'motionRv'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.scan_iv = Utils.findRequiredViewAsType(source, R.id.scan_iv, "field 'scan_iv'", ImageView.class);
    target.rl_total_waste = Utils.findRequiredViewAsType(source, R.id.rl_total_waste, "field 'rl_total_waste'", RelativeLayout.class);
    target.motion_number_tv = Utils.findRequiredViewAsType(source, R.id.motion_number_tv, "field 'motion_number_tv'", TextView.class);
    target.motion_number_cumulative_tv = Utils.findRequiredViewAsType(source, R.id.motion_number_cumulative_tv, "field 'motion_number_cumulative_tv'", TextView.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_layout, "field 'appBarLayout'", AppBarLayout.class);
  }

  @Override
  public void unbind() {
    MotionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.motionRv = null;
    target.toolbar = null;
    target.scan_iv = null;
    target.rl_total_waste = null;
    target.motion_number_tv = null;
    target.motion_number_cumulative_tv = null;
    target.appBarLayout = null;

    super.unbind();
  }
}
