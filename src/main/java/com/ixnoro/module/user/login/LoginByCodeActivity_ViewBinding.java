/*
 * Connects LoginByCodeActivity to its layout. The constructor finds each required view in source,
 * fills the four view fields, and sends taps on six views to onClickEvent through debouncing
 * listeners. Every clickable view is also kept in a field so that unbind can detach its listener.
 * unbind clears the fields and listeners once and then calls the base unbind; a second call
 * throws.
 */
package com.ixnoro.module.user.login;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnoro.R;
import com.ixnoro.module.base.BaseActivity_ViewBinding;

public class LoginByCodeActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LoginByCodeActivity target;

  private View view7f090355;

  private View view7f090352;

  private View view7f090350;

  private View view7f090354;

  private View view7f090353;

  private View view7f0904d0;

  public LoginByCodeActivity_ViewBinding(LoginByCodeActivity target) {
    // Uses the window's decor view as the search root, so the activity's layout must already be
    // set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public LoginByCodeActivity_ViewBinding(final LoginByCodeActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type.
    target.phoneEt = Utils.findRequiredViewAsType(source, R.id.login_phone_et, "field 'phoneEt'", EditText.class);
    target.pwdEt = Utils.findRequiredViewAsType(source, R.id.login_pwd_et, "field 'pwdEt'", EditText.class);
    // The login_get_code_tv view is looked up once and serves both as the codeTv field and as a
    // click target.
    view = Utils.findRequiredView(source, R.id.login_get_code_tv, "field 'codeTv' and method 'onClickEvent'");
    target.codeTv = Utils.castView(view, R.id.login_get_code_tv, "field 'codeTv'", TextView.class);
    view7f090355 = view;
    // DebouncingOnClickListener drops rapid repeat taps before they reach onClickEvent.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    target.readCb = Utils.findRequiredViewAsType(source, R.id.read_cb, "field 'readCb'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.login_by_pwd_tv, "method 'onClickEvent'");
    view7f090352 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_btn, "method 'onClickEvent'");
    view7f090350 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_by_winxin_iv, "method 'onClickEvent'");
    view7f090354 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_by_qq_iv, "method 'onClickEvent'");
    view7f090353 = view;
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
    LoginByCodeActivity target = this.target;
    // target also works as the bound flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneEt = null;
    target.pwdEt = null;
    target.codeTv = null;
    target.readCb = null;

    // Removing each listener means the views no longer hold a reference back to the activity.
    view7f090355.setOnClickListener(null);
    view7f090355 = null;
    view7f090352.setOnClickListener(null);
    view7f090352 = null;
    view7f090350.setOnClickListener(null);
    view7f090350 = null;
    view7f090354.setOnClickListener(null);
    view7f090354 = null;
    view7f090353.setOnClickListener(null);
    view7f090353 = null;
    view7f0904d0.setOnClickListener(null);
    view7f0904d0 = null;

    super.unbind();
  }
}
