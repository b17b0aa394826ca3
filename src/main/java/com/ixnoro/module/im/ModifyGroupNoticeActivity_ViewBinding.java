/*
 * Binds ModifyGroupNoticeActivity's annotated view fields and its click handler to views in the
 * layout, and undoes the binding in unbind. The one-argument constructor uses the window's decor
 * view as the root for the lookups. The lookups throw if a required view is missing or has the
 * wrong type. Both the publish and close views send clicks to target.onClick through debouncing
 * listeners. unbind clears the fields and listeners, and a second call throws.
 */
package com.ixnoro.module.im;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnoro.R;

public class ModifyGroupNoticeActivity_ViewBinding implements Unbinder {
  private ModifyGroupNoticeActivity target;

  /**
   * Kept so unbind can remove the click listener from the publish view.
   */
  private View view2131298990;

  /**
   * Kept so unbind can remove the click listener from the close view.
   */
  private View view2131297239;

  public ModifyGroupNoticeActivity_ViewBinding(ModifyGroupNoticeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ModifyGroupNoticeActivity_ViewBinding(final ModifyGroupNoticeActivity target,
      View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onClick'");
    target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
    view2131298990 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etGroupchatNotice = Utils.findRequiredViewAsType(source, R.id.et_groupchat_notice, "field 'etGroupchatNotice'", EditText.class);
    target.tvGroupchatIndicator = Utils.findRequiredViewAsType(source, R.id.tv_groupchat_indicator, "field 'tvGroupchatIndicator'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClick'");
    view2131297239 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ModifyGroupNoticeActivity target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.tvRight = null;
    target.etGroupchatNotice = null;
    target.tvGroupchatIndicator = null;

    view2131298990.setOnClickListener(null);
    view2131298990 = null;
    view2131297239.setOnClickListener(null);
    view2131297239 = null;
  }
}
