/*
 * Binds ApparatusGuideActivity's toolbar and recycler view fields to views found under a root
 * view, and clears those fields on unbind. Both the constructor and unbind chain to
 * BaseActivity_ViewBinding, so the base class's bindings are set and cleared together with these.
 */
package com.ixnoro.module.my.apparatusguide;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.ixnoro.module.base.BaseActivity_ViewBinding;
import com.luck.picture.lib.R;

public class ApparatusGuideActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ApparatusGuideActivity target;

  @UiThread
  public ApparatusGuideActivity_ViewBinding(ApparatusGuideActivity target) {
    // With no root given, views are looked up under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ApparatusGuideActivity_ViewBinding(ApparatusGuideActivity target, View source) {
    super(target, source);

    this.target = target;

    // The quoted field name is used in the error raised when a view is missing or has the wrong
    // type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mRecycleView = Utils.findRequiredViewAsType(source, com.ixnoro.R.id.my_setting_guide_recycle, "field 'mRecycleView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ApparatusGuideActivity target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mRecycleView = null;

    super.unbind();
  }
}
