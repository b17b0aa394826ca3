/*
 * Attaches a HHCVipCoBrandTimerDialogFragment to its layout: the constructor finds five views by
 * id inside source, stores them in the fragment's fields, and wires three views to the fragment's
 * onViewClicked(View) through debouncing listeners. It keeps those three views so unbind can
 * remove the listeners and then clear the fragment's fields; unbind may run only once.
 */
package com.ixnoro.widget.dialogfragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnoro.R;

public class HHCVipCoBrandTimerDialogFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is caught.
   */
  private HHCVipCoBrandTimerDialogFragment target;

  private View rlCobrandInfoView;

  private View imPopBgView;

  private View rlCobrandTimeAlertView;

  @UiThread
  public HHCVipCoBrandTimerDialogFragment_ViewBinding(final HHCVipCoBrandTimerDialogFragment target,
      View source) {
    this.target = target;

    View view;
    // rl_cobrand_info is both a field and a click target, so it is found once, cast to
    // RelativeLayout and also kept for unbinding.
    view = Utils.findRequiredView(source, R.id.rl_cobrand_info, "field 'rl_cobrand_info' and method 'onViewClicked'");
    target.rl_cobrand_info = Utils.castView(view, R.id.rl_cobrand_info, "field 'rl_cobrand_info'", RelativeLayout.class);
    rlCobrandInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.im_pop_bg, "field 'im_pop_bg' and method 'onViewClicked'");
    target.im_pop_bg = Utils.castView(view, R.id.im_pop_bg, "field 'im_pop_bg'", ImageView.class);
    imPopBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The three time texts are bound as fields only and take no clicks; a missing id or a wrong
    // type throws at bind time.
    target.tv_alert_time_min = Utils.findRequiredViewAsType(source, R.id.tv_alert_time_min, "field 'tv_alert_time_min'", TextView.class);
    target.tv_alert_time_sec = Utils.findRequiredViewAsType(source, R.id.tv_alert_time_sec, "field 'tv_alert_time_sec'", TextView.class);
    target.tv_alert_time_milsec = Utils.findRequiredViewAsType(source, R.id.tv_alert_time_milsec, "field 'tv_alert_time_milsec'", TextView.class);
    // rl_cobrand_time_alert has no field; it is looked up only to receive clicks.
    view = Utils.findRequiredView(source, R.id.rl_cobrand_time_alert, "method 'onViewClicked'");
    rlCobrandTimeAlertView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HHCVipCoBrandTimerDialogFragment target = this.target;
    // Throws on a second unbind before touching the already-null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_cobrand_info = null;
    target.im_pop_bg = null;
    target.tv_alert_time_min = null;
    target.tv_alert_time_sec = null;
    target.tv_alert_time_milsec = null;

    // Listeners are cleared before the references are dropped, since each anonymous listener holds
    // the fragment.
    rlCobrandInfoView.setOnClickListener(null);
    rlCobrandInfoView = null;
    imPopBgView.setOnClickListener(null);
    imPopBgView = null;
    rlCobrandTimeAlertView.setOnClickListener(null);
    rlCobrandTimeAlertView = null;
  }
}
