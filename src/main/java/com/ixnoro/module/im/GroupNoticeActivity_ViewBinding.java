/*
 * Connects GroupNoticeActivity to its layout. The constructor looks up each view by id and assigns
 * it to the activity's field. It also routes clicks on the edit button and the back button to the
 * activity's onClick. unbind undoes this once, clearing the fields and removing both listeners.
 */
package com.ixnoro.module.im;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnoro.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class GroupNoticeActivity_ViewBinding implements Unbinder {
  private GroupNoticeActivity target;

  private View tvRightView;

  private View backView;

  /**
   * Uses the window's decor view as the root, so every bound id must be found within the
   * activity's content.
   */
  public GroupNoticeActivity_ViewBinding(GroupNoticeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GroupNoticeActivity_ViewBinding(final GroupNoticeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if an id is missing or has the wrong type, naming the field in
    // the message.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.rightIv = Utils.findRequiredViewAsType(source, R.id.right_iv, "field 'rightIv'", ImageView.class);
    target.civAvatar = Utils.findRequiredViewAsType(source, R.id.civ_avatar, "field 'civAvatar'", CircleImageView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvGroupchatNotice = Utils.findRequiredViewAsType(source, R.id.tv_groupchat_notice, "field 'tvGroupchatNotice'", TextView.class);
    target.tvGroupChatNoticePermission = Utils.findRequiredViewAsType(source, R.id.tv_groupchat_noticepermission, "field 'tvGroupChatNoticePermission'", TextView.class);
    // tvRight is both a field and a click source, so it is found once, cast, and kept in
    // tvRightView for unbind.
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onClick'");
    target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
    tvRightView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // forwards only one click to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The back button has no field; only its view is kept, so that unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GroupNoticeActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.rightIv = null;
    target.civAvatar = null;
    target.tvNickname = null;
    target.tvDate = null;
    target.tvGroupchatNotice = null;
    target.tvGroupChatNoticePermission = null;
    target.tvRight = null;

    // Listeners are removed so the views no longer call into the released activity.
    tvRightView.setOnClickListener(null);
    tvRightView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
