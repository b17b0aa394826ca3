/*
 * Binds InputCodeActivity's views and click handlers to a view tree. The constructor looks up each
 * required view, stores it in the activity's fields, and routes clicks on the back, repeat and
 * next views to onClickEvent, keeping those three views in its own fields. unbind reverses this
 * once: it nulls the activity's fields and detaches the listeners so the binding no longer holds
 * the activity or its views.
 */
package com.ixnoro.module.user.pwd;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnoro.R;
import com.ixnoro.module.base.BaseActivity_ViewBinding;
import com.ixnoro.widget.VerifyEditText;

public class InputCodeActivity_ViewBinding extends BaseActivity_ViewBinding {
  private InputCodeActivity target;

  private View view7f0902cd;

  private View view7f0902ce;

  private View view7f0902cc;

  public InputCodeActivity_ViewBinding(InputCodeActivity target) {
    // Uses the window's decor view as the root, so the layout must already be set on the activity.
    this(target, target.getWindow().getDecorView());
  }

  public InputCodeActivity_ViewBinding(final InputCodeActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup throws if the layout lacks the id or the view has another type, so any
    // layout change must keep these ids and types.
    target.phoneTv = Utils.findRequiredViewAsType(source, R.id.input_phone_tv, "field 'phoneTv'", TextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.input_time_tv, "field 'timeTv'", TextView.class);
    target.codeVet = Utils.findRequiredViewAsType(source, 2131296975, "field 'codeVet'", VerifyEditText.class);
    // repeatTv is both a bound field and a click target, so it is found once, cast for the field,
    // and then given the listener.
    view = Utils.findRequiredView(source, R.id.input_code_repeat_tv, "field 'repeatTv' and method 'onClickEvent'");
    target.repeatTv = Utils.castView(view, R.id.input_code_repeat_tv, "field 'repeatTv'", TextView.class);
    view7f0902ce = view;
    // Debouncing keeps a quick double tap from running onClickEvent twice, which could otherwise
    // fire two SMS requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.input_code_back, "method 'onClickEvent'");
    view7f0902cc = view;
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
    InputCodeActivity target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneTv = null;
    target.timeTv = null;
    target.codeVet = null;
    target.repeatTv = null;

    view7f0902ce.setOnClickListener(null);
    view7f0902ce = null;
    view7f0902cc.setOnClickListener(null);
    view7f0902cc = null;
    view7f0902cd.setOnClickListener(null);
    view7f0902cd = null;

    super.unbind();
  }
}
