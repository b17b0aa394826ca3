/*
 * Binds FitnessActivity's toolbar, title, right-title and store-name views from a root view and
 * wires two clicks: the right title calls goMyCoursePage and the select view calls
 * selectStoreEvent. The constructor looks up every view and assigns the target's fields, so the
 * activity can use them once binding returns. unbind reverses all of this, clearing the fields and
 * listeners before the base binding clears its own.
 */
package com.ixnoro.module.home.fitness;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnoro.module.base.BaseActivity_ViewBinding;
import com.luck.picture.lib.R;

public final class FitnessActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Held until unbind; it becomes null afterwards, which is how a second unbind is detected.
     */
    private FitnessActivity target;

    /**
     * Kept only so unbind can detach the click listener from this view.
     */
    private View rightTitleClickView;

    private View selectClickView;

    public FitnessActivity_ViewBinding(FitnessActivity target) {
        // Uses the window's decor view as the root, so every id is searched across the whole
        // activity window.
        this(target, target.getWindow().getDecorView());
    }

    public FitnessActivity_ViewBinding(FitnessActivity target, View source) {
        super(target, source);

        this.target = target;

        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.titleTv = Utils.findRequiredViewAsType(source, com.ixnoro.R.id.title_tv, "field 'titleTv'", TextView.class);
        // One lookup serves both the field and the click handler; a missing id makes ButterKnife
        // throw with this description text instead of returning null.
        View view = Utils.findRequiredView(source, com.ixnoro.R.id.right_title_tv, "field 'rightTitleTv' and method 'goMyCoursePage'");
        target.rightTitleTv = Utils.castView(view, com.ixnoro.R.id.right_title_tv, "field 'rightTitleTv'", TextView.class);

        rightTitleClickView = view;
        // The debouncing listener drops further clicks that arrive before the current one has been
        // handled, so a double tap does not open the course page twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goMyCoursePage();
            }
        });
        target.storeNameTv = Utils.findRequiredViewAsType(source, com.ixnoro.R.id.store_name_tv, "field 'storeNameTv'", TextView.class);
        // This view has no field on the activity; it is bound only for its click.
        view = Utils.findRequiredView(source, com.ixnoro.R.id.select_tv, "method 'selectStoreEvent'");
        selectClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.selectStoreEvent();
            }
        });
    }

    @Override
    public void unbind() {
        FitnessActivity target = this.target;
        // A second unbind throws rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.titleTv = null;
        target.rightTitleTv = null;
        target.storeNameTv = null;

        // Removing the listeners drops the views' references to the anonymous listeners, which
        // hold the activity.
        rightTitleClickView.setOnClickListener(null);
        rightTitleClickView = null;

        selectClickView.setOnClickListener(null);
        selectClickView = null;

        // The base binding is cleared last, after this class's own fields.
        super.unbind();
    }
}
