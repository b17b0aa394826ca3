/*
 * Binds the profile activity's views to its fields and routes five views' clicks to its single
 * onClick handler. The constructor looks up each view under the given root, casts it to the
 * field's type, and keeps the clickable views in its own fields. Each click listener debounces and
 * then calls target.onClick with the tapped view. unbind may run once; it clears the activity's
 * view fields and removes the listeners.
 */
package com.ixnoro.module.im;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnoro.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class FriendProfileActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which makes a second unbind fail.
   */
  private FriendProfileActivity target;

  /**
   * The clickable views are kept so that unbind can detach their listeners.
   */
  private View view2131296608;

  private View view2131299074;

  private View view2131299072;

  private View view2131299073;

  private View view2131297239;

  public FriendProfileActivity_ViewBinding(FriendProfileActivity target) {
    // Uses the window's decor view as the root, so every view in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public FriendProfileActivity_ViewBinding(final FriendProfileActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.tv_toolbarcustom_title, "field 'title'", TextView.class);
    // The lookup fails with a message naming the field and the method if the layout has no such
    // view.
    view = Utils.findRequiredView(source, R.id.civ_friendprofile_avatar, "field 'civFriendprofileAvatar' and method 'onClick'");
    target.civFriendprofileAvatar = Utils.castView(view, R.id.civ_friendprofile_avatar, "field 'civFriendprofileAvatar'", CircleImageView.class);
    view2131296608 = view;
    // The debouncing listener ignores a click that follows the previous one too closely, then
    // passes the view to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_friendprofile_name, "field 'tvFriendprofileName' and method 'onClick'");
    target.tvFriendprofileName = Utils.castView(view, R.id.tv_friendprofile_name, "field 'tvFriendprofileName'", TextView.class);
    view2131299074 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.switchFriendprofileRefuse = Utils.findRequiredViewAsType(source, R.id.switch_friendprofile_refuse, "field 'switchFriendprofileRefuse'", Switch.class);
    view = Utils.findRequiredView(source, R.id.tv_friendprofile_clearrecord, "field 'tvFriendprofileClearrecord' and method 'onClick'");
    target.tvFriendprofileClearrecord = Utils.castView(view, R.id.tv_friendprofile_clearrecord, "field 'tvFriendprofileClearrecord'", TextView.class);
    view2131299072 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view only gets a listener; the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.tv_friendprofile_lookrecord, "method 'onClick'");
    view2131299073 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The toolbar back view is also stored only for its listener.
    view = Utils.findRequiredView(source, R.id.tv_toolbarcustom_back, "method 'onClick'");
    view2131297239 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FriendProfileActivity target = this.target;
    // The target is cleared before the fields, so a repeated call fails here instead of nulling
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.civFriendprofileAvatar = null;
    target.tvFriendprofileName = null;
    target.switchFriendprofileRefuse = null;
    target.tvFriendprofileClearrecord = null;

    // Detaching the listeners drops their references to the activity.
    view2131296608.setOnClickListener(null);
    view2131296608 = null;
    view2131299074.setOnClickListener(null);
    view2131299074 = null;
    view2131299072.setOnClickListener(null);
    view2131299072 = null;
    view2131299073.setOnClickListener(null);
    view2131299073 = null;
    view2131297239.setOnClickListener(null);
    view2131297239 = null;
  }
}
