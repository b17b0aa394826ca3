/*
 * Shows group courses grouped under store nodes, expanded by default, and lets the user book,
 * queue for or cancel a class, or view the teacher's avatar full size. initInjector reads the
 * newInstance arguments into the shared query map (area_id, start_time), and setClassShop adds
 * class_shop to it; every getData call in this class passes that same map. Results come back
 * through the IGroupView callbacks: loadData fills the adapter, and each booking, queue or cancel
 * success reloads the list and posts a "message_course_pay" event on RxBus. The fragment also
 * subscribes to that event and refreshes its list when it arrives.
 */
package com.ixnoro.module.home.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.framwork.rxbus.RxBus;
import com.framwork.utils.ToastUtils;
import com.framwork.utils.helper.recyleview.RecyclerViewHelper;
import com.ixnoro.R;
import com.ixnoro.adapter.home.group.GroupAdapter;
import com.ixnoro.api.model.ChildNode;
import com.ixnoro.api.model.ExpandNode;
import com.ixnoro.api.model.home.Area;
import com.ixnoro.api.model.home.group.GroupCourse;
import com.ixnoro.api.model.home.group.StoreGroupCourse;
import com.ixnoro.injector.components.home.group.DaggerGroupComponent;
import com.ixnoro.injector.modules.home.group.GroupModule;
import com.ixnoro.module.BigPhotoActivity;
import com.ixnoro.module.base.BaseFragment;
import com.ixnoro.module.view.home.IGroupView;
import com.ixnoro.presenter.home.ICourseOperatePresenter;
import com.ixnoro.rxbus.event.MessageEvent;
import com.ixnoro.utils.LogAppUtil;
import com.ixnoro.utils.SPUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class GroupFragment extends BaseFragment<ICourseOperatePresenter> implements IGroupView<List<StoreGroupCourse>> {

    /**
     * Bundle keys written by newInstance and read back in initInjector, so both sides must use
     * these constants.
     */
    private static final String ARG_PARAM1 = "start_time";
    private static final String ARG_PARAM2 = "area";
    private static final String ARG_PARAM3 = "is_today";
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;

    private final String TAG = GroupFragment.class.getSimpleName();

    @Inject
    GroupAdapter groupAdapter;

    private String startTime = "";
    private Area area;
    /**
     * Query parameters for every getData call, mutated in place rather than rebuilt, so a later
     * setClassShop also affects refreshes triggered by events or pull-to-refresh.
     */
    private final ArrayMap<String, String> map = new ArrayMap<>();
    private boolean isToday = false;
    private String classShop = "";
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Adapter position of the last tapped booking button, set together with groupCourse.
     */
    private int position;
    private View emptyView;
    private TextView emptyTv;
    private View footerView;
    /**
     * Course behind the last tapped booking button; classOperate reads its ids and counts, so it
     * must be set before that call.
     */
    private GroupCourse groupCourse;


    public Area getArea() {
        return area;
    }

    public void setArea(Area area) {
        this.area = area;
    }

    public String getClassShop() {
        return classShop;
    }

    public void setClassShop(String classShop) {
        this.classShop = classShop;
        // The map gets "" for null or empty input, while the field keeps the value as passed, so
        // getClassShop can still return null.
        if (TextUtils.isEmpty(classShop)) {
            classShop = "";
        }
        map.put("class_shop", classShop);
        // Before injection the presenter is null, so an early call only updates the map and the
        // value goes out with the first load instead.
        if (mPresenter != null) {
            mPresenter.getData(false, map);
        }
    }

    public static GroupFragment newInstance() {
        return new GroupFragment();
    }

    /**
     * Arguments go into a Bundle so the system can recreate the fragment with them; initInjector
     * unpacks them.
     */
    public static GroupFragment newInstance(String startTime, Area area, boolean isToday) {
        GroupFragment groupFragment = new GroupFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_PARAM1, startTime);
        bundle.putParcelable(ARG_PARAM2, area);
        bundle.putBoolean(ARG_PARAM3, isToday);
        groupFragment.setArguments(bundle);
        return groupFragment;

    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.layout_swip_rv_empty;
    }

    @Override
    protected void initInjector() {

        // The map is filled before the Dagger graph is built, so the first request already carries
        // area_id and start_time; without arguments startTime stays "" and isToday false.
        Bundle arguments = getArguments();
        if (arguments != null) {
            startTime = arguments.getString(ARG_PARAM1, "");
            area = arguments.getParcelable(ARG_PARAM2);
            isToday = arguments.getBoolean(ARG_PARAM3, false);
        }

        String areaId = "";
        // A null area sends an empty area_id; otherwise the id is turned into a string, so 7
        // becomes "7".
        if (area != null) {
            areaId = area.getAreaId() + "";
        }
        map.put("area_id", areaId);
        map.put("start_time", startTime);

        // Sets mPresenter and groupAdapter through GroupFragment_MembersInjector; anything using
        // them, such as initViews, must run after this.
        DaggerGroupComponent.builder()
                .applicationComponent(getAppComponent())
                .groupModule(new GroupModule(this))
                .build()
                .inject(this);
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        LogAppUtil.d(TAG, "initViews");
        RecyclerViewHelper.initRecyclerViewV(getActivity(), recyclerView, groupAdapter);
        // Only taps on these two child ids reach the listener below.
        groupAdapter.addChildClickViewIds(R.id.group_btn, R.id.group_header_iv);
        groupAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.group_btn) {
                    LogAppUtil.d(TAG, "group_btn");
                    // Parent StoreGroupCourse rows and any other non-GroupCourse item are ignored.
                    if (!(adapter.getItem(position) instanceof GroupCourse)) {
                        return;
                    }
                    GroupFragment.this.position = position;
                    groupCourse = (GroupCourse) adapter.getItem(position);
                    int operate_flag = groupCourse.getOperate_flag();
                    // Role from SPUtils defaults to 0; role 1 opens the detail screen with ids
                    // passed as strings, every other role books or cancels through classOperate.
                    int anInt = (int) SPUtils.get("role", 0);

                    if (anInt == 1) {
                        Intent intent = new Intent(getActivity(), GroupDetailActivity.class);
                        intent.putExtra("class_id", groupCourse.getClass_id() + "");
                        intent.putExtra("teacher_id", groupCourse.getClass_teacher() + "");
                        intent.putExtra("shop_name", groupCourse.getShop_name());
                        startActivity(intent);
                    } else {
                        classOperate(operate_flag);
                    }

                } else if (view.getId() == R.id.group_header_iv) {
                    // Wraps the single avatar URL in a list and opens the photo viewer at index 0.
                    GroupCourse groupCourse = (GroupCourse) adapter.getItem(position);
                    String header = groupCourse.getTeacher_avatar();
                    List<String> list = new ArrayList<>();
                    list.add(header);
                    BigPhotoActivity.Companion.launch(getActivity(), (ArrayList<String>) list, 0);
                }
            }
        });

        emptyView = getLayoutInflater().inflate(R.layout.layout_group_empty, null);
        emptyTv = emptyView.findViewById(R.id.empty_tv);
        // For the today tab the empty message switches to the today-specific string.
        if (isToday) {
            emptyTv.setText(R.string.group_empty_today);
        }
        showEmptyView();


        // Any MessageEvent tagged "message_course_pay", including the ones this fragment posts
        // after a successful operation, reloads with isRefresh true; the subscription is disposed
        // in onDestroyView.
        Disposable disposable = RxBus.getDefault().register(MessageEvent.class, event -> {
            if (event instanceof MessageEvent) {
                String tag = event.getTAG();
                if (!TextUtils.isEmpty(tag) && tag.equals("message_course_pay")) {
                    //刷新数据
                    mPresenter.getData(true, map);
                }
            }
        });
        compositeDisposable.add(disposable);


    }

    /**
     * Flags 0, 3 and 4 book or queue: when buynum equals class_num the class is full and
     * classQueue is called, so 12 bought of 12 queues while 11 of 12 calls classBespeak. Flag 1
     * cancels with type "3", flag 2 with "4", and any other flag does nothing. userId defaults to
     * "".
     */
    private void classOperate(int operate_flag) {
        String userId = SPUtils.get("user_id", "");
        switch (operate_flag) {
            case 0:
                if (groupCourse.getBuynum() == groupCourse.getClass_num()) {
                    //满人， 抢位
                    mPresenter.classQueue(groupCourse.getClass_id() + "",
                            groupCourse.getClass_num() + "", userId);
                } else {
                    mPresenter.classBespeak(groupCourse.getClass_id() + "",
                            groupCourse.getClass_num() + "", userId);
                }
                break;
            case 1:
                mPresenter.cancelBespokeOrQueue(groupCourse.getClass_id() + "",
                        groupCourse.getUser_class_id(), "3");
                break;
            case 2:
                mPresenter.cancelBespokeOrQueue(groupCourse.getClass_id() + "",
                        groupCourse.getUser_class_id(), "4");
                break;
            case 3:
                if (groupCourse.getBuynum() == groupCourse.getClass_num()) {
                    mPresenter.classQueue(groupCourse.getClass_id() + "",
                            groupCourse.getClass_num() + "", userId);
                } else {
                    mPresenter.classBespeak(groupCourse.getClass_id() + "",
                            groupCourse.getClass_num() + "", userId);
                }

                break;
            case 4:
                if (groupCourse.getBuynum() == groupCourse.getClass_num()) {
                    mPresenter.classQueue(groupCourse.getClass_id() + "",
                            groupCourse.getClass_num() + "", userId);
                } else {
                    mPresenter.classBespeak(groupCourse.getClass_id() + "",
                            groupCourse.getClass_num() + "", userId);
                }
                break;


        }
    }


    /**
     * Builds 5 expanded ExpandNode groups of 10 empty ChildNode children each, 50 children in
     * total, hides the loading state and replaces the adapter data with them.
     */
    private void setTestData() {
        List<BaseNode> list = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            List<BaseNode> childNodeList = new ArrayList<>();
            for (int j = 0; j < 10; j++) {
                ChildNode childNode = new ChildNode();
                childNodeList.add(childNode);
            }

            ExpandNode groupClass = new ExpandNode(childNodeList);
            groupClass.setExpanded(true);
            list.add(groupClass);
        }

        hideLoading();
        groupAdapter.setNewData(list);
    }

    /**
     * Sets the empty layout by resource id on the adapter, which shows it whenever the list has no
     * items.
     */
    private void showEmptyView() {
        groupAdapter.setEmptyView(R.layout.layout_group_empty);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogAppUtil.d(TAG, "setUserVisibleHint=" + isVisibleToUser);
    }

    @Override
    protected void updateViews(boolean isRefresh) {
        LogAppUtil.d(TAG, "updateViews, isRefresh=" + isRefresh);
        //刷新和加载数据
        mPresenter.getData(isRefresh, map);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogAppUtil.d(TAG, "onDestroyView");
        // Stops RxBus events from reaching this fragment once its views are gone.
        compositeDisposable.dispose();
    }

    @Override
    public void loadData(List<StoreGroupCourse> data) {
        // Each store node is marked expanded before setList so its courses show at once; null or
        // empty data skips the loop and goes straight to setList.
        if (data != null && !data.isEmpty()) {
            for (StoreGroupCourse storeGroupCourse : data) {
                storeGroupCourse.setExpanded(true);
            }
        }

        groupAdapter.setList(data);
    }


    @Override
    public void loadNoData() {

    }

    @Override
    public void loadDataFailure(String message) {
        LogAppUtil.d(TAG, "msg=" + message);
        ToastUtils.showToast(message);
        // Passing null replaces the previous rows so stale courses do not stay on screen after a
        // failed load.
        groupAdapter.setList(null);
    }

    @Override
    public void loadMoreData(List<StoreGroupCourse> data) {

    }

    @Override
    public void loadMoreFailed(String msg) {

    }

    @Override
    public void courseQueueSuccess(String data) {
        // Unlike the bespeak and cancel successes, this reload passes isRefresh false; the event
        // then notifies subscribers, this fragment included.
        mPresenter.getData(false, map);
        //刷新数据
        RxBus.getDefault().post(new MessageEvent("message_course_pay", null));
    }

    @Override
    public void courseQueueFailure(String message) {
        ToastUtils.showToast(message);
    }

    @Override
    public void classBespeakSuccess(String data) {
        // Reloads with the current map, then posts the same event a cancel or queue success posts.
        mPresenter.getData(true, map);
        RxBus.getDefault().post(new MessageEvent("message_course_pay", null));
    }

    @Override
    public void classBespeakFailure(String message) {
        ToastUtils.showToast(message);
    }

    @Override
    public void cancelBespokeOrQueueSuccess(String data) {
        // Cancelling either a booking (type "3") or a queue place (type "4") ends here and
        // refreshes like a booking.
        mPresenter.getData(true, map);
        //刷新数据
        RxBus.getDefault().post(new MessageEvent("message_course_pay", null));
    }

    @Override
    public void cancelBespokeOrQueueFailure(String message) {
        ToastUtils.showToast(message);
    }


}
