/*
 * Binds a home VIP banner's avatar, name, subtitle and open-button text views into
 * HHCHomeVipBannerHolder's four fields, and clears the same fields on unbind.
 */
package com.ixnoro.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnoro.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class HHCHomeVipBannerHolder_ViewBinding implements Unbinder {
  private HHCHomeVipBannerHolder target;

  public HHCHomeVipBannerHolder_ViewBinding(HHCHomeVipBannerHolder target, View source) {
    this.target = target;

    // Each lookup is required, so the layout must contain all four ids with the matching view
    // types.
    target.civAvatar = Utils.findRequiredViewAsType(source, R.id.home_vip_iv, "field 'civAvatar'", CircleImageView.class);
    target.tvHomeName = Utils.findRequiredViewAsType(source, R.id.home_vip_name_tv, "field 'tvHomeName'", TextView.class);
    target.tvSubTitle = Utils.findRequiredViewAsType(source, R.id.home_vip_content_tv, "field 'tvSubTitle'", TextView.class);
    target.tvOpen = Utils.findRequiredViewAsType(source, R.id.home_vip_open_tv, "field 'tvOpen'", TextView.class);
  }

  @Override
  public void unbind() {
    HHCHomeVipBannerHolder target = this.target;
    // A second unbind reaches this check with target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.civAvatar = null;
    target.tvHomeName = null;
    target.tvSubTitle = null;
    target.tvOpen = null;
  }
}
