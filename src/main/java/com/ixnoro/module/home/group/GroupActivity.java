/*
 * Shows the group-class screen: one tab and one GroupFragment per day for the coming week, plus a
 * store picker and a link to the user's courses. initInjector reads an optional area from the
 * intent, initViews builds the tabs and pages and picks the label to show, and the store picker's
 * result is pushed into every page. The area field is shared: it is passed to each fragment at
 * creation, sent to SelectStoreActivity, and replaced by a default in initViews when the intent
 * brought none.
 */
package com.ixnoro.module.home.group;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.ixnoro.R;
import com.ixnoro.adapter.MyFragmentStatePagerAdapter;
import com.ixnoro.api.model.home.Area;
import com.ixnoro.api.model.home.Store;
import com.ixnoro.module.base.BaseActivity;
import com.ixnoro.module.home.SelectStoreActivity;
import com.ixnoro.module.home.mycourse.MyCourseActivity;
import com.ixnoro.utils.CalendarUtil;
import com.ixnoro.utils.LogAppUtil;
import com.ixnoro.utils.SPUtils;
import com.ixnoro.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 团课页面：按一周七天分 tab，每天一个 GroupFragment
 */
public class GroupActivity extends BaseActivity {
    private final String TAG = GroupActivity.class.getSimpleName();
    @BindView(com.luck.picture.lib.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.right_title_tv)
    TextView rightTitleTv;
    @BindView(R.id.store_name_tv)
    TextView storeNameTv;

    MyFragmentStatePagerAdapter pagerAdapter;
    /**
     * Pages in tab order; the same list object is handed to the pager adapter, so its contents
     * define the pages.
     */
    private final List<Fragment> fragmentList = new ArrayList<>();
    //tablayout的title
    private final List<String> tabTitleList = new ArrayList<>();
    //对应每个fragment传递的日期参数
    private final List<String> tabTimeList = new ArrayList<>();
    //缓存当前选的区域，默认长沙
    private Area area;


    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_group;
    }

    @Override
    protected void initInjector() {
        // The area extra is optional; without it area stays null until initViews puts a default in
        // place.
        if (getIntent().hasExtra("area")) {
            area = getIntent().getParcelableExtra("area");
            LogAppUtil.d(TAG, "area=" + area);
        }
    }

    @Override
    protected void initViews() {
        StatusBarUtil.setLightMode(this);
        initToolBar(toolbar, true, "");
        titleTv.setText(getString(R.string.mine_group));
        rightTitleTv.setText(getString(R.string.course_mine));

        // initTime fills the title and fragment lists before the adapter is built, since the
        // adapter is given those same lists.
        initTime();
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible page resumed; the other
        // pages stay at the started state.
        pagerAdapter = new MyFragmentStatePagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
                (ArrayList) tabTitleList, (ArrayList) fragmentList);
        viewPager.setAdapter(pagerAdapter);

        // setupWithViewPager rebuilds the tabs from the adapter's page titles, so from here on the
        // tabs follow the pager.
        tabLayout.setupWithViewPager(viewPager);
        String city = "";
        String s = "长沙";
        // With no area the label is 长沙 and a default Area is created; with an area its name is
        // used, falling back to SPUtils.get with key "city" and the chang_sha string as its
        // default.
        if (null == area) {
            city = TextUtils.isEmpty(city) ? s : city;
            area = new Area(1, s, 2, false);
        } else {
            city = area.getAreaName();
            if (TextUtils.isEmpty(city)) {
                city = SPUtils.get("city", getString(R.string.chang_sha));
            }
        }
        // Last guard so the label is never empty, for example when SPUtils hands back an empty
        // string.
        city = TextUtils.isEmpty(city) ? s : city;
        LogAppUtil.d(TAG, "city=" + city);
        storeNameTv.setText(city);
    }


    @OnClick(R.id.right_title_tv)
    public void goMyCoursePage() {
        startActivity(new Intent(this, MyCourseActivity.class));
    }

    /**
     * Sends the current area so the picker can open on it; the answer comes back in
     * onActivityResult under the same request code.
     */
    @OnClick(R.id.group_select_tv)
    public void selectStoreEvent() {
        Intent intent = new Intent(this, SelectStoreActivity.class);
        intent.putExtra("extral_area", area);
        startActivityForResult(intent, SelectStoreActivity.REQUEST_CODE);
    }

    private void initTime() {
        // Titles and dates are requested separately and read by the same index, so the date list
        // must hold at least as many entries as there are titles.
        List<String> weekTitle = CalendarUtil.getWeekTitle(this.getApplicationContext());
        tabTitleList.clear();
        tabTitleList.addAll(weekTitle);
        List<String> nextTime = CalendarUtil.getNextFormatData(7);
        tabTimeList.clear();
        tabTimeList.addAll(nextTime);
        Fragment fragment;
        for (int i = 0; i < tabTitleList.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitleList.get(i)));
            // Only the first day's fragment gets true as its last argument; every later day gets
            // false.
            if (i == 0) {
                fragment = GroupFragment.newInstance(tabTimeList.get(i), area, true);
                fragmentList.add(fragment);
            } else {
                fragment = GroupFragment.newInstance(tabTimeList.get(i), area, false);
                fragmentList.add(fragment);
            }
        }
    }

    /**
     * 选择门店后显示门店名称，并把门店 id 传给各 GroupFragment
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other requests, or a cancelled picker, leave the label and pages unchanged.
        if (requestCode == SelectStoreActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            List<Store> storeList = data.<Store>getParcelableArrayListExtra("extral_store");
            StringBuffer sb = new StringBuffer();
            StringBuffer sbId = new StringBuffer();
            // Worked example: stores A (id 3) and B (id 7) build ",A,B" and ",3,7"; replaceFirst
            // strips the leading comma to give "A,B" for the label and "3,7" for the pages. An
            // empty or missing list changes nothing.
            if (storeList != null && !storeList.isEmpty()) {
                for (Store s : storeList) sb.append("," + s.getShopName());
                for (Store s : storeList) sbId.append("," + s.getShopId());
                String storeName = sb.toString();
                String storeNameId = sbId.toString();
                String replace = storeName.replaceFirst(",", "");
                storeNameTv.setText(replace);
                String replaceId = storeNameId.replaceFirst(",", "");
                // Every GroupFragment in the list gets the same id string, whether or not its page
                // is showing.
                for (Fragment fragment : fragmentList) {
                    if (fragment instanceof GroupFragment) {
                        GroupFragment f = (GroupFragment) fragment;
                        f.setClassShop(replaceId);
                    }
                }
            }
        }
    }

    @Override
    protected void updateViews(boolean isRefresh) {

    }
}
