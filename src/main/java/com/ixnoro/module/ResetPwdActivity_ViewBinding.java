/*
 * Binds ResetPwdActivity's password field, title and complete button by id. Clicks on the complete
 * button and the back icon go to the activity's onClick. unbind() clears the fields and listeners
 * once and throws if called again.
 */
package com.ixnoro.module;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnoro.R;

public class ResetPwdActivity_ViewBinding implements Unbinder {
  private ResetPwdActivity target;

  /**
   * Views holding click listeners, kept so unbind() can detach them; the back icon has no field on
   * the activity.
   */
  private View btnCompleteClick;
  private View backClick;

  public ResetPwdActivity_ViewBinding(ResetPwdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ResetPwdActivity_ViewBinding(final ResetPwdActivity target, View source) {
    this.target = target;

    View view;
    // Every lookup here is required, so a layout missing any of these ids makes binding throw.
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_resetpwd_inputpwd, "field 'etPwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_resetpwd_complete, "field 'btnResetpwdComplete' and method 'onClick'");
    target.btnResetpwdComplete = Utils.castView(view, R.id.btn_resetpwd_complete, "field 'btnResetpwdComplete'", Button.class);
    btnCompleteClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_resetpwd_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_title_back, "method 'onClick'");
    backClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ResetPwdActivity target = this.target;
    // A second unbind() fails here before reaching the already-nulled click views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etPwd = null;
    target.btnResetpwdComplete = null;
    target.tvTitle = null;

    btnCompleteClick.setOnClickListener(null);
    btnCompleteClick = null;
    backClick.setOnClickListener(null);
    backClick = null;
  }
}
