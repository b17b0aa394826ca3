/*
 * Binds PersonalInformationActivity's views for ButterKnife. The constructor looks up each
 * required view in the source, which by default is the window's decor view, and stores it in the
 * activity's fields. It also routes clicks on six views to setClicked through debouncing
 * listeners. unbind undoes all of this and can be called only once, because a second call throws.
 */
package com.ixnoro.module.my.personalInformation;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnoro.R;
import com.ixnoro.module.base.BaseActivity_ViewBinding;

import de.hdodenhof.circleimageview.CircleImageView;

public class PersonalInformationActivity_ViewBinding extends BaseActivity_ViewBinding {
  private PersonalInformationActivity target;

  /**
   * One field per clicked view, kept so unbind can detach its listener.
   */
  private View view2131296892;

  private View view2131297601;

  private View view2131297669;

  private View view2131296411;

  private View view2131296903;

  private View view2131298074;

  /**
   * Searches the decor view, so any view in the activity's window can be found.
   */
  public PersonalInformationActivity_ViewBinding(PersonalInformationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PersonalInformationActivity_ViewBinding(final PersonalInformationActivity target,
      View source) {
    // The base class binds its own views before this class binds its fields.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the quoted field, when the id is absent or the view
    // has the wrong type, so a layout mismatch fails at bind time.
    target.rootRl = Utils.findRequiredViewAsType(source, R.id.root_rl, "field 'rootRl'", RelativeLayout.class);
    // A view that is both a field and a click target is looked up once, cast for the field, and
    // then kept for its listener.
    view = Utils.findRequiredView(source, R.id.head_image, "field 'head_image' and method 'setClicked'");
    target.head_image = Utils.castView(view, R.id.head_image, "field 'head_image'", CircleImageView.class);
    view2131296892 = view;
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled, so a fast double tap does not open two pickers or send two saves.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setClicked(p0);
      }
    });
    // The toolbar id comes from the picture library's R class, the same one the activity's
    // @BindView uses.
    target.toolbar = Utils.findRequiredViewAsType(source, com.luck.picture.lib.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.name_nick_tv = Utils.findRequiredViewAsType(source, R.id.name_nick_tv, "field 'name_nick_tv'", TextView.class);
    target.six_tv = Utils.findRequiredViewAsType(source, R.id.six_tv, "field 'six_tv'", TextView.class);
    target.birth_tv = Utils.findRequiredViewAsType(source, R.id.birth_tv, "field 'birth_tv'", TextView.class);
    target.height_tv = Utils.findRequiredViewAsType(source, R.id.height_tv, "field 'height_tv'", TextView.class);
    target.weight_tv = Utils.findRequiredViewAsType(source, R.id.weight_tv, "field 'weight_tv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.save_bt, "field 'save_bt' and method 'setClicked'");
    target.save_bt = Utils.castView(view, R.id.save_bt, "field 'save_bt'", Button.class);
    view2131297601 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setClicked(p0);
      }
    });
    // The row views are click targets only; no activity field holds them.
    view = Utils.findRequiredView(source, R.id.six_rl, "method 'setClicked'");
    view2131297669 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.birth_rl, "method 'setClicked'");
    view2131296411 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.height_rl, "method 'setClicked'");
    view2131296903 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.weight_rl, "method 'setClicked'");
    view2131298074 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PersonalInformationActivity target = this.target;
    // target is cleared before anything else, so any later unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootRl = null;
    target.head_image = null;
    target.toolbar = null;
    target.name_nick_tv = null;
    target.six_tv = null;
    target.birth_tv = null;
    target.height_tv = null;
    target.weight_tv = null;
    target.save_bt = null;

    // Removing the listeners drops the views' references to the activity held through target.
    view2131296892.setOnClickListener(null);
    view2131296892 = null;
    view2131297601.setOnClickListener(null);
    view2131297601 = null;
    view2131297669.setOnClickListener(null);
    view2131297669 = null;
    view2131296411.setOnClickListener(null);
    view2131296411 = null;
    view2131296903.setOnClickListener(null);
    view2131296903 = null;
    view2131298074.setOnClickListener(null);
    view2131298074 = null;

    // The superclass is unbound last, after this class has cleared its own fields and listeners.
    super.unbind();
  }
}
