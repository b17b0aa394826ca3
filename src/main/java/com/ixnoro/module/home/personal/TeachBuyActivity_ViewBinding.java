/*
 * Binds three click targets of a TeachBuyActivity layout with ButterKnife: the constructor finds
 * each required view under the source root, keeps it in a field and attaches a debounced listener
 * that calls the matching activity method, while unbind detaches those listeners and drops the
 * references before the base binding unbinds.
 */
package com.ixnoro.module.home.personal;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnoro.R;
import com.ixnoro.module.base.BaseActivity_ViewBinding;

public final class TeachBuyActivity_ViewBinding extends BaseActivity_ViewBinding {
  private TeachBuyActivity target;

  private View hourOneView;
  private View hourTwoView;
  private View hourThreeView;

  public TeachBuyActivity_ViewBinding(TeachBuyActivity target) {
    // Uses the window's decor view as the root, so the three ids are looked up across the whole
    // activity window.
    this(target, target.getWindow().getDecorView());
  }

  public TeachBuyActivity_ViewBinding(final TeachBuyActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the quoted text names the method in that
    // error message.
    view = Utils.findRequiredView(source, R.id.hour_one, "method 'onHourOneTv'");
    hourOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHourOneTv();
      }
    });
    view = Utils.findRequiredView(source, R.id.hour_two, "method 'onHourTwoTv'");
    hourTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHourTwoTv();
      }
    });
    view = Utils.findRequiredView(source, R.id.hour_three, "method 'onHourThreeTv'");
    hourThreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHourThreeTv();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind call fails here, since target is already null.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing the listener stops the kept view from holding the anonymous listener, and through
    // it the activity, after unbinding.
    hourOneView.setOnClickListener(null);
    hourOneView = null;
    hourTwoView.setOnClickListener(null);
    hourTwoView = null;
    hourThreeView.setOnClickListener(null);
    hourThreeView = null;

    super.unbind();
  }
}
