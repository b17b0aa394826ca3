/*
 * Looks up four views of a guide item in the source view (cover image, title, subtitle and the
 * go-now button) and stores them in GuideHolder's fields; unbind nulls the same four fields.
 */
package com.ixnoro.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnoro.R;

public final class GuideHolder_ViewBinding implements Unbinder {
  private GuideHolder target;

  public GuideHolder_ViewBinding(GuideHolder target, View source) {
    this.target = target;

    target.ivCover = Utils.findRequiredViewAsType(source, R.id.iv_guide_cover, "field 'ivCover'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_guide_title, "field 'tvTitle'", TextView.class);
    target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_guide_subTitle, "field 'tvSubTitle'", TextView.class);
    target.btnGoNow = Utils.findRequiredViewAsType(source, R.id.btn_guide_goNow, "field 'btnGoNow'", Button.class);
  }

  @Override
  public void unbind() {
    GuideHolder target = this.target;
    // Clearing target before the fields means any later unbind call reaches this check with null
    // and throws, instead of clearing the fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivCover = null;
    target.tvTitle = null;
    target.tvSubTitle = null;
    target.btnGoNow = null;
  }
}
