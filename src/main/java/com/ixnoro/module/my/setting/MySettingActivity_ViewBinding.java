/*
 * Binds the toolbar field and six menu rows of MySettingActivity. Every row forwards its view to
 * clicked, where the id decides the action. The rows are kept as fields here so unbind can remove
 * their listeners. Only toolbar is set on the activity, and it is cleared there too.
 */
package com.ixnoro.module.my.setting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnoro.module.base.BaseActivity_ViewBinding;
import com.luck.picture.lib.R;

public class MySettingActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MySettingActivity target;

  /**
   * One field per clickable row. Each is nulled in unbind after its listener is removed.
   */
  private View aboutIxnoRoView;

  private View msgNotifyView;

  private View contactServiceView;

  private View systemSettingView;

  private View accountSettingView;

  private View loginOutView;

  @UiThread
  public MySettingActivity_ViewBinding(MySettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MySettingActivity_ViewBinding(final MySettingActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The toolbar uses the library R class while the rows use com.ixnoro.R; both must match the
    // layout ids.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Each lookup throws when its id is absent, so the layout must contain all six rows. The order
    // here differs from the @OnClick list, which does not matter because each row gets its own
    // listener.
    view = Utils.findRequiredView(source, com.ixnoro.R.id.rl_about_ixnoro, "method 'clicked'");
    aboutIxnoRoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.ixnoro.R.id.msg_notify, "method 'clicked'");
    msgNotifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.ixnoro.R.id.contact_service, "method 'clicked'");
    contactServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.ixnoro.R.id.system_setting, "method 'clicked'");
    systemSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.ixnoro.R.id.account_setting, "method 'clicked'");
    accountSettingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicked(p0);
      }
    });
    view = Utils.findRequiredView(source, com.ixnoro.R.id.login_out, "method 'clicked'");
    loginOutView = view;
    // As with every row, a second tap arriving before the first has been handled is ignored, so
    // the logout steps run once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Kept locally because this.target is nulled before toolbar is cleared on the activity.
    MySettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Toolbar is the only activity field this class sets; the row views are held only in this
    // class.
    target.toolbar = null;

    aboutIxnoRoView.setOnClickListener(null);
    aboutIxnoRoView = null;
    msgNotifyView.setOnClickListener(null);
    msgNotifyView = null;
    contactServiceView.setOnClickListener(null);
    contactServiceView = null;
    systemSettingView.setOnClickListener(null);
    systemSettingView = null;
    accountSettingView.setOnClickListener(null);
    accountSettingView = null;
    loginOutView.setOnClickListener(null);
    loginOutView = null;

    // The superclass is unbound after all six listeners are detached.
    super.unbind();
  }
}
