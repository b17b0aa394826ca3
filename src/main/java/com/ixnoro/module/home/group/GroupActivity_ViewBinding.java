/*
 * Binds GroupActivity's tab bar, pager, toolbar and text views from a root view and routes two
 * clicks: the right title to goMyCoursePage and the group select view to selectStoreEvent. Views
 * are looked up and assigned in the constructor, so the activity's fields are ready once it
 * returns. unbind clears those fields, detaches both listeners and then lets the base binding
 * clear its own.
 */
package com.ixnoro.module.home.group;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.ixnoro.module.base.BaseActivity_ViewBinding;
import com.luck.picture.lib.R;

public class GroupActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Null after unbind; that is the marker that stops a second unbind.
     */
    private GroupActivity target;

    private View rightTitleClickView;

    /**
     * Kept only so unbind can detach the click listener from this view.
     */
    private View selectStoreClickView;

    public GroupActivity_ViewBinding(GroupActivity target) {
        // The decor view is the search root, so ids are resolved across the whole window.
        this(target, target.getWindow().getDecorView());
    }

    public GroupActivity_ViewBinding(GroupActivity target, View source) {
        super(target, source);

        this.target = target;

        // Each required lookup throws with its description text if the id is missing or the view
        // has another type, so a layout change fails here rather than later as a null.
        target.tabLayout = Utils.findRequiredViewAsType(source, com.ixnoro.R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, com.ixnoro.R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.titleTv = Utils.findRequiredViewAsType(source, com.ixnoro.R.id.title_tv, "field 'titleTv'", TextView.class);
        // One view serves as both the rightTitleTv field and the goMyCoursePage click source.
        View view = Utils.findRequiredView(source, com.ixnoro.R.id.right_title_tv, "field 'rightTitleTv' and method 'goMyCoursePage'");
        target.rightTitleTv = Utils.castView(view, com.ixnoro.R.id.right_title_tv, "field 'rightTitleTv'", TextView.class);

        rightTitleClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goMyCoursePage();
            }
        });
        target.storeNameTv = Utils.findRequiredViewAsType(source, com.ixnoro.R.id.store_name_tv, "field 'storeNameTv'", TextView.class);
        // group_select_tv has no field on the activity; it only takes the click.
        view = Utils.findRequiredView(source, com.ixnoro.R.id.group_select_tv, "method 'selectStoreEvent'");
        selectStoreClickView = view;
        // Debouncing drops a second click that comes before the first is handled, so a double tap
        // does not open the picker twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectStoreEvent();
            }
        });
    }

    @Override
    public void unbind() {
        GroupActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tabLayout = null;
        target.viewPager = null;
        target.toolbar = null;
        target.titleTv = null;
        target.rightTitleTv = null;
        target.storeNameTv = null;

        // Detaching the listeners removes the views' hold on the anonymous listeners and, through
        // them, on the activity.
        rightTitleClickView.setOnClickListener(null);
        rightTitleClickView = null;

        selectStoreClickView.setOnClickListener(null);
        selectStoreClickView = null;

        super.unbind();
    }
}
