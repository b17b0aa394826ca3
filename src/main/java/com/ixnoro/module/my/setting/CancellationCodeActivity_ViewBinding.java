/*
 * Fills the view fields of CancellationCodeActivity and routes clicks on the resend label and the
 * next button to onClickEvent. Six fields are assigned on the target itself and cleared by unbind.
 * The two clickable views are also kept here so their listeners can be removed.
 */
package com.ixnoro.module.my.setting;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnoro.module.base.BaseActivity_ViewBinding;
import com.ixnoro.widget.VerifyEditText1;
import com.luck.picture.lib.R;

public class CancellationCodeActivity_ViewBinding extends BaseActivity_ViewBinding {
  private CancellationCodeActivity target;

  /**
   * Same view as target.timeTv, kept separately because unbind nulls the target's field but still
   * needs the view to detach its listener.
   */
  private View timeTvView;

  private View nextBtnView;

  @UiThread
  public CancellationCodeActivity_ViewBinding(CancellationCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CancellationCodeActivity_ViewBinding(final CancellationCodeActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The toolbar id comes from com.luck.picture.lib.R while the other ids come from
    // com.ixnoro.R; each must resolve to the same id used in the layout.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.titleTv = Utils.findRequiredViewAsType(source, com.ixnoro.R.id.title_tv, "field 'titleTv'", TextView.class);
    target.rightTv = Utils.findRequiredViewAsType(source, com.ixnoro.R.id.right_tv, "field 'rightTv'", TextView.class);
    target.phoneTv = Utils.findRequiredViewAsType(source, com.ixnoro.R.id.input_phone_tv, "field 'phoneTv'", TextView.class);
    // One lookup serves both the field and the click handler. castView then checks that the view
    // is a TextView and throws otherwise.
    view = Utils.findRequiredView(source, com.ixnoro.R.id.input_time_tv, "field 'timeTv' and method 'onClickEvent'");
    target.timeTv = Utils.castView(view, com.ixnoro.R.id.input_time_tv, "field 'timeTv'", TextView.class);
    timeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    // codeVet is bound only as a field; the activity sets its input listener in initViews.
    target.codeVet = Utils.findRequiredViewAsType(source, com.ixnoro.R.id.code, "field 'codeVet'", VerifyEditText1.class);
    // The next button has no field on the activity, only this listener.
    view = Utils.findRequiredView(source, com.ixnoro.R.id.input_code_next_btn, "method 'onClickEvent'");
    nextBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy lets the activity's fields be nulled after this.target has been cleared.
    CancellationCodeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields drops its references to the views. Any code that reads
    // them after unbind gets null.
    target.toolbar = null;
    target.titleTv = null;
    target.rightTv = null;
    target.phoneTv = null;
    target.timeTv = null;
    target.codeVet = null;

    timeTvView.setOnClickListener(null);
    timeTvView = null;
    nextBtnView.setOnClickListener(null);
    nextBtnView = null;

    super.unbind();
  }
}
