/*
 * Binds three required TextViews of PrivateTeachActivity, for store name, store distance and
 * selection, after the base activity bindings. Unbind nulls them and then releases the base
 * bindings, and a second unbind throws.
 */
package com.ixnoro.module.home.personal;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.ixnoro.R;
import com.ixnoro.module.base.BaseActivity_ViewBinding;

public final class PrivateTeachActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PrivateTeachActivity target;

  public PrivateTeachActivity_ViewBinding(PrivateTeachActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PrivateTeachActivity_ViewBinding(PrivateTeachActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws IllegalStateException if the id is missing or is not a TextView, so
    // binding fails before any field is used.
    target.storeNameTv = Utils.findRequiredViewAsType(source, R.id.store_name_tv, "field 'storeNameTv'", TextView.class);
    target.storeDistanceTv = Utils.findRequiredViewAsType(source, R.id.store_distance_tv, "field 'storeDistanceTv'", TextView.class);
    target.selectTv = Utils.findRequiredViewAsType(source, R.id.select_tv, "field 'selectTv'", TextView.class);
  }

  @Override
  public void unbind() {
    PrivateTeachActivity target = this.target;
    // Guards against a second unbind; the local keeps the target reachable so its fields can still
    // be cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // No click listeners were attached here, so clearing the fields is all that unbind undoes
    // before the base.
    target.storeNameTv = null;
    target.storeDistanceTv = null;
    target.selectTv = null;

    super.unbind();
  }
}
