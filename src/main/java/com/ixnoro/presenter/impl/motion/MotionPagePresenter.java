/*
 * Drives the motion page by fetching motion and course data for display and by sending check-in
 * and cancellation requests, reporting each outcome to an IMotionPageView. Each request method
 * runs the API call on the IO scheduler, observes on the main thread and composes the view's
 * bindToLife. It then branches on a null response, success, or a failure reply. The two fetch
 * methods feed data setters or fall back to setGetNodata and showReturnMsg, while the action
 * methods call updateCourse on success and show toasts. Thrown errors become a BaseError whose
 * message goes to showErrReason.
 */
package com.ixnoro.presenter.impl.motion;

import android.content.Context;
import android.util.ArrayMap;

import com.framwork.rxbus.RxBus;
import com.framwork.utils.ToastUtils;
import com.ixnoro.R;
import com.ixnoro.api.RetrofitService;
import com.ixnoro.api.exception.BaseError;
import com.ixnoro.api.exception.ErrorHandle;
import com.ixnoro.api.server.ICourseApi;
import com.ixnoro.api.server.IMotionsApi;
import com.ixnoro.module.view.motion.IMotionPageView;
import com.ixnoro.presenter.motion.IMotionPagePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MotionPagePresenter implements IMotionPagePresenter {

    private final String TAG = MotionPagePresenter.class.getSimpleName();

    /**
     * Receives every outcome. In the null-response branch of the two fetch methods it is also cast
     * to Context, so the implementation must be one or that cast throws.
     */
    private IMotionPageView mView;

    /**
     * Serves every request here except cancelFitnessAppointment.
     */
    private IMotionsApi newsApi;
    /**
     * Used only by cancelFitnessAppointment.
     */
    private ICourseApi   courseApi;
    private RxBus rxBus;
    /**
     * Both API proxies are obtained once here and reused for every request.
     */
    public MotionPagePresenter(IMotionPageView view,RxBus rxBus) {
        mView = view;
        this.rxBus=rxBus;
        newsApi = RetrofitService.getAPIService(IMotionsApi.class);
        courseApi = RetrofitService.getAPIService(ICourseApi.class);
    }

    /**
     * Fetches motion data for the token and passes it to setMotionData. This and getCourseData are
     * the only methods that report an empty response through setGetNodata instead of a toast.
     */
    @Override
    public void getMotionData(String token) {
        newsApi.getMotionData(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                 .subscribe(response -> {
                     // A null body counts as no data. The view is switched to its no-data state,
                     // nothing else is set, and this branch needs the view to be a Context.
                     if (response == null) {
                         ((Context) mView).getString(R.string.server_response_null);
                         mView.setGetNodata();
                         return;
                     }
                     if (response.isSuccess()) {
                         mView.setMotionData(response.getData());

                     } else {
                         // A non-success reply is not treated as an error. Its messages text is
                         // shown through showReturnMsg.
                         mView.showReturnMsg(response.getMessages());
                     }
                 }, e -> {
                    // Thrown errors, unlike failure replies, are converted into a BaseError first,
                    // and only its message reaches showErrReason.
                    BaseError e1 = ErrorHandle.throwableTransform2BaseError(e);
                     mView.showErrReason(e1.getMessage());

                });
    }

    /**
     * Same flow as getMotionData, but it passes token and state to getMotionCourse and delivers
     * the result to setcourseData.
     */
    @Override
    public void getCourseData(String token, String state) {
        newsApi.getMotionCourse(token,state)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe(response -> {
                    if (response == null) {
                        ((Context) mView).getString(R.string.server_response_null);
                        mView.setGetNodata();
                        return;
                    }
                    if (response.isSuccess()) {
                        mView.setcourseData(response.getData());

                    } else {
                        mView.showReturnMsg(response.getMessages());
                    }
                }, e -> {
                    BaseError e1 = ErrorHandle.throwableTransform2BaseError(e);
                    mView.showErrReason(e1.getMessage());

                });
    }

    /**
     * Sends a check-in for appointmentId with checkInTime. On success updateCourse is called
     * before the success toast.
     */
    @Override
    public void privateSign(String appointmentId, String checkInTime) {
        newsApi.privateSign(appointmentId,checkInTime)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe(response -> {
                    // Action methods report a null body only with a toast: the view is not told
                    // and updateCourse is not called.
                    if (response == null) {
                        ToastUtils.showToast("异常");

                        return;
                    }
                    if (response.isSuccess()) {
                        mView.updateCourse();
                        ToastUtils.showToast("打卡成功");

                    } else {

                        // The server's failure text is toasted directly, whereas the fetch methods
                        // route it through showReturnMsg.
                        ToastUtils.showToast(response.getMessages());
                    }
                }, e -> {
                    BaseError e1 = ErrorHandle.throwableTransform2BaseError(e);
                    mView.showErrReason(e1.getMessage());

                });
    }

    /**
     * Cancels by personalId through cancelPrivate. Null, success, failure and error handling match
     * privateSign, apart from the toast text.
     */
    @Override
    public void cancelPrivateAppointment(String personalId) {
        newsApi.cancelPrivate(personalId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe(response -> {
                    if (response == null) {
                        ToastUtils.showToast("异常");
                        return;
                    }
                    if (response.isSuccess()) {
                        mView.updateCourse();
                        ToastUtils.showToast("取消预约成功");
                    } else {
                        ToastUtils.showToast(response.getMessages());
                    }
                }, e -> {
                    BaseError e1 = ErrorHandle.throwableTransform2BaseError(e);
                    mView.showErrReason(e1.getMessage());

                });

    }

    /**
     * The only call here that goes through courseApi rather than newsApi, with handling identical
     * to the other cancellations.
     */
    @Override
    public void cancelFitnessAppointment(String appointmentId) {
        courseApi.trainClassCancel(appointmentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe(response -> {
                    if (response == null) {
                        ToastUtils.showToast("异常");

                        return;
                    }
                    if (response.isSuccess()) {
                        mView.updateCourse();
                        ToastUtils.showToast("取消预约成功");
                    } else {
                        ToastUtils.showToast(response.getMessages());
                    }
                }, e -> {
                    BaseError e1 = ErrorHandle.throwableTransform2BaseError(e);
                    mView.showErrReason(e1.getMessage());

                });

    }

    /**
     * Forwards all five arguments unchanged and in the same order to cancelVideoCourse.
     */
    @Override
    public void cancelVideoAppointment(String scheduleId, String appointmentId, String userId,String motionName,String motionStateCode) {

        newsApi.cancelVideoCourse(scheduleId,appointmentId,userId,motionName,motionStateCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe(response -> {
                    if (response == null) {
                        ToastUtils.showToast("异常");
                        return;
                    }
                    if (response.isSuccess()) {
                        mView.updateCourse();
                        ToastUtils.showToast("取消预约成功");
                    } else {
                        ToastUtils.showToast(response.getMessages());
                    }
                }, e -> {
                    BaseError e1 = ErrorHandle.throwableTransform2BaseError(e);
                    mView.showErrReason(e1.getMessage());

                });
    }

    /**
     * Forwards version, appointmentId and userCode to cancelTeamExe. The outcome handling matches
     * the other cancellations.
     */
    @Override
    public void cancelTeamExe(String version, String appointmentId,String userCode) {

        newsApi.cancelTeamExe(version,appointmentId,userCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe(response -> {
                    if (response == null) {
                        ToastUtils.showToast("异常");
                        return;
                    }
                    if (response.isSuccess()) {
                        mView.updateCourse();
                        ToastUtils.showToast("取消预约成功");
                    } else {
                        ToastUtils.showToast(response.getMessages());
                    }
                }, e -> {
                    BaseError e1 = ErrorHandle.throwableTransform2BaseError(e);
                    mView.showErrReason(e1.getMessage());

                });
    }

    /**
     * Calls cancelSmallClassBespeak with the same five-argument shape as cancelVideoAppointment.
     * Its success toast text differs from the other cancellations.
     */
    @Override
    public void cancelMiniCourse(String version, String appointmentId, String userCode,String motionName,String motionStateCode) {

        newsApi.cancelSmallClassBespeak(version,appointmentId,userCode,motionName,motionStateCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe(response -> {
                    if (response == null) {
                        ToastUtils.showToast("异常");
                        return;
                    }
                    if (response.isSuccess()) {
                        mView.updateCourse();

                        ToastUtils.showToast("取消成功");
                    } else {
                        ToastUtils.showToast(response.getMessages());
                    }
                }, e -> {
                    // As in every request method here, thrown errors go to showErrReason while
                    // failure replies are toasted. Changing how errors are displayed therefore
                    // means touching both paths.
                    BaseError e1 = ErrorHandle.throwableTransform2BaseError(e);
                    mView.showErrReason(e1.getMessage());

                });

    }


    @Override
    public void getData(boolean isRefresh, ArrayMap<String, String> params) {

    }

    @Override
    public void getMoreData(ArrayMap<String, String> params) {

    }
}
