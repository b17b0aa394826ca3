/*
 * Binds the view with id recycler_view into GroupFragment.recyclerView after the base class binds
 * its own views, failing if it is missing or of another type. unbind clears the field and then the
 * base bindings, and throws if called twice.
 */
package com.ixnoro.module.home.group;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.ixnoro.R;
import com.ixnoro.module.base.BaseFragment_ViewBinding;

public class GroupFragment_ViewBinding extends BaseFragment_ViewBinding {
  private GroupFragment target;

  public GroupFragment_ViewBinding(GroupFragment target, View source) {
    super(target, source);

    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    GroupFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    super.unbind();
  }
}
