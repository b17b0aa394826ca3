/*
 * Connects the fields of an OnlineFitnessCourseHolder to views in a layout and later disconnects
 * them, following Butter Knife's Unbinder contract. The constructor looks up each view by id and
 * casts it to the field's type. Utils.findRequiredViewAsType fails when a required view is absent,
 * naming the field in the quoted text. Three course slots are bound, each with an image, status
 * icon, title, publisher and avatar row; only slots two and three get a description view. unbind
 * clears every field and may run only once.
 */
package com.ixnoro.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixnoro.R;
import com.ixnoro.widget.PraisedPeopleView;
import com.makeramen.roundedimageview.RoundedImageView;

public final class OnlineFitnessCourseHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null afterwards marks the bindings as cleared.
   */
  private OnlineFitnessCourseHolder target;

  public OnlineFitnessCourseHolder_ViewBinding(OnlineFitnessCourseHolder target, View source) {
    this.target = target;

    // The quoted "field ..." text only names the field in the error raised when the view cannot be
    // found.
    target.tvModuleTitle = Utils.findRequiredViewAsType(source, R.id.tv_exercise_module_title, "field 'tvModuleTitle'", TextView.class);
    target.tvModuleLookMore = Utils.findRequiredViewAsType(source, R.id.tv_exercise_module_look_more, "field 'tvModuleLookMore'", TextView.class);
    target.riv1 = Utils.findRequiredViewAsType(source, R.id.riv_online_fitness_course_img1, "field 'riv1'", RoundedImageView.class);
    target.riv2 = Utils.findRequiredViewAsType(source, R.id.riv_online_fitness_course_img2, "field 'riv2'", RoundedImageView.class);
    target.riv3 = Utils.findRequiredViewAsType(source, R.id.riv_online_fitness_course_img3, "field 'riv3'", RoundedImageView.class);
    target.ivStatus1 = Utils.findRequiredViewAsType(source, R.id.iv_online_fitness_course_status1, "field 'ivStatus1'", ImageView.class);
    target.ivStatus2 = Utils.findRequiredViewAsType(source, R.id.iv_online_fitness_course_status2, "field 'ivStatus2'", ImageView.class);
    target.ivStatus3 = Utils.findRequiredViewAsType(source, R.id.iv_online_fitness_course_status3, "field 'ivStatus3'", ImageView.class);
    target.tvTitle1 = Utils.findRequiredViewAsType(source, R.id.tv_online_fitness_course_title1, "field 'tvTitle1'", TextView.class);
    target.tvTitle2 = Utils.findRequiredViewAsType(source, R.id.tv_online_fitness_course_title2, "field 'tvTitle2'", TextView.class);
    target.tvTitle3 = Utils.findRequiredViewAsType(source, R.id.tv_online_fitness_course_title3, "field 'tvTitle3'", TextView.class);
    target.tvPublisher1 = Utils.findRequiredViewAsType(source, R.id.tv_online_fitness_course_publisher1, "field 'tvPublisher1'", TextView.class);
    target.tvPublisher2 = Utils.findRequiredViewAsType(source, R.id.tv_online_fitness_course_publisher2, "field 'tvPublisher2'", TextView.class);
    target.tvPublisher3 = Utils.findRequiredViewAsType(source, R.id.tv_online_fitness_course_publisher3, "field 'tvPublisher3'", TextView.class);
    target.tvDescription2 = Utils.findRequiredViewAsType(source, R.id.tv_online_fitness_course_description2, "field 'tvDescription2'", TextView.class);
    target.tvDescription3 = Utils.findRequiredViewAsType(source, R.id.tv_online_fitness_course_description3, "field 'tvDescription3'", TextView.class);
    target.tvLookMore = Utils.findRequiredViewAsType(source, R.id.tv_online_fitness_course_lookMore, "field 'tvLookMore'", TextView.class);
    target.ppvTrainingNow1 = Utils.findRequiredViewAsType(source, R.id.ppv_online_fitness_course_avatars1, "field 'ppvTrainingNow1'", PraisedPeopleView.class);
    target.ppvTrainingNow2 = Utils.findRequiredViewAsType(source, R.id.ppv_online_fitness_course_avatars2, "field 'ppvTrainingNow2'", PraisedPeopleView.class);
    target.ppvTrainingNow3 = Utils.findRequiredViewAsType(source, R.id.ppv_online_fitness_course_avatars3, "field 'ppvTrainingNow3'", PraisedPeopleView.class);
    // llCourse1 uses the id fl_course1 while the other two use ll_ ids. All three are typed as
    // ViewGroup, so any container view fits.
    target.llCourse1 = Utils.findRequiredViewAsType(source, R.id.fl_course1, "field 'llCourse1'", ViewGroup.class);
    target.llCourse2 = Utils.findRequiredViewAsType(source, R.id.ll_course2, "field 'llCourse2'", ViewGroup.class);
    target.llCourse3 = Utils.findRequiredViewAsType(source, R.id.ll_course3, "field 'llCourse3'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    OnlineFitnessCourseHolder target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its own reference to the holder before clearing the holder's fields.
    this.target = null;

    // Nulling every field releases the view references, so the holder no longer keeps the layout
    // alive after unbinding.
    target.tvModuleTitle = null;
    target.tvModuleLookMore = null;
    target.riv1 = null;
    target.riv2 = null;
    target.riv3 = null;
    target.ivStatus1 = null;
    target.ivStatus2 = null;
    target.ivStatus3 = null;
    target.tvTitle1 = null;
    target.tvTitle2 = null;
    target.tvTitle3 = null;
    target.tvPublisher1 = null;
    target.tvPublisher2 = null;
    target.tvPublisher3 = null;
    target.tvDescription2 = null;
    target.tvDescription3 = null;
    target.tvLookMore = null;
    target.ppvTrainingNow1 = null;
    target.ppvTrainingNow2 = null;
    target.ppvTrainingNow3 = null;
    target.llCourse1 = null;
    target.llCourse2 = null;
    target.llCourse3 = null;
  }
}
