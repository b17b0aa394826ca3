/*
 * Wires the back button of the about screen to the activity. The constructor finds the button and
 * attaches a listener, and unbind removes it again. The superclass binding is set up first and
 * cleared last.
 */
package com.ixnoro.module.my.setting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnoro.R;
import com.ixnoro.module.base.BaseActivity_ViewBinding;

/**
 * Binds the back button of AboutIxnoRoActivity to its oncliicked handler and detaches it again on
 * unbind.
 */
public final class AboutIxnoRoActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Non-null from construction until unbind. Unbind uses it to tell whether the bindings have
   * already been cleared.
   */
  private AboutIxnoRoActivity target;

  private View backIvView;

  @UiThread
  public AboutIxnoRoActivity_ViewBinding(AboutIxnoRoActivity target) {
    // Uses the window's decor view as the root, so the lookup searches the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutIxnoRoActivity_ViewBinding(final AboutIxnoRoActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws if back_iv is missing from the layout. The description text names the handler in that
    // error.
    view = Utils.findRequiredView(source, R.id.back_iv, "method 'oncliicked'");
    backIvView = view;
    // A debouncing listener ignores a second tap that arrives before the first has been handled,
    // so a double tap calls oncliicked once.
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
    // A second unbind fails at once instead of clearing the bindings twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    backIvView.setOnClickListener(null);
    backIvView = null;

    // The superclass is unbound after this class's own fields, the reverse of construction order.
    super.unbind();
  }
}
