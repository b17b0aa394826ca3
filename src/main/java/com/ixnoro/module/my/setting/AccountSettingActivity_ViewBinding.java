/*
 * Binds six clickable views of the account settings screen to the single handler onclicked, which
 * tells them apart by the view passed in. Each view is found under the decor view or a supplied
 * root, kept in a field so unbind can detach its listener, and released in the order it was bound.
 * Four views are found by R.id names and two by literal integer ids.
 */
package com.ixnoro.module.my.setting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnoro.R;
import com.ixnoro.module.base.BaseActivity_ViewBinding;

public final class AccountSettingActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Doubles as the bound flag, and is null after unbind.
   */
  private AccountSettingActivity target;

  private View backIvView;

  private View nameNickRlView;

  private View loginOutView;

  /**
   * Holds the view found by the literal id 2131298079. It is kept only so unbind can detach its
   * listener.
   */
  private View unknownView1;

  /**
   * Holds the view found by the literal id 2131297508. It is kept only so unbind can detach its
   * listener.
   */
  private View unknownView2;

  private View cancellationRlView;

  @UiThread
  public AccountSettingActivity_ViewBinding(AccountSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountSettingActivity_ViewBinding(final AccountSettingActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws when its id is absent, so all six views must exist in the layout or
    // construction fails.
    view = Utils.findRequiredView(source, R.id.back_iv, "method 'onclicked'");
    backIvView = view;
    // Every listener forwards the clicked view itself, so onclicked must branch on that view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.name_nick_rl, "method 'onclicked'");
    nameNickRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_out, "method 'onclicked'");
    loginOutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclicked(p0);
      }
    });
    // The id is given as an integer literal, so it has to match the id the layout actually
    // receives.
    view = Utils.findRequiredView(source, 2131298079, "method 'onclicked'");
    unknownView1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclicked(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131297508, "method 'onclicked'");
    unknownView2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancellation_rl, "method 'onclicked'");
    cancellationRlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Throws on a second call, before any listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    backIvView.setOnClickListener(null);
    backIvView = null;
    nameNickRlView.setOnClickListener(null);
    nameNickRlView = null;
    loginOutView.setOnClickListener(null);
    loginOutView = null;
    unknownView1.setOnClickListener(null);
    unknownView1 = null;
    unknownView2.setOnClickListener(null);
    unknownView2 = null;
    cancellationRlView.setOnClickListener(null);
    cancellationRlView = null;

    // The superclass is unbound last.
    super.unbind();
  }
}
