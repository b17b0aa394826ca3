/*
 * Wires MySingleFaceActivity's layout to its fields and its click handler. The constructor looks
 * up each required view by id in the source view, which by default is the window's decor view, and
 * assigns it to the matching field. The next button and the reload text both get debouncing
 * listeners that call OnClickEvent. unbind reverses this by clearing the fields and removing both
 * listeners.
 */
package com.ixnoro.module.my;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnoro.module.base.BaseActivity_ViewBinding;
import com.luck.picture.lib.R;

public class MySingleFaceActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MySingleFaceActivity target;

  /**
   * Both clickable views are kept so unbind can remove their listeners.
   */
  private View view2131296734;

  private View view2131296736;

  public MySingleFaceActivity_ViewBinding(MySingleFaceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MySingleFaceActivity_ViewBinding(MySingleFaceActivity target, View source) {
    super(target, source);

    this.target = target;

    // This toolbar id comes from com.luck.picture.lib.R because of the import, while the other ids
    // use com.ixnoro.R; the two must resolve to the same layout id.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // findRequiredViewAsType throws if the id isn't found or the view has another type, naming the
    // quoted field in the message.
    target.titleTv = Utils.findRequiredViewAsType(source, com.ixnoro.R.id.title_tv, "field 'titleTv'", TextView.class);
    target.rightTv = Utils.findRequiredViewAsType(source, com.ixnoro.R.id.right_tv, "field 'rightTv'", TextView.class);
    target.faceIv = Utils.findRequiredViewAsType(source, com.ixnoro.R.id.face_iv, "field 'faceIv'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, com.ixnoro.R.id.face_next_btn, "field 'faceBtn' and method 'OnClickEvent'");
    target.faceBtn = Utils.castView(view, com.ixnoro.R.id.face_next_btn, "field 'faceBtn'", Button.class);
    view2131296734 = view;
    // DebouncingOnClickListener drops a repeat click that arrives before the previous one has
    // finished posting, so a double tap doesn't launch the camera twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickEvent(p0);
      }
    });
    target.faceHintTv = Utils.findRequiredViewAsType(source, com.ixnoro.R.id.face_hint, "field 'faceHintTv'", TextView.class);
    view = Utils.findRequiredView(source, com.ixnoro.R.id.face_reload_tv, "field 'faceReloadTv' and method 'OnClickEvent'");
    target.faceReloadTv = Utils.castView(view, com.ixnoro.R.id.face_reload_tv, "field 'faceReloadTv'", TextView.class);
    view2131296736 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickEvent(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MySingleFaceActivity target = this.target;
    // A second unbind throws, because target is set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.titleTv = null;
    target.rightTv = null;
    target.faceIv = null;
    target.faceBtn = null;
    target.faceHintTv = null;
    target.faceReloadTv = null;

    view2131296734.setOnClickListener(null);
    view2131296734 = null;
    view2131296736.setOnClickListener(null);
    view2131296736 = null;

    super.unbind();
  }
}
