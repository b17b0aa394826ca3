/*
 * Binds the civ_exercise_bgm_list CircleImageView of a row view into ExerciseBgmHolder's iv field
 * and releases it again on unbind; the constructor does the lookup, and unbind may run only once.
 */
package com.ixnoro.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnoro.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ExerciseBgmHolder_ViewBinding implements Unbinder {
  private ExerciseBgmHolder target;

  public ExerciseBgmHolder_ViewBinding(ExerciseBgmHolder target, View source) {
    this.target = target;

    target.iv = Utils.findRequiredViewAsType(source, R.id.civ_exercise_bgm_list, "field 'iv'", CircleImageView.class);
  }

  @Override
  public void unbind() {
    ExerciseBgmHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv = null;
  }
}
