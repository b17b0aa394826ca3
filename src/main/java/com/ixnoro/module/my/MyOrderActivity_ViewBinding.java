/*
 * Wires MyOrderActivity's back_iv view to its oncliicked method through a debouncing click
 * listener. unbind detaches that listener and clears the stored references before releasing the
 * base binding.
 */
package com.ixnoro.module.my;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnoro.R;
import com.ixnoro.module.base.BaseActivity_ViewBinding;

public final class MyOrderActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MyOrderActivity target;

  private View backIvView;

  @UiThread
  public MyOrderActivity_ViewBinding(MyOrderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyOrderActivity_ViewBinding(final MyOrderActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The lookup throws when back_iv is missing; the view is not stored in the activity, only in
    // backIvView so unbind can reach it.
    view = Utils.findRequiredView(source, R.id.back_iv, "method 'oncliicked'");
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.oncliicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws, since target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    backIvView.setOnClickListener(null);
    backIvView = null;

    super.unbind();
  }
}
