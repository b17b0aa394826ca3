/*
 * Connects MessageCenterActivity's annotated view fields and its clickEvent handler to views found
 * under a root view. The constructor fills the four fields with required lookups and wires three
 * buttons to clickEvent through debouncing listeners. unbind reverses all of this, may be called
 * only once, and then lets the base binding clean up.
 */
package com.ixnoro.module.my.messagecenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnoro.R;
import com.ixnoro.module.base.BaseActivity_ViewBinding;

public class MessageCenterActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MessageCenterActivity target;

  private View tvDescView;
  private View msgAllTvView;
  private View returnTextView;

  public MessageCenterActivity_ViewBinding(MessageCenterActivity target) {
    // With no root given, views are looked up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public MessageCenterActivity_ViewBinding(final MessageCenterActivity target, View source) {
    super(target, source);

    this.target = target;

    // Required lookups throw if the id is missing from the layout or the view has a different
    // type, so the layout must contain all four views.
    target.imageViewBack = Utils.findRequiredViewAsType(source, R.id.back_iv, "field 'imageViewBack'", ImageView.class);
    target.right_iv = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'right_iv'", ImageView.class);
    target.message_recyclerview = Utils.findRequiredViewAsType(source, R.id.message_recyclerview, "field 'message_recyclerview'", RecyclerView.class);
    target.bottomLl = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'bottomLl'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_desc, "method 'clickEvent'");
    tvDescView = view;
    // ButterKnife's debouncing listener drops a repeated click that arrives before the previous
    // one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.msg_all_tv, "method 'clickEvent'");
    msgAllTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.return_text, "method 'clickEvent'");
    returnTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickEvent(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MessageCenterActivity target = this.target;
    // A second unbind throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageViewBack = null;
    target.right_iv = null;
    target.message_recyclerview = null;
    target.bottomLl = null;

    // Listeners are removed so the views no longer hold callbacks into the finished activity.
    tvDescView.setOnClickListener(null);
    tvDescView = null;
    msgAllTvView.setOnClickListener(null);
    msgAllTvView = null;
    returnTextView.setOnClickListener(null);
    returnTextView = null;

    super.unbind();
  }
}
