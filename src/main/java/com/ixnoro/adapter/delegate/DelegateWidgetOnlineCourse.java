/*
 * Binds the online-course row, item type 4. The first widget item is read as an
 * ExerciseTabContent: its column name becomes the title, and its sub-entries that hold at least
 * one course fill a gallery-style Banner that does not auto loop. The "look more" link is hidden.
 * Tapping a course that has an id logs an analytics event and opens the course's detail screen.
 */
package com.ixnoro.adapter.delegate;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixnoro.R;
import com.ixnoro.adapter.ExerciseOnlineFitnessCourseAdapter;
import com.ixnoro.entity.Course;
import com.ixnoro.entity.ExerciseTabContent;
import com.ixnoro.entity.OnlineFitnessCourse;
import com.ixnoro.module.OnlineFitnessCourseDetailActivity;
import com.ixnoro.utils.SPUtils;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public class DelegateWidgetOnlineCourse extends BaseMainWidgetDelegate {

  Context mContext;
  LifecycleOwner owner;

  public DelegateWidgetOnlineCourse(Context mContext, LifecycleOwner lifecycleOwner) {
    this.mContext = mContext;
    owner = lifecycleOwner;


  }

  @Override
  public void convert(BaseViewHolder holder, WidgetModel widgetModel) {
    List<ItemWidgetSuper> items = widgetModel.getWidgetItems();
    // A null or empty list leaves the row as recycled.
    if (items != null && !items.isEmpty()) {
      TextView title = (TextView) holder.findView(R.id.tv_exercise_module_title);
      holder.findView(R.id.tv_exercise_module_look_more).setVisibility(View.INVISIBLE);
      Banner banner = (Banner) holder.findView(R.id.banner_exercise_online_fitness_course);
      // Only the first item is used. It must be an ExerciseTabContent or the cast throws, and its
      // small list must be non-null for the loop below.
      ExerciseTabContent exerciseCourses = (ExerciseTabContent) items.get(0);
      title.setText(exerciseCourses.getColumnName());

      List<OnlineFitnessCourse> courseLimit = new ArrayList<>();
      // Entries with a null or empty course list are dropped. For example, three entries holding
      // 2, 0 and 1 courses leave two pages.
      for (int j = 0; j < exerciseCourses.getSmallList().size(); j++) {
        int i = j;
        List<Course> courseList = exerciseCourses.getSmallList().get(i).getCourseList();
        if (courseList != null && courseList.size() > 0) {
          courseLimit.add(exerciseCourses.getSmallList().get(i));
        }
      }
      ExerciseOnlineFitnessCourseAdapter adapter = new ExerciseOnlineFitnessCourseAdapter();
      adapter.setCourseClickListener(new Function3<View, String, Integer, Unit>() {
        @Override
        public Unit invoke(View view, String id, Integer integer) {
          if (id != null) {
            Map<String, Object> umClickMap = SPUtils.getUMClickMap();
            MobclickAgent.onEventObject(mContext, "click_main_course", umClickMap);
            OnlineFitnessCourseDetailActivity.launch(mContext, id);
          }
          return null;
        }
      });

      banner.setAdapter(adapter);
      banner.isAutoLoop(false);
      banner.setBannerGalleryEffect(20, 3, 1);
      banner.addBannerLifecycleObserver(owner);
      // The data is supplied after the adapter, loop mode, gallery effect and lifecycle observer
      // are set. An empty courseLimit gives a banner with no pages.
      adapter.update(courseLimit);
    }

  }


  @Override
  public int getItemType() {
    return 4;
  }

  @Override
  public int getItemViewLayoutId() {
    return R.layout.include_exercise_online_fitness_course;
  }
}
