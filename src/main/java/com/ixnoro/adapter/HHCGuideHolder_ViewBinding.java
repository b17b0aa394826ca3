/*
 * Binds the im_guide_cover image and the bm_guide_next button of a guide page into
 * HHCGuideHolder's ivCover and btnGoNow fields, and clears both on unbind, which throws if run a
 * second time.
 */
package com.ixnoro.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnoro.R;

public final class HHCGuideHolder_ViewBinding implements Unbinder {
  private HHCGuideHolder target;

  public HHCGuideHolder_ViewBinding(HHCGuideHolder target, View source) {
    this.target = target;

    // Both views are required, so a layout lacking either id fails when the binding is
    // constructed.
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.im_guide_cover, "field 'ivCover'", ImageView.class);
    target.btnGoNow = Utils.findRequiredViewAsType(source, R.id.bm_guide_next, "field 'btnGoNow'", Button.class);
  }

  @Override
  public void unbind() {
    HHCGuideHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCover = null;
    target.btnGoNow = null;
  }
}
