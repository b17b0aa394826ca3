/*
 * Wires MonthlyDialogFragment's cancel and confirm views to its onViewClicked, passing the tapped
 * view so the fragment can tell them apart by id. No fields are assigned; the two views are kept
 * only so that unbind can remove their listeners. unbind may run only once.
 */
package com.ixnoro.widget.dialogfragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnoro.R;

public class MonthlyDialogFragment_ViewBinding implements Unbinder {
  private MonthlyDialogFragment target;

  private View negativeButtonView;

  private View positiveButtonView;

  public MonthlyDialogFragment_ViewBinding(final MonthlyDialogFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the layout lacks this id, naming the bound method in its message.
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onViewClicked'");
    negativeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sure, "method 'onViewClicked'");
    positiveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the listeners are removed; a second call throws.
    target = null;

    negativeButtonView.setOnClickListener(null);
    negativeButtonView = null;
    positiveButtonView.setOnClickListener(null);
    positiveButtonView = null;
  }
}
