/*
 * Binds MiniActivity's tab strip, pager, toolbar and text views from a view tree into the
 * activity's fields, and wires two debounced click handlers that call into the activity. Each
 * constructor binds the superclass first, and unbind releases the superclass last, so the base
 * bindings outlive the ones added here. The one-argument constructor searches the window's decor
 * view, and a second unbind throws.
 */
package com.ixnoro.module.home.mini;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.ixnoro.module.base.BaseActivity_ViewBinding;
import com.luck.picture.lib.R;

public final class MiniActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Holds the target until unbind; null means the bindings were already cleared.
   */
  private MiniActivity target;

  /**
   * Kept so unbind can detach this view's click listener after the target's field is cleared.
   */
  private View rightTitleTvView;

  private View groupSelectTvView;

  public MiniActivity_ViewBinding(MiniActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MiniActivity_ViewBinding(final MiniActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A required lookup throws IllegalStateException naming the field if the id is absent or the
    // view has another type, so layout mismatches fail at bind time.
    target.tabLayout = Utils.findRequiredViewAsType(source, com.ixnoro.R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, com.ixnoro.R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.titleTv = Utils.findRequiredViewAsType(source, com.ixnoro.R.id.title_tv, "field 'titleTv'", TextView.class);
    // Found as a plain View first, so one instance both fills rightTitleTv and receives the click
    // listener.
    view = Utils.findRequiredView(source, com.ixnoro.R.id.right_title_tv, "field 'rightTitleTv' and method 'goMyCoursePage'");
    target.rightTitleTv = Utils.castView(view, com.ixnoro.R.id.right_title_tv, "field 'rightTitleTv'", TextView.class);
    rightTitleTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goMyCoursePage();
      }
    });
    target.storeNameTv = Utils.findRequiredViewAsType(source, com.ixnoro.R.id.store_name_tv, "field 'storeNameTv'", TextView.class);
    // No target field is assigned for this view; only its click handler is bound.
    view = Utils.findRequiredView(source, com.ixnoro.R.id.group_select_tv, "method 'selectStoreEvent'");
    groupSelectTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectStoreEvent();
      }
    });
  }

  @Override
  public void unbind() {
    MiniActivity target = this.target;
    // Reading the target into a local before nulling it lets the fields still be cleared once the
    // guard is set.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.toolbar = null;
    target.titleTv = null;
    target.rightTitleTv = null;
    target.storeNameTv = null;

    // Removing the listeners drops the anonymous classes' hold on the activity.
    rightTitleTvView.setOnClickListener(null);
    rightTitleTvView = null;
    groupSelectTvView.setOnClickListener(null);
    groupSelectTvView = null;

    super.unbind();
  }
}
