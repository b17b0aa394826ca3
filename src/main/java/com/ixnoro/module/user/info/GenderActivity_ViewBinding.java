/*
 * Binds the gender screen's views to a GenderActivity. The constructor looks up seven views by id
 * under the source view and stores the two image views in the activity's womanIv and manIv fields.
 * It gives each of the seven views a click listener that forwards the clicked view to
 * onClickEvent. Each clicked view is also kept in a field here, so that unbind can detach the
 * listeners. unbind may run only once after construction: it clears the activity fields and the
 * listeners, then the base binding's own state.
 */
package com.ixnoro.module.user.info;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnoro.R;
import com.ixnoro.module.base.BaseActivity_ViewBinding;

public final class GenderActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * The bound activity. unbind sets it to null, which is how a second unbind call is detected.
   */
  private GenderActivity target;

  /**
   * This and the click-view fields below exist only so that unbind can remove the listener
   * attached to each view.
   */
  private View womanIvClickView;

  private View manIvClickView;

  private View backClickView;

  private View womanLlClickView;

  private View manLlClickView;

  private View skipClickView;

  private View nextBtnClickView;

  public GenderActivity_ViewBinding(GenderActivity target) {
    // The window's decor view is the root for the id lookups, so the activity's layout must
    // already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public GenderActivity_ViewBinding(final GenderActivity target, View source) {
    // The base binding runs first, so any views BaseActivity binds are in place before this
    // screen's.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws if no view with this id exists under source; the description string
    // names what needed the view, for that error message.
    view = Utils.findRequiredView(source, R.id.gender_woman_iv, "method 'onClickEvent'");
    // castView checks that the view is an ImageView, because the same view is both a field and a
    // click target.
    target.womanIv = Utils.castView(view, R.id.gender_woman_iv, "field 'womanIv'", ImageView.class);
    womanIvClickView = view;
    // The debouncing listener ignores repeat clicks that arrive before it re-enables itself on the
    // main thread, so a fast double tap reaches onClickEvent once. The view is passed on so that
    // onClickEvent can branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gender_man_iv, "method 'onClickEvent'");
    target.manIv = Utils.castView(view, R.id.gender_man_iv, "field 'manIv'", ImageView.class);
    manIvClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    // The back, row, skip and next views are bound only for clicks; no activity field receives
    // them.
    view = Utils.findRequiredView(source, R.id.gender_back, "method 'onClickEvent'");
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gender_woman_ll, "method 'onClickEvent'");
    womanLlClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gender_man_ll, "method 'onClickEvent'");
    manLlClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gender_skip, "method 'onClickEvent'");
    skipClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gender_next_btn, "method 'onClickEvent'");
    nextBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GenderActivity target = this.target;
    // A second unbind fails here with a clear message instead of a null pointer on the already
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity fields drops its references to the views, which are released with the
    // layout.
    target.womanIv = null;
    target.manIv = null;

    // Removing each listener keeps later clicks from reaching an activity whose fields are now
    // null.
    womanIvClickView.setOnClickListener(null);
    womanIvClickView = null;
    manIvClickView.setOnClickListener(null);
    manIvClickView = null;
    backClickView.setOnClickListener(null);
    backClickView = null;
    womanLlClickView.setOnClickListener(null);
    womanLlClickView = null;
    manLlClickView.setOnClickListener(null);
    manLlClickView = null;
    skipClickView.setOnClickListener(null);
    skipClickView = null;
    nextBtnClickView.setOnClickListener(null);
    nextBtnClickView = null;

    // Base cleanup runs last, the reverse of the constructor, which bound the base first.
    super.unbind();
  }
}
