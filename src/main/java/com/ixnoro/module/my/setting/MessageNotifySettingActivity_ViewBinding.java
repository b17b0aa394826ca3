/*
 * Binds only the back button of the message notification settings screen. Each debounced click
 * calls back() with no arguments, and unbind removes that listener.
 */
package com.ixnoro.module.my.setting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnoro.R;
import com.ixnoro.module.base.BaseActivity_ViewBinding;

public final class MessageNotifySettingActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MessageNotifySettingActivity target;

  private View backIvView;

  @UiThread
  public MessageNotifySettingActivity_ViewBinding(MessageNotifySettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageNotifySettingActivity_ViewBinding(final MessageNotifySettingActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws if back_iv is absent, naming method 'back' in the message.
    view = Utils.findRequiredView(source, R.id.back_iv, "method 'back'");
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is dropped because back takes no parameter.
        target.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A repeat unbind throws before the listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    backIvView.setOnClickListener(null);
    backIvView = null;

    super.unbind();
  }
}
