/*
 * Connects FaceActivity's layout to its fields and click handlers. Eight views are assigned to
 * fields, and six views get listeners that forward to OnClickEvent, onDeleteEvent, onReduceEvent
 * or onAddEvent. Every lookup is required, so a missing id throws during construction. The clicked
 * views are kept in fields so that unbind can remove each listener, null each field and then let
 * the superclass unbind; a second unbind throws.
 */
package com.ixnoro.module.user.info;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnoro.R;
import com.ixnoro.module.base.BaseActivity_ViewBinding;

public class FaceActivity_ViewBinding extends BaseActivity_ViewBinding {
  private FaceActivity target;

  private View view7f0901de;

  private View view7f090193;

  private View view7f0901df;

  private View view7f0901d5;

  private View view7f0901d6;

  private View view7f0901e1;

  public FaceActivity_ViewBinding(FaceActivity target) {
    // Searches from the window's decor view, which needs the activity's content view to be set
    // first.
    this(target, target.getWindow().getDecorView());
  }

  public FaceActivity_ViewBinding(final FaceActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.faceIv = Utils.findRequiredViewAsType(source, R.id.face_iv, "field 'faceIv'", ImageView.class);
    // The next button is both a field and a click target, so it is found once, cast for the field,
    // and the same view gets the listener.
    view = Utils.findRequiredView(source, R.id.face_next_btn, "field 'faceBtn' and method 'OnClickEvent'");
    target.faceBtn = Utils.castView(view, R.id.face_next_btn, "field 'faceBtn'", Button.class);
    view7f0901de = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Back, next and skip all go to OnClickEvent, which tells them apart by view id.
        target.OnClickEvent(clicked);
      }
    });
    target.faceHintTv = Utils.findRequiredViewAsType(source, R.id.face_hint, "field 'faceHintTv'", TextView.class);
    target.faceReloadTv = Utils.findRequiredViewAsType(source, R.id.face_reload_tv, "field 'faceReloadTv'", TextView.class);
    // The delete text is also kept as a field, because the activity underlines it and toggles its
    // visibility.
    view = Utils.findRequiredView(source, R.id.delete_tv, "field 'deleteTv' and method 'onDeleteEvent'");
    target.deleteTv = Utils.castView(view, R.id.delete_tv, "field 'deleteTv'", TextView.class);
    view7f090193 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDeleteEvent(clicked);
      }
    });
    target.numTv = Utils.findRequiredViewAsType(source, R.id.num_tv, "field 'numTv'", TextView.class);
    // Both arrow views are kept as fields because updateFaceImg shows and hides them together with
    // the counter.
    view = Utils.findRequiredView(source, R.id.face_reduce_iv, "field 'reduceIv' and method 'onReduceEvent'");
    target.reduceIv = Utils.castView(view, R.id.face_reduce_iv, "field 'reduceIv'", ImageView.class);
    view7f0901df = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onReduceEvent(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.face_add_iv, "field 'addIv' and method 'onAddEvent'");
    target.addIv = Utils.castView(view, R.id.face_add_iv, "field 'addIv'", ImageView.class);
    view7f0901d5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAddEvent(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.face_back, "method 'OnClickEvent'");
    view7f0901d6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClickEvent(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.face_skip, "method 'OnClickEvent'");
    view7f0901e1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClickEvent(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    FaceActivity target = this.target;
    // A second unbind call fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.faceIv = null;
    target.faceBtn = null;
    target.faceHintTv = null;
    target.faceReloadTv = null;
    target.deleteTv = null;
    target.numTv = null;
    target.reduceIv = null;
    target.addIv = null;

    // Each listener is removed before its reference is dropped, so the views stop calling into the
    // released activity.
    view7f0901de.setOnClickListener(null);
    view7f0901de = null;
    view7f090193.setOnClickListener(null);
    view7f090193 = null;
    view7f0901df.setOnClickListener(null);
    view7f0901df = null;
    view7f0901d5.setOnClickListener(null);
    view7f0901d5 = null;
    view7f0901d6.setOnClickListener(null);
    view7f0901d6 = null;
    view7f0901e1.setOnClickListener(null);
    view7f0901e1 = null;

    // The superclass unbinds last, after this class has released its own views.
    super.unbind();
  }
}
