/*
 * Connects a SpokesPersonHolder to its views. The constructor looks up the avatar and three text
 * views inside the given item view and stores them in the holder's fields, and unbind sets those
 * fields back to null. A binding can be cleared only once; a second unbind throws.
 */
package com.ixnoro.adapter.home;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnoro.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class SpokesPersonHolder_ViewBinding implements Unbinder {
  private SpokesPersonHolder target;

  @UiThread
  public SpokesPersonHolder_ViewBinding(SpokesPersonHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view has another type.
    // The quoted field name is used in that error message.
    target.civAvatar = Utils.findRequiredViewAsType(source, R.id.civ_home_shopSpokesPerson, "field 'civAvatar'", CircleImageView.class);
    target.tvHomeName = Utils.findRequiredViewAsType(source, R.id.tv_home_shopSpokesPersonName, "field 'tvHomeName'", TextView.class);
    target.tvHomePraiseNum = Utils.findRequiredViewAsType(source, R.id.tv_home_shopSpokesPersonPraiseNum, "field 'tvHomePraiseNum'", TextView.class);
    target.tvHomeSlogan = Utils.findRequiredViewAsType(source, R.id.tv_home_shopSpokesPersonSlogan, "field 'tvHomeSlogan'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpokesPersonHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.civAvatar = null;
    target.tvHomeName = null;
    target.tvHomePraiseNum = null;
    target.tvHomeSlogan = null;
  }
}
