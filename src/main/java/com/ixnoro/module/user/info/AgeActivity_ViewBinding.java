/*
 * Binds AgeActivity's three date input fields and sends clicks on the back, skip and next views to
 * its OnClickEvent method. unbind undoes every field assignment and listener, and after that the
 * object cannot be used again.
 */
package com.ixnoro.module.user.info;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnoro.R;
import com.ixnoro.module.base.BaseActivity_ViewBinding;
import com.ixnoro.widget.VerifyEditText;

public final class AgeActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AgeActivity target;

  private View view7f090066;

  private View view7f09006a;

  private View view7f090069;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set when
   * this runs.
   */
  public AgeActivity_ViewBinding(AgeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AgeActivity_ViewBinding(final AgeActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The three date fields are looked up as optional, so any of them is left null when the layout
    // lacks it. The three click targets are required, and their lookup throws if one is missing.
    target.yearVet = Utils.findOptionalViewAsType(source, R.id.age_year_vet, "field 'yearVet'", VerifyEditText.class);
    target.mouthVet = Utils.findOptionalViewAsType(source, R.id.age_mouth_vet, "field 'mouthVet'", VerifyEditText.class);
    target.dayVet = Utils.findOptionalViewAsType(source, R.id.age_day_vet, "field 'dayVet'", VerifyEditText.class);
    view = Utils.findRequiredView(source, R.id.age_back, "method 'OnClickEvent'");
    // Kept so that unbind can remove the listener later.
    view7f090066 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClickEvent(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.age_skip, "method 'OnClickEvent'");
    view7f09006a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClickEvent(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.age_next_btn, "method 'OnClickEvent'");
    view7f090069 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClickEvent(clicked);
      }
    });
  }

  @Override
  public void unbind() {

    AgeActivity target = this.target;
    // A second unbind call throws here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.yearVet = null;
    target.mouthVet = null;
    target.dayVet = null;

    view7f090066.setOnClickListener(null);
    view7f090066 = null;
    view7f09006a.setOnClickListener(null);
    view7f09006a = null;
    view7f090069.setOnClickListener(null);
    view7f090069 = null;

    // The superclass unbinds last, after this class has released its own views.
    super.unbind();
  }
}
