/*
 * Shows the user's exercise summary, body-test results and the booked courses for a chosen day in
 * one scrolling list, and sends taps to the related screens. initViews wraps a RecyclerView with a
 * header (stats and day tabs) and a footer booking prompt, then initData asks the injected
 * presenter for the motion data and for the courses of the selected day. The presenter answers
 * through setMotionData and setcourseData, which fill the header texts and refill the adapter's
 * list. Tab changes, updateCourse and an RxBus "message_course_pay" event each trigger a new
 * fetch, and the RxBus subscription is held in compositeDisposable until onDestroy.
 */
package com.ixnoro.module.mation;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.framwork.rxbus.RxBus;
import com.framwork.utils.DateUtil;
import com.framwork.utils.ToastUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.ixnoro.R;
import com.ixnoro.adapter.motion.MotionMyAdapter;
import com.ixnoro.api.model.motion.BodyInfo;
import com.ixnoro.api.model.motion.CourseData;
import com.ixnoro.api.model.motion.MotionData;
import com.ixnoro.api.model.motion.MyCourse;
import com.ixnoro.injector.components.motion.DaggerMotionPageComponent;
import com.ixnoro.injector.modules.motion.MotionPageModule;
import com.ixnoro.module.CaptureActivity;
import com.ixnoro.module.H5Activity;
import com.ixnoro.module.HHCCaptureActivity;
import com.ixnoro.module.base.BaseFragment;
import com.ixnoro.module.home.mini.MiniDetailActivity;
import com.ixnoro.module.MachineAppointmentActivity;
import com.ixnoro.module.mation.appointment.SmartRankActivity;
import com.ixnoro.module.mation.healthcheck.HealthCheckActivity;
import com.ixnoro.module.mation.records.MotionRecordsActivity;
import com.ixnoro.module.view.motion.IMotionPageView;
import com.ixnoro.presenter.motion.IMotionPagePresenter;
import com.ixnoro.rxbus.event.MessageEvent;
import com.ixnoro.utils.CalendarUtil;
import com.ixnoro.utils.SPUtils;
import com.ixnoro.utils.StatusBarUtil;
import com.ixnoro.widget.dialog.BottomAppointmentDialog;
import com.ixnoro.widget.dialog.CommonDialog;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 运动系统
 */
