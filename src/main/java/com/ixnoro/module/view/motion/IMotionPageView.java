/*
 * Callbacks a motion page implements to receive motion data, course data, empty results, server
 * messages, error reasons and a course update signal.
 */
package com.ixnoro.module.view.motion;

import com.framwork.base.IBaseView;
import com.ixnoro.api.model.motion.CourseData;
import com.ixnoro.api.model.motion.MotionData;

public interface IMotionPageView extends IBaseView {

    void setMotionData(MotionData motionData);

    void setGetNodata();

    void showReturnMsg(String msg);

    void showErrReason(String msg);

    void setcourseData(CourseData courseData);

    void updateCourse();

}
