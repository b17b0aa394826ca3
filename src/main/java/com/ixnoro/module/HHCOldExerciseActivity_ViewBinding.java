/*
 * Binds the views of HHCOldExerciseActivity to its fields, routes clicks on eight of them to its
 * single onClick method, and undoes both on unbind. Views looked up with findOptionalViewAsType
 * may be absent from the layout, in which case their field stays null. The clickable views are
 * required and throw when missing. Each clickable view is also kept in a field here so unbind can
 * remove its listener, since three of them have no field in the activity at all.
 */
package com.ixnoro.module;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnoro.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class HHCOldExerciseActivity_ViewBinding implements Unbinder {
    private HHCOldExerciseActivity target;

    /**
     * Each of these fields holds one clickable view between binding and unbind, so its listener
     * can be cleared later.
     */
    private View view7f0b0341;

    private View view7f0b0300;

    private View view7f0b05be;

    private View view7f0b04a6;

    private View view7f0b04c1;

    private View view7f0b0398;

    private View view7f0b0480;

    private View view7f0b0542;

    public HHCOldExerciseActivity_ViewBinding(HHCOldExerciseActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * target is final because every click listener captures it. Clearing this.target in unbind
     * does not reach those listeners, which is why unbind removes the listeners themselves.
     */
    public HHCOldExerciseActivity_ViewBinding(final HHCOldExerciseActivity target, View source) {
        this.target = target;

        View view;
        // Optional lookup: if civ_avatar is not in the layout the field stays null, so the
        // activity must check it before use.
        target.civAvatar = Utils.findOptionalViewAsType(source, R.id.civ_avatar, "field 'civAvatar'", CircleImageView.class);
        // The view is looked up once as a plain View and then cast to the field's type, so the
        // same view serves as both the field and the click source.
        view = Utils.findRequiredView(source, R.id.tv_total, "method 'onClick'");
        target.tvTotal = Utils.castView(view, R.id.tv_total, "field 'tvTotal'", TextView.class);
        view7f0b0341 = view;
        // The debouncing listener drops a click that follows another too closely. Every click
        // lands in target.onClick with the clicked view, so onClick has to tell the sources apart
        // by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_today, "method 'onClick'");
        target.tvToday = Utils.castView(view, R.id.tv_today, "field 'tvToday'", TextView.class);
        view7f0b05be = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvTotalOrTodayValue = Utils.findOptionalViewAsType(source, R.id.tv_total_or_today_value, "field 'tvTotalOrTodayValue'", TextView.class);
        target.tvTotalOrTodayTips = Utils.findOptionalViewAsType(source, R.id.tv_total_or_today_tips, "field 'tvTotalOrTodayTips'", TextView.class);
        target.tvRunMachineExpend = Utils.findOptionalViewAsType(source, R.id.tv_run_machine_expend, "field 'tvRunMachineExpend'", TextView.class);
        target.tvPowermachineExpend = Utils.findOptionalViewAsType(source, R.id.tv_powermachine_expend, "field 'tvPowermachineExpend'", TextView.class);
        target.tvRunDistance = Utils.findOptionalViewAsType(source, R.id.tv_run_distance, "field 'tvRunDistance'", TextView.class);
        target.tvWeekExpend = Utils.findOptionalViewAsType(source, R.id.tv_week_expend, "field 'tvWeekExpend'", TextView.class);
        target.tvRunRank = Utils.findOptionalViewAsType(source, R.id.tv_run_rank, "field 'tvRunRank'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_look_detail, "method 'onClick'");
        target.tvLookDetail = Utils.castView(view, R.id.tv_look_detail, "field 'tvLookDetail'", TextView.class);
        view7f0b04a6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.ivArrow = Utils.findOptionalViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.ll_physical_fitness_empty, "method 'onClick'");
        target.llPhysicalFitnessEmpty = Utils.castView(view, R.id.ll_physical_fitness_empty, "field 'llPhysicalFitnessEmpty'", LinearLayout.class);
        view7f0b04c1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvPhysicalFitnessTestDate = Utils.findOptionalViewAsType(source, R.id.tv_physical_fitness_test_date, "field 'tvPhysicalFitnessTestDate'", TextView.class);
        target.tvPhysicalFitnessTestBodybuilding = Utils.findOptionalViewAsType(source, R.id.tv_physical_fitness_test_bodybuilding, "field 'tvPhysicalFitnessTestBodybuilding'", TextView.class);
        target.tvPhysicalFitnessTestFatRate = Utils.findOptionalViewAsType(source, R.id.tv_physical_fitness_test_fat_rate, "field 'tvPhysicalFitnessTestFatRate'", TextView.class);
        target.tvPhysicalFitnessTestBodyweight = Utils.findOptionalViewAsType(source, R.id.tv_physical_fitness_test_bodyweight, "field 'tvPhysicalFitnessTestBodyweight'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_physical_fitness_content, "method 'onClick'");
        target.llPhysicalFitnessContent = Utils.castView(view, R.id.ll_physical_fitness_content, "field 'llPhysicalFitnessContent'", LinearLayout.class);
        view7f0b0300 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // This view and the next two are click targets only; the activity holds no field for them.
        view = Utils.findRequiredView(source, R.id.tv_run_machine_subscribe, "method 'onClick'");
        view7f0b0542 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_powermachine_expend, "method 'onClick'");
        view7f0b0480 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_look_week_data_detail, "method 'onClick'");
        view7f0b0398 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        HHCOldExerciseActivity target = this.target;
        // Calling unbind twice throws, since target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.civAvatar = null;
        target.tvTotal = null;
        target.tvToday = null;
        target.tvTotalOrTodayValue = null;
        target.tvTotalOrTodayTips = null;
        target.tvRunMachineExpend = null;
        target.tvPowermachineExpend = null;
        target.tvRunDistance = null;
        target.tvWeekExpend = null;
        target.tvRunRank = null;
        target.tvLookDetail = null;
        target.ivArrow = null;
        target.llPhysicalFitnessEmpty = null;
        target.tvPhysicalFitnessTestDate = null;
        target.tvPhysicalFitnessTestBodybuilding = null;
        target.tvPhysicalFitnessTestFatRate = null;
        target.tvPhysicalFitnessTestBodyweight = null;
        target.llPhysicalFitnessContent = null;

        // Each stored view loses its listener and its reference, so this binding holds no views
        // afterwards.
        view7f0b0341.setOnClickListener(null);
        view7f0b0341 = null;
        view7f0b05be.setOnClickListener(null);
        view7f0b05be = null;
        view7f0b04a6.setOnClickListener(null);
        view7f0b04a6 = null;
        view7f0b04c1.setOnClickListener(null);
        view7f0b04c1 = null;
        view7f0b0300.setOnClickListener(null);
        view7f0b0300 = null;
        view7f0b0542.setOnClickListener(null);
        view7f0b0542 = null;
        view7f0b0480.setOnClickListener(null);
        view7f0b0480 = null;
        view7f0b0398.setOnClickListener(null);
        view7f0b0398 = null;
    }
}
