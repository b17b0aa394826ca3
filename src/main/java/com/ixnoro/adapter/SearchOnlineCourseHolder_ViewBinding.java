/*
 * Binds the five view fields of a SearchOnlineCourseHolder to views found by id under a source
 * view, then clears them again in unbind. The constructor does all lookups. unbind nulls its own
 * reference before the holder's fields, so a second call throws instead of clearing twice.
 */
package com.ixnoro.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnoro.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class SearchOnlineCourseHolder_ViewBinding implements Unbinder {
  private SearchOnlineCourseHolder target;

  public SearchOnlineCourseHolder_ViewBinding(SearchOnlineCourseHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or the view has another type. The quoted
    // field name only labels that error.
    target.riv1 = Utils.findRequiredViewAsType(source, R.id.riv_online_fitness_course_img1, "field 'riv1'", RoundedImageView.class);
    target.ivStatus1 = Utils.findRequiredViewAsType(source, R.id.iv_online_fitness_course_status1, "field 'ivStatus1'", ImageView.class);
    target.tvTitle1 = Utils.findRequiredViewAsType(source, R.id.tv_online_fitness_course_title1, "field 'tvTitle1'", TextView.class);
    target.tvPublisher1 = Utils.findRequiredViewAsType(source, R.id.tv_online_fitness_course_publisher1, "field 'tvPublisher1'", TextView.class);
    target.llCourse1 = Utils.findRequiredViewAsType(source, R.id.ll_course1, "field 'llCourse1'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    SearchOnlineCourseHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.riv1 = null;
    target.ivStatus1 = null;
    target.tvTitle1 = null;
    target.tvPublisher1 = null;
    target.llCourse1 = null;
  }
}
