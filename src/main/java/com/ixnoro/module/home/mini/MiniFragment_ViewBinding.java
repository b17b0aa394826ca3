/*
 * Binds MiniFragment's recycler view after the base fragment bindings, and on unbind clears it
 * before releasing the base; a second unbind throws.
 */
package com.ixnoro.module.home.mini;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.ixnoro.R;
import com.ixnoro.module.base.BaseFragment_ViewBinding;

public final class MiniFragment_ViewBinding extends BaseFragment_ViewBinding {
  private MiniFragment target;

  public MiniFragment_ViewBinding(MiniFragment target, View source) {
    super(target, source);

    this.target = target;

    // This is an optional lookup, so a layout without recycler_view leaves the field null instead
    // of failing, and fragment code must handle that null.
    target.recyclerView = Utils.findOptionalViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MiniFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    super.unbind();
  }
}
