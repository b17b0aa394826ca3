/*
 * Binds InputPhoneActivity's phone field and routes clicks on the back and next views to
 * onClickEvent. It keeps those two views so unbind can detach their listeners and clear the
 * activity's field; unbind may run only once.
 */
package com.ixnoro.module.user.pwd;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnoro.R;
import com.ixnoro.module.base.BaseActivity_ViewBinding;

public class InputPhoneActivity_ViewBinding extends BaseActivity_ViewBinding {
  private InputPhoneActivity target;

  private View view7f0902cc;

  private View view7f0902cd;

  public InputPhoneActivity_ViewBinding(InputPhoneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public InputPhoneActivity_ViewBinding(final InputPhoneActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws if the layout lacks input_phone_et as an EditText, which lets onClickEvent read
    // inputPhone without a null check.
    target.inputPhone = Utils.findRequiredViewAsType(source, R.id.input_phone_et, "field 'inputPhone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.input_code_back, "method 'onClickEvent'");
    view7f0902cc = view;
    // Debounced so a double tap on next sends one check rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.input_code_next_btn, "method 'onClickEvent'");
    view7f0902cd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
  }

  @Override
  public void unbind() {
    InputPhoneActivity target = this.target;
    // Calling unbind again throws, because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputPhone = null;

    view7f0902cc.setOnClickListener(null);
    view7f0902cc = null;
    view7f0902cd.setOnClickListener(null);
    view7f0902cd = null;

    super.unbind();
  }
}
