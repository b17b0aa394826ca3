/*
 * Binds the capture screen's five views to HHCCaptureActivity's fields by id, and clears them
 * again on unbind.
 */
package com.ixnoro.module;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.ixnoro.R;

public class HHCCaptureActivity_ViewBinding implements Unbinder {
  private HHCCaptureActivity target;

  /**
   * With only the activity given, views are looked up under its window's decor view, so the layout
   * must already be set.
   */
  public HHCCaptureActivity_ViewBinding(HHCCaptureActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HHCCaptureActivity_ViewBinding(HHCCaptureActivity target, View source) {
    this.target = target;

    // Each view is required: a missing id or a view of the wrong type throws instead of leaving
    // the field null.
    target.mZBarView = Utils.findRequiredViewAsType(source, R.id.zxingview_new, "field 'mZBarView'", ZXingView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
    target.llTitle = Utils.findRequiredView(source, R.id.ll_title, "field 'llTitle'");
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_scan_record, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HHCCaptureActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mZBarView = null;
    target.titleTv = null;
    target.llTitle = null;
    target.ivBack = null;
    target.recyclerView = null;
  }
}
