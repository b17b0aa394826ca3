/*
 * Connects RegisterActivity to its layout. The constructor looks up each required view in the
 * given root, assigns the activity's fields and routes clicks on six views to onClickEvent through
 * debouncing listeners. unbind reverses this by clearing the fields and listeners, and it may run
 * only once. The one-argument constructor binds against the window's decor view, so it needs the
 * content view to be set already.
 */
package com.ixnoro.module.user.register;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnoro.R;
import com.ixnoro.module.base.BaseActivity_ViewBinding;

public class RegisterActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set to null in unbind; a null target marks the binding as already released.
   */
  private RegisterActivity target;

  /**
   * Each clickable view is held here, including buttons with no activity field, so unbind can
   * remove its listener.
   */
  private View view7f090500;

  private View view7f0904fc;

  private View view7f0904fa;

  private View view7f0904f9;

  private View view7f0904fe;

  private View view7f0904d0;

  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent or the view has another type, so a
    // layout change that drops one of these ids fails at bind time rather than at first use.
    target.phoneEt = Utils.findRequiredViewAsType(source, R.id.register_phone_et, "field 'phoneEt'", EditText.class);
    target.codeEt = Utils.findRequiredViewAsType(source, R.id.register_get_code_et, "field 'codeEt'", EditText.class);
    target.pwdEt = Utils.findRequiredViewAsType(source, R.id.register_pwd_et, "field 'pwdEt'", EditText.class);
    // pwdIv and codeTv are both fields and click targets, so each view is found once, cast for the
    // field, kept and then given a listener.
    view = Utils.findRequiredView(source, R.id.register_pwd_iv, "field 'pwdIv' and method 'onClickEvent'");
    target.pwdIv = Utils.castView(view, R.id.register_pwd_iv, "field 'pwdIv'", ImageView.class);
    view7f090500 = view;
    // The debouncing listener ignores rapid repeated clicks, so a double tap on a register button
    // does not start two requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_get_code_tv, "field 'codeTv' and method 'onClickEvent'");
    target.codeTv = Utils.castView(view, R.id.register_get_code_tv, "field 'codeTv'", TextView.class);
    view7f0904fc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    target.readCb = Utils.findRequiredViewAsType(source, R.id.read_cb, "field 'readCb'", CheckBox.class);
    // These buttons have only a click method, so the view is kept just for unbind.
    view = Utils.findRequiredView(source, R.id.register_btn, "method 'onClickEvent'");
    view7f0904fa = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_back, "method 'onClickEvent'");
    view7f0904f9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_pwd_btn, "method 'onClickEvent'");
    view7f0904fe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.protocol_tv, "method 'onClickEvent'");
    view7f0904d0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // A second unbind throws rather than quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneEt = null;
    target.codeEt = null;
    target.pwdEt = null;
    target.pwdIv = null;
    target.codeTv = null;
    target.readCb = null;

    // Removing the listeners drops the anonymous listeners' references to the activity.
    view7f090500.setOnClickListener(null);
    view7f090500 = null;
    view7f0904fc.setOnClickListener(null);
    view7f0904fc = null;
    view7f0904fa.setOnClickListener(null);
    view7f0904fa = null;
    view7f0904f9.setOnClickListener(null);
    view7f0904f9 = null;
    view7f0904fe.setOnClickListener(null);
    view7f0904fe = null;
    view7f0904d0.setOnClickListener(null);
    view7f0904d0 = null;

    // The base class releases its own bindings after this class has cleared its own.
    super.unbind();
  }
}
