/*
 * Connects the back button and the confirm button of the change-password screen to one handler,
 * oncliicked, which receives the tapped view to tell them apart. Both views are kept so unbind can
 * remove their listeners; the activity's own fields are not touched here.
 */
package com.ixnoro.module.my.setting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnoro.R;
import com.ixnoro.module.base.BaseActivity_ViewBinding;

public final class ChangePwdActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ChangePwdActivity target;

  private View backIvView;

  private View confirmBtnView;

  @UiThread
  public ChangePwdActivity_ViewBinding(ChangePwdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangePwdActivity_ViewBinding(final ChangePwdActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.back_iv, "method 'oncliicked'");
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.oncliicked(p0);
      }
    });
    // btn_confirm1 must exist in the layout, or construction throws.
    view = Utils.findRequiredView(source, R.id.btn_confirm1, "method 'oncliicked'");
    confirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.oncliicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A null target marks a cleared binding, so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    backIvView.setOnClickListener(null);
    backIvView = null;
    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;

    // The superclass is unbound only after both listeners are removed.
    super.unbind();
  }
}