public class MotionFragment extends BaseFragment<IMotionPagePresenter> implements IMotionPageView, OnItemClickListener, View.OnClickListener {
    /**
     * Annotated fields are set by MotionFragment_ViewBinding; the header widgets below are looked
     * up by hand in initHeadViews because the header is inflated separately and added to the
     * adapter.
     */
    @BindView(R.id.motion_rv)
    RecyclerView motionRv;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.scan_iv)
    ImageView scan_iv;

    @BindView(R.id.rl_total_waste)
    RelativeLayout rl_total_waste;
    @BindView(R.id.motion_number_tv)
    TextView motion_number_tv;
    @BindView(R.id.motion_number_cumulative_tv)
    TextView motion_number_cumulative_tv;
    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    /**
     * These header widgets stay null until initHeadViews has run.
     */
    private LinearLayout emptyContainerFooter, rlConatinerFooter;
    private ImageView right_arrow;
    private TextView mTv_body_number, mTvBodyFat, mTvWeight, mTvLastMeasureTime, mTvMachineWaste, mTvMachinePower, mTvCalendar, mTvTotalWaste, mTvWasteTime, mTvRank;
    private TextView mTvTeamTime, mTvPrivateTime, mTvSmallTeamTime, mTvVideoTime;
    private Button mBtnStartTest;
    private TabLayout courseTabL;
    private MotionMyAdapter motionAdapter;
    private View footerView, footerOrderView, headView;

    /**
     * Last course list received in setcourseData; child clicks index into it by adapter position.
     * It is null until the first response arrives.
     */
    private List<MyCourse> coursesList;//用户预约的课程
    /**
     * The list instance handed to MotionMyAdapter; setcourseData clears and refills it rather than
     * replacing it.
     */
    private List<MyCourse> motionSectionEntityList;

    private BottomAppointmentDialog mAppointDialog;
    /**
     * Index of the chosen day tab, used to pick the date from tabTimeList for every course
     * request; 0 is the first tab.
     */
    private int selectedTabIndex = 0;

    /**
     * Day labels and their date strings, filled side by side in initTime so that index i in one
     * pairs with index i in the other.
     */
    private final List<String> tabTitleList = new ArrayList<>();
    private final List<String> tabTimeList = new ArrayList<>();
    /**
     * Holds the RxBus subscription made in initViews so onDestroy can dispose it.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * The arguments bundle is empty; this class reads no arguments.
     */
    public static MotionFragment newInstance() {
        Bundle args = new Bundle();
        MotionFragment fragment = new MotionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initInjector() {
        // Builds the page component with this fragment passed to MotionPageModule and injects it,
        // which sets mPresenter; initData calls mPresenter, so injection must be done before
        // initViews runs.
        DaggerMotionPageComponent.builder()
                .applicationComponent(getAppComponent())
                .motionPageModule(new MotionPageModule(this))
                .build()
                .inject(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        StatusBarUtil.setDarkMode(getActivity());
        // Switches the status bar mode only at the two ends of the app bar scroll: offset 0 means
        // fully expanded (dark mode), and an offset whose magnitude reaches the scroll range means
        // fully collapsed (light mode). With a range of 300, an offset of -150 matches neither and
        // keeps the last mode.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                total = appBarLayout.getTotalScrollRange();
                if (verticalOffset == 0) {
                    StatusBarUtil.setDarkMode(getActivity());
                } else if (Math.abs(verticalOffset) >= total) {
                    StatusBarUtil.setLightMode(getActivity());
                }
            }
        });


    }

    /**
     * Last total scroll range seen by the offset listener, which is the only code that reads it.
     */
    private int total = 0;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Opens the activity history page in H5Activity, with the stored user id appended to the
        // "url" extra as a query parameter.
        rl_total_waste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), H5Activity.class);
                intent.putExtra("url", "http://www.fitness.example:8000/activity/history.html?userId=" + SPUtils.getUserId());
                startActivity(intent);
            }
        });
        motionSectionEntityList = new ArrayList<>();
        mAppointDialog = new BottomAppointmentDialog(getActivity());
        scan_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request code marks the scan result when it comes back to this fragment.
                startActivityForResult(new Intent(getActivity(), CaptureActivity.class), HHCCaptureActivity.REQUEST_CODE);
            }
        });
        // Inflated without a parent; they join the list only through addHeaderView and
        // addFooterView below.
        headView = getLayoutInflater().inflate(R.layout.header_motion, null);
        footerOrderView = getLayoutInflater().inflate(R.layout.footer_motion_course_order, null);
        footerOrderView.setOnClickListener(new View.OnClickListener() {//底部的预约条目
            @Override
            public void onClick(View view) {
                mAppointDialog.show();
            }
        });

        // initHeadViews must come before initTime, since initTime adds tabs to courseTabL, found
        // in the header; initTime must in turn fill tabTimeList before initData reads
        // tabTimeList.get(selectedTabIndex).
        initHeadViews(headView);//头部的布局
        initTime();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        motionAdapter = new MotionMyAdapter(motionSectionEntityList);
        motionAdapter.setOnItemClickListener(this);
        motionRv.setLayoutManager(layoutManager);
        motionRv.setAdapter(motionAdapter);
        motionAdapter.addHeaderView(headView);
        motionAdapter.addFooterView(footerOrderView);

        // Only these two child views report clicks to the listener below.
        motionAdapter.addChildClickViewIds(R.id.motion_course_order_tv);
        motionAdapter.addChildClickViewIds(R.id.motion_course_def_btn);
        motionAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Looks the course up in coursesList, the list last received from the presenter,
                // by the position the adapter reports.
                MyCourse course = coursesList.get(position);
                // The default button signs in only for one-to-one (PRIVATE_EDU) courses; for other
                // types it does nothing.
                if (view.getId() == R.id.motion_course_def_btn && course.getItemType() == MotionMultipleEntity.PRIVATE_EDU) {
                    mPresenter.privateSign(course.getClass_id() + "", SPUtils.getUserId());
                }
                // For small-group courses the order text opens the detail screen with class id,
                // teacher id and shop name as strings; any other type asks for confirmation before
                // cancelling.
                if (view.getId() == R.id.motion_course_order_tv) {//取消预约
                    if (course.getItemType() == MotionMultipleEntity.SMALL_TEAM) {
                        Intent intent = new Intent(getActivity(), MiniDetailActivity.class);
                        intent.putExtra("class_id", course.getClass_id() + "");
                        intent.putExtra("teacher_id", course.getClass_teacher() + "");
                        intent.putExtra("shop_name", course.getShop_name() + "");
                        startActivity(intent);
                    } else {
                        //弹窗提示
                        String str = "确定取消预约吗？";
                        if (course.getItemType() == MotionMultipleEntity.SMALL_TEAM) {
                            str = "课程取消后，购买金额将以优惠券的形式发送给您。请注意查收";
                        }
                        CommonDialog dialog = new CommonDialog(getActivity(),
                                R.layout.common_dialog, new int[]{R.id.tv_cancel, R.id.tv_Confirm},
                                str);
                        // On confirm, the cancel request is chosen by item type: video courses
                        // send class id, class name, the literal "1", the stored role (default
                        // "5") and the user id; one-to-one and type 4 send the booking id; team
                        // courses send class id, booking id and "3". Any other type sends nothing.
                        dialog.setOnCenterItemClickListener((dialog1, view1) -> {
                            int class_id = course.getId();
                            if (view1.getId() == R.id.tv_Confirm) {
                                if (course.getItemType() == MotionMultipleEntity.VIDEO_COURSE) {//课程直播
                                    mPresenter.cancelVideoAppointment(course.getClass_id() + "", course.getClass_name(), "1",
                                            SPUtils.get("role", "5"), SPUtils.getUserId());
                                }
                                if (course.getItemType() == MotionMultipleEntity.PRIVATE_EDU) {//1v1
                                    mPresenter.cancelPrivateAppointment(course.getId() + "");
                                }

                                if (course.getItemType() == MotionMultipleEntity.TEAM_EXE) {//团课
                                    mPresenter.cancelTeamExe(course.getClass_id() + "", course.getId() + "", "3");
                                }

                                if (course.getItemType() == 4) {//体验课
                                    mPresenter.cancelFitnessAppointment(course.getId() + "");
                                }
                            }
                        });
                        dialog.show();
                    }

                }
            }
        });
        // First load of summary and course data; tabTimeList is already filled at this point.
        initData();
        // Reloads both data sets when an event tagged "message_course_pay" arrives; empty or other
        // tags are ignored.
        Disposable disposable = RxBus.getDefault().register(MessageEvent.class, msg -> {
            if (msg instanceof MessageEvent) {
                String str = msg.getTAG();
                if (!TextUtils.isEmpty(str) && str.equals("message_course_pay")) {
                    initData();
                }
            }
        });
        compositeDisposable.add(disposable);

    }

    private void initTime() {
        // getNextFormatData(7) yields seven date strings, and tab i is later mapped to
        // tabTimeList.get(i), so the title list must not be longer than the date list.
        List<String> titleList = CalendarUtil.getWeekTitle(getContext().getApplicationContext());
        tabTitleList.clear();
        tabTitleList.addAll(titleList);
        List<String> timeList = CalendarUtil.getNextFormatData(7);
        tabTimeList.clear();
        tabTimeList.addAll(timeList);
        // The tab listener is already registered, and TabLayout selects the first tab it receives;
        // that tab's position 0 equals selectedTabIndex, so no extra course request is sent here.
        for (int i = 0; i < tabTitleList.size(); i++) {
            courseTabL.addTab(courseTabL.newTab().setText(tabTitleList.get(i)));
        }
    }

    private void initHeadViews(View headView) {

        View rl_start_health = headView.findViewById(R.id.health_file);
        headView.findViewById(R.id.motion_course_fitness_start_btn).setOnClickListener(this);
        //健康体测
        rl_start_health.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), HealthCheckActivity.class));
            }
        });

        //检测数据
        rlConatinerFooter = headView.findViewById(R.id.motion_course_fitness_ll);
        mTv_body_number = headView.findViewById(R.id.motion_course_fitness_tv);
        mTvBodyFat = headView.findViewById(R.id.motion_course_footer_fat_ratio_tv);
        mTvWeight = headView.findViewById(R.id.motion_course_footer_weight_tv);
        mTvLastMeasureTime = headView.findViewById(R.id.motion_course_footer_last_measure_tv);
        emptyContainerFooter = headView.findViewById(R.id.motion_course_fitness_empty_ll);
        right_arrow = headView.findViewById(R.id.motion_course_fitness_show_iv);

        mTvMachineWaste = headView.findViewById(R.id.motion_mileage_tv);
        mTvMachinePower = headView.findViewById(R.id.motion_power_tv);
        mTvCalendar = headView.findViewById(R.id.motion_calendar_tv);
        mTvTotalWaste = headView.findViewById(R.id.motion_consumption_tv);
        mTvWasteTime = headView.findViewById(R.id.motion_time_tv);
        mTvRank = headView.findViewById(R.id.motion_rank_tv);

        mTvTeamTime = headView.findViewById(R.id.motion_group_time_tv);
        mTvPrivateTime = headView.findViewById(R.id.motion_private_time_tv);
        mTvSmallTeamTime = headView.findViewById(R.id.motion_small_group_time_tv);
        mTvVideoTime = headView.findViewById(R.id.motion_video_time_tv);
        courseTabL = headView.findViewById(R.id.motion_calendar_tl);

        // These header views share the fragment's onClick switch.
        mTvMachineWaste.setOnClickListener(this);
        mTvMachinePower.setOnClickListener(this);
        mTvCalendar.setOnClickListener(this);
        headView.findViewById(R.id.rank_ll).setOnClickListener(this);
        //跳转智能跑步机
        headView.findViewById(R.id.motion_treadmill_iv).setOnClickListener(this);
        // Requests courses only when the position really changes, storing it first so later
        // refreshes through initData and updateCourse use the same day.
        courseTabL.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (selectedTabIndex != tab.getPosition()) {
                    selectedTabIndex = tab.getPosition();
                    mPresenter.getCourseData(SPUtils.getUserId(), tabTimeList.get(selectedTabIndex));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
//前往预约跑步机
        headView.findViewById(R.id.motion_treadmill_tv).setOnClickListener(this);

    }

    /**
     * Summary and courses are requested separately and come back through setMotionData and
     * setcourseData.
     */
    private void initData() {
        mPresenter.getMotionData(SPUtils.getUserId());
        mPresenter.getCourseData(SPUtils.getUserId(), tabTimeList.get(selectedTabIndex));
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_motaion;
    }

    @Override
    protected void updateViews(boolean isRefresh) {

    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
    }

    @Override
    public void showErrReason(String reason) {

    }

    @Override
    public void setMotionData(MotionData dataBean) {

        // Values are shown through string concatenation, so they appear in their default Java text
        // form.
        motion_number_tv.setText(dataBean.getTodayCalorie() + "");//今日消耗
        motion_number_cumulative_tv.setText(dataBean.getAllCalorie() + "");//累计消耗
        // Run info is optional; when it is null the run fields keep their previous text.
        if (dataBean.getUserRunInfo() != null) {
            // Keeps at most two decimals, rounding down and dropping trailing zeros: 3.456 becomes
            // "3.45" and 2.0 becomes "2".
            DecimalFormat df = new DecimalFormat("0.##");
            df.setRoundingMode(RoundingMode.FLOOR);
            mTvMachinePower.setText(dataBean.getUserRunInfo().getStrengthCalorie() + "");
            mTvMachineWaste.setText(dataBean.getUserRunInfo().getRunCalorie() + "");
            mTvTotalWaste.setText(df.format(dataBean.getUserRunInfo().getRun_dis()));
            mTvWasteTime.setText(DateUtil.timeConversion(dataBean.getUserRunInfo().getRun_times()));
            mTvRank.setText(dataBean.getUserRunInfo().getRank() + "");
        }

        mTvTeamTime.setText(dataBean.getTeamClassNum() + "");
        mTvPrivateTime.setText(dataBean.getPrivateClassNum() + "");
        mTvSmallTeamTime.setText(dataBean.getSmallClassNum() + "");
        mTvVideoTime.setText(dataBean.getLiveClassNum() + "");

    }

    @Override
    public void setcourseData(CourseData data) {

        BodyInfo bodyInfo = data.getBodyInfo();
        coursesList = data.getClassList();
        // The footer booking prompt is shown only when there are no courses, either a null or an
        // empty list.
        if(coursesList!=null&&coursesList.size()>0) {
            footerOrderView.setVisibility(View.GONE);
        }else {
            footerOrderView.setVisibility(View.VISIBLE);
        }
        // Body data switches between the filled container with its arrow and the empty container
        // that offers a test.
        if (bodyInfo != null) {//身体数据
            rlConatinerFooter.setVisibility(View.VISIBLE);
            right_arrow.setVisibility(View.VISIBLE);
            emptyContainerFooter.setVisibility(View.GONE);
            mTvBodyFat.setText(bodyInfo.getBodyfat() + "%");
            mTv_body_number.setText(bodyInfo.getScore() + "");
            mTvWeight.setText(bodyInfo.getWeight() + "Kg");
            mTvLastMeasureTime.setText("上次测量时间：" + bodyInfo.getDateTime());
        } else {
            rlConatinerFooter.setVisibility(View.GONE);
            emptyContainerFooter.setVisibility(View.VISIBLE);
            right_arrow.setVisibility(View.GONE);
        }


        // Refills the adapter's own list so the adapter keeps the same instance; a null course
        // list leaves it empty.
        motionSectionEntityList.clear();
        if (coursesList != null) {
            motionSectionEntityList.addAll(coursesList);//单条数据
        }
        motionAdapter.setList(motionSectionEntityList);

    }

    @Override
    public void showReturnMsg(String result) {

    }


    @Override
    public void updateCourse() {
        // Re-requests courses for the currently selected day so the list stays in step with the
        // tab.
        mPresenter.getCourseData(SPUtils.getUserId(), tabTimeList.get(selectedTabIndex));
    }

    @Override
    public void setGetNodata() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.motion_course_fitness_start_btn://开始测试
                startActivity(new Intent(getActivity(), HealthCheckActivity.class));
                break;
            case R.id.motion_mileage_tv://里程
            case R.id.motion_power_tv://功率
                startActivity(new Intent(getActivity(), MotionRecordsActivity.class));
                break;

            case R.id.motion_calendar_tv://日历
                startActivity(new Intent(mContext, MotionRecordsActivity.class));
                break;

            case R.id.btn_imm_join://立即参加
                ToastUtils.showToast("立马参加");
                break;
            case R.id.btn_join_practice://参加训练
                ToastUtils.showToast("参加训练");
                break;
//前往预约跑步机
            case R.id.motion_treadmill_tv:
                startActivity(new Intent(mContext, MachineAppointmentActivity.class));
                break;
            // Both the treadmill image and the rank row open the ranking screen, while the
            // treadmill text opens machine booking.
            case R.id.motion_treadmill_iv:
            case R.id.rank_ll:
                startActivity(new Intent(mContext, SmartRankActivity.class));
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the RxBus subscription so events no longer call initData once the fragment is
        // destroyed.
        compositeDisposable.dispose();
    }
}
