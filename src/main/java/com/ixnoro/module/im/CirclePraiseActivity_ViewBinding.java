/*
 * Binds CirclePraiseActivity's title and list fields by id from a root view and routes back-button
 * clicks through a debouncing listener to onClick. unbind clears every binding and the base
 * bindings, and throws if called a second time.
 */
package com.ixnoro.module.im;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnoro.R;
import com.ixnoro.module.base.BaseActivity_ViewBinding;

public class CirclePraiseActivity_ViewBinding extends BaseActivity_ViewBinding {
  private CirclePraiseActivity target;

  private View view7f09008a;

  public CirclePraiseActivity_ViewBinding(CirclePraiseActivity target) {
    // Without an explicit root, the activity's window decor view is used for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public CirclePraiseActivity_ViewBinding(final CirclePraiseActivity target, View source) {
    // 调用父类构造
    super(target, source);
    this.target = target;

    // 查找控件Widget. 注入 id 布局文件中要寻找的id名称
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    view7f09008a =  Utils.findRequiredView(source, R.id.back_iv, "method 'onClick'");
    // 用户点击事件
    view7f09008a.setOnClickListener(new DebouncingOnClickListener() {
      // 点击时，用户操作， View：被点击的控件
      @Override
      public void doClick(View v) {
        // 注入方法 onClick
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    CirclePraiseActivity target = this.target;
    // target is nulled on the first unbind, so a repeated call is detected here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // 解除绑定
    target.title = null;
    target.recyclerview = null;

    // Clearing the listener first removes its captured reference to the activity.
    view7f09008a.setOnClickListener(null);
    view7f09008a = null;

    super.unbind();
  }
}
