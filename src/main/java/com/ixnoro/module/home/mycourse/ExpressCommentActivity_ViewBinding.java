/*
 * Attaches a debounced click handler to the mBtnExpress view of an ExpressCommentActivity that
 * passes the clicked view to express. Unbind removes the handler before releasing the base
 * bindings, and no activity fields are assigned here.
 */
package com.ixnoro.module.home.mycourse;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnoro.R;
import com.ixnoro.module.base.BaseActivity_ViewBinding;

public final class ExpressCommentActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ExpressCommentActivity target;

  private View expressBtnView;

  public ExpressCommentActivity_ViewBinding(ExpressCommentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ExpressCommentActivity_ViewBinding(final ExpressCommentActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws if mBtnExpress is missing from source, so every layout bound this way must contain
    // it.
    view = Utils.findRequiredView(source, R.id.mBtnExpress, "method 'express'");
    expressBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view, the same instance held in expressBtnView.
        target.express(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // With no target fields to clear, the check and the null assignment use the field directly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    expressBtnView.setOnClickListener(null);
    expressBtnView = null;

    super.unbind();
  }
}
