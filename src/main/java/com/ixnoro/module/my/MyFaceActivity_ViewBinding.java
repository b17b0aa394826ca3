/*
 * Connects MyFaceActivity to its layout. The constructor finds each listed view in the source view
 * and stores it in the matching activity field. It also attaches click listeners that forward to
 * OnClickEvent, onDeleteEvent, onReduceEvent and onAddEvent. The views that carry listeners are
 * also kept in this class's own fields so that unbind can detach them. unbind then clears every
 * activity field and hands over to BaseActivity_ViewBinding.
 */
package com.ixnoro.module.my;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnoro.R;
import com.ixnoro.module.base.BaseActivity_ViewBinding;

public class MyFaceActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MyFaceActivity target;

  private View faceBtnView;

  private View deleteTvView;

  private View reduceIvView;

  private View addIvView;

  @UiThread
  public MyFaceActivity_ViewBinding(MyFaceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyFaceActivity_ViewBinding(final MyFaceActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each required lookup throws an exception naming the field when the id is absent from the
    // layout, so the layout and the fields must match.
    target.faceIv = Utils.findRequiredViewAsType(source, R.id.face_iv, "field 'faceIv'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.face_next_btn, "field 'faceBtn' and method 'OnClickEvent'");
    target.faceBtn = Utils.castView(view, R.id.face_next_btn, "field 'faceBtn'", Button.class);
    faceBtnView = view;
    // ButterKnife's debouncing listener drops a click that arrives before the re-enable it posts
    // after the previous click has run; OnClickEvent adds its own 1000 ms check on top.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickEvent(p0);
      }
    });
    target.faceHintTv = Utils.findRequiredViewAsType(source, R.id.face_hint, "field 'faceHintTv'", TextView.class);
    target.faceReloadTv = Utils.findRequiredViewAsType(source, R.id.face_reload_tv, "field 'faceReloadTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.delete_tv, "field 'deleteTv' and method 'onDeleteEvent'");
    target.deleteTv = Utils.castView(view, R.id.delete_tv, "field 'deleteTv'", TextView.class);
    deleteTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeleteEvent(p0);
      }
    });
    target.numTv = Utils.findRequiredViewAsType(source, R.id.num_tv, "field 'numTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.face_reduce_iv, "field 'reduceIv' and method 'onReduceEvent'");
    target.reduceIv = Utils.castView(view, R.id.face_reduce_iv, "field 'reduceIv'", ImageView.class);
    reduceIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReduceEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.face_add_iv, "field 'addIv' and method 'onAddEvent'");
    target.addIv = Utils.castView(view, R.id.face_add_iv, "field 'addIv'", ImageView.class);
    addIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAddEvent(p0);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.rightTv = Utils.findRequiredViewAsType(source, R.id.right_tv, "field 'rightTv'", TextView.class);
  }

  @Override
  public void unbind() {
    MyFaceActivity target = this.target;
    // A second unbind throws here, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the activity drop its view references once unbound.
    target.faceIv = null;
    target.faceBtn = null;
    target.faceHintTv = null;
    target.faceReloadTv = null;
    target.deleteTv = null;
    target.numTv = null;
    target.reduceIv = null;
    target.addIv = null;
    target.toolbar = null;
    target.titleTv = null;
    target.rightTv = null;

    // Removing each listener also drops the anonymous listener's reference to the activity.
    faceBtnView.setOnClickListener(null);
    faceBtnView = null;
    deleteTvView.setOnClickListener(null);
    deleteTvView = null;
    reduceIvView.setOnClickListener(null);
    reduceIvView = null;
    addIvView.setOnClickListener(null);
    addIvView = null;

    // The base binding is released last, after this class's own references.
    super.unbind();
  }
}
