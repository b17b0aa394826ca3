package com.ixnoro.presenter.motion;

import com.framwork.base.IBasePresenter;

/**
 * Presenter for the motion page: loads data, signs in to private courses, and cancels several
 * kinds of booking.
 */
public interface IMotionPagePresenter extends IBasePresenter {
    //运动
    void getMotionData(String page);

    /**
     * 取消团体约课
     *
     * @param courseId
     * @param orderId
     * @param phone
     */
    void cancelTeamExe(String courseId, String orderId, String phone);

    /**
     * Signs in to a private course order with a scanned QR code.
     */
    void privateSign(String orderId, String qrcode);

    void getCourseData(String phone, String userId);

    void cancelMiniCourse(String phone, String qrcode, String employeeId, String realName, String orderId);

    /**
     * 取消视频培训预约
     *
     * @param appointmentId 预约id
     * @param orderId       预约订单id
     * @param phone         预约手机号
     * @param testRoomId    测试房间id
     * @param employeeId    教练id
     */
    void cancelVideoAppointment(String appointmentId, String orderId, String phone, String testRoomId, String employeeId);

    /**
     * 取消私教预约
     *
     * @param appointmentId 预约id
     */
    void cancelPrivateAppointment(String appointmentId);

    /**
     * Cancels a fitness booking by its id alone.
     */
    void cancelFitnessAppointment(String appointmentId);
}
