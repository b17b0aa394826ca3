/*
 * Connects a BottomShareShopGoodsDialog to its inflated layout: the constructor looks up each view
 * by id inside source, stores seven of them in the dialog's fields, and sends clicks from four
 * views to the dialog's single onViewClicked(View). The view references kept here exist only so
 * unbind can detach those click listeners later. The constructor must run on the UI thread after
 * the layout exists, and unbind may run only once; after it, the dialog's view fields are null
 * again.
 */
package com.ixnoro.widget.dialogfragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnoro.R;

public class BottomShareShopGoodsDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value here is how a second unbind call is detected.
   */
  private BottomShareShopGoodsDialog target;

  private View shareCloseView;

  private View shopShareCircleView;

  private View shopShareWxView;

  private View shopShareDownView;

  @UiThread
  public BottomShareShopGoodsDialog_ViewBinding(final BottomShareShopGoodsDialog target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent from source or the view has a different
    // type; the quoted text names the field in that error.
    target.rl_goodsInfo = Utils.findRequiredViewAsType(source, R.id.rl_goodsInfo, "field 'rl_goodsInfo'", RelativeLayout.class);
    target.shop_image = Utils.findRequiredViewAsType(source, R.id.shop_image, "field 'shop_image'", ImageView.class);
    target.iv_qrcode = Utils.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'iv_qrcode'", ImageView.class);
    target.shop_name = Utils.findRequiredViewAsType(source, R.id.shop_name, "field 'shop_name'", TextView.class);
    target.shop_price = Utils.findRequiredViewAsType(source, R.id.shop_price, "field 'shop_price'", TextView.class);
    target.shop_unit = Utils.findRequiredViewAsType(source, R.id.shop_unit, "field 'shop_unit'", TextView.class);
    target.shop_price_old = Utils.findRequiredViewAsType(source, R.id.shop_price_old, "field 'shop_price_old'", TextView.class);
    // share_close is both a field and a click target, so it is found once, cast to Button for the
    // field, and kept for listener removal.
    view = Utils.findRequiredView(source, R.id.share_close, "field 'share_close' and method 'onViewClicked'");
    target.share_close = Utils.castView(view, R.id.share_close, "field 'share_close'", Button.class);
    shareCloseView = view;
    // The debouncing listener lets rapid repeat taps through only once; all four listeners call
    // the same method with the clicked view, so the dialog must branch on that view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The three share buttons are bound only for clicks; the dialog has no field for them.
    view = Utils.findRequiredView(source, R.id.shop_share_circle, "method 'onViewClicked'");
    shopShareCircleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shop_share_wx, "method 'onViewClicked'");
    shopShareWxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shop_share_down, "method 'onViewClicked'");
    shopShareDownView = view;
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
    BottomShareShopGoodsDialog target = this.target;
    // A second unbind throws here instead of failing later on the already-null views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_goodsInfo = null;
    target.shop_image = null;
    target.iv_qrcode = null;
    target.shop_name = null;
    target.shop_price = null;
    target.shop_unit = null;
    target.shop_price_old = null;
    target.share_close = null;

    // Listeners are removed before the references are dropped, because each anonymous listener
    // holds the dialog.
    shareCloseView.setOnClickListener(null);
    shareCloseView = null;
    shopShareCircleView.setOnClickListener(null);
    shopShareCircleView = null;
    shopShareWxView.setOnClickListener(null);
    shopShareWxView = null;
    shopShareDownView.setOnClickListener(null);
    shopShareDownView = null;
  }
}
