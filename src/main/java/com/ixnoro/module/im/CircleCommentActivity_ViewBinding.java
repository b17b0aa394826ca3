/*
 * Binds CircleCommentActivity's title and list fields by id from a root view and sends back-button
 * clicks through a debouncing listener to onClick. unbind undoes this and can run only once; a
 * second call throws.
 */
package com.ixnoro.module.im;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnoro.R;
import com.ixnoro.module.base.BaseActivity_ViewBinding;

public class CircleCommentActivity_ViewBinding extends BaseActivity_ViewBinding {
  private CircleCommentActivity target;

  private View view7f09008a;

  public CircleCommentActivity_ViewBinding(CircleCommentActivity target) {
    // The one-argument form searches the activity's whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  public CircleCommentActivity_ViewBinding(final CircleCommentActivity target, View source) {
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
    CircleCommentActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // 解除绑定
    target.title = null;
    target.recyclerview = null;

    // Removing the listener drops its reference to the activity before the field is cleared.
    view7f09008a.setOnClickListener(null);
    view7f09008a = null;

    super.unbind();
  }
}
