/*
 * Binds one debounced click handler on mBtnExpress of an ExpressCourseCommentActivity, forwarding
 * the clicked view to express, and detaches it on unbind before releasing the base bindings. No
 * activity fields are assigned.
 */
package com.ixnoro.module.home.mycourse;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnoro.R;
import com.ixnoro.module.base.BaseActivity_ViewBinding;

public final class ExpressCourseCommentActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ExpressCourseCommentActivity target;

  private View expressBtnView;

  public ExpressCourseCommentActivity_ViewBinding(ExpressCourseCommentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ExpressCourseCommentActivity_ViewBinding(final ExpressCourseCommentActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // A required lookup throws if mBtnExpress is absent, naming the express method in the message.
    view = Utils.findRequiredView(source, R.id.mBtnExpress, "method 'express'");
    expressBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Clicks arriving while the debounce is active are dropped, so express cannot run twice
        // from a quick double tap.
        target.express(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws here, before the listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Clearing the listener drops the anonymous class's hold on the activity.
    expressBtnView.setOnClickListener(null);
    expressBtnView = null;

    super.unbind();
  }
}
