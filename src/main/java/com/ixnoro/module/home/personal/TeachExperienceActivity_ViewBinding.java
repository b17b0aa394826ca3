/*
 * Binds three TextView fields of a TeachExperienceActivity with ButterKnife: the constructor looks
 * up each id under the source root and assigns the view into the activity, and unbind nulls those
 * same fields before the base binding unbinds.
 */
package com.ixnoro.module.home.personal;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.ixnoro.R;
import com.ixnoro.module.base.BaseActivity_ViewBinding;

/**
 * 体验课
 */
public final class TeachExperienceActivity_ViewBinding extends BaseActivity_ViewBinding {
  private TeachExperienceActivity target;

  public TeachExperienceActivity_ViewBinding(TeachExperienceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public TeachExperienceActivity_ViewBinding(TeachExperienceActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not a TextView, and the
    // quoted text names the field in that error.
    target.storeNameTv = Utils.findRequiredViewAsType(source, R.id.store_name_tv, "field 'storeNameTv'", TextView.class);
    target.storeDistanceTv = Utils.findRequiredViewAsType(source, R.id.store_distance_tv, "field 'storeDistanceTv'", TextView.class);
    target.selectTv = Utils.findRequiredViewAsType(source, R.id.select_tv, "field 'selectTv'", TextView.class);
  }

  @Override
  public void unbind() {
    // The local copy is needed because this.target is nulled next, but the activity's fields still
    // have to be cleared through it.
    TeachExperienceActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.storeNameTv = null;
    target.storeDistanceTv = null;
    target.selectTv = null;

    // Runs last, so the base class clears its own bindings after this subclass has cleared its
    // fields.
    super.unbind();
  }
}
