/*
 * Binds the face screen's views to a SingleFaceActivity. The constructor stores the image view,
 * button, hint text and reload text in the activity's fields. It gives the button, the reload
 * text, back and skip a click listener that forwards the view to OnClickEvent, keeping each in a
 * field for unbind. unbind may run once; it clears the activity fields and listeners, then the
 * base binding.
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

public class SingleFaceActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Set to null by unbind, which is how a second call is detected.
   */
  private SingleFaceActivity target;

  private View nextBtnClickView;

  private View reloadTvClickView;

  private View backClickView;

  private View skipClickView;

  public SingleFaceActivity_ViewBinding(SingleFaceActivity target) {
    // Looks views up under the window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SingleFaceActivity_ViewBinding(final SingleFaceActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.faceIv = Utils.findRequiredViewAsType(source, R.id.face_iv, "field 'faceIv'", ImageView.class);
    // findRequiredView throws if the id is missing. The description names the field and the method
    // because this one view is both.
    view = Utils.findRequiredView(source, R.id.face_next_btn, "field 'faceBtn' and method 'OnClickEvent'");
    target.faceBtn = Utils.castView(view, R.id.face_next_btn, "field 'faceBtn'", Button.class);
    nextBtnClickView = view;
    // Debouncing drops repeat clicks until the listener re-enables itself on the main thread, so
    // one tap leads to a single capture or upload.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickEvent(p0);
      }
    });
    target.faceHintTv = Utils.findRequiredViewAsType(source, R.id.face_hint, "field 'faceHintTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.face_reload_tv, "field 'faceReloadTv' and method 'OnClickEvent'");
    target.faceReloadTv = Utils.castView(view, R.id.face_reload_tv, "field 'faceReloadTv'", TextView.class);
    reloadTvClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickEvent(p0);
      }
    });
    // Back and skip get only a listener; no activity field holds them.
    view = Utils.findRequiredView(source, R.id.face_back, "method 'OnClickEvent'");
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.face_skip, "method 'OnClickEvent'");
    skipClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClickEvent(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SingleFaceActivity target = this.target;
    // A second unbind fails here instead of on the already cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.faceIv = null;
    target.faceBtn = null;
    target.faceHintTv = null;
    target.faceReloadTv = null;

    // Removing the listeners stops clicks after unbind from reaching an activity whose fields are
    // now null.
    nextBtnClickView.setOnClickListener(null);
    nextBtnClickView = null;
    reloadTvClickView.setOnClickListener(null);
    reloadTvClickView = null;
    backClickView.setOnClickListener(null);
    backClickView = null;
    skipClickView.setOnClickListener(null);
    skipClickView = null;

    // Base cleanup runs last, the reverse of the constructor.
    super.unbind();
  }
}
