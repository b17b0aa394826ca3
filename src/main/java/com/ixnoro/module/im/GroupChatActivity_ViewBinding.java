/*
 * Connects GroupChatActivity's annotated fields and its onClick handler to views found under a
 * root view. The constructor looks up each id, stores the matching views into the target's fields
 * and gives seven clickable views a debouncing listener that forwards to target.onClick. Those
 * clickable views are also kept in this object's own fields so unbind can detach them. unbind
 * clears the target's fields and every listener, and a second call throws IllegalStateException.
 */
package com.ixnoro.module.im;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnoro.R;

public class GroupChatActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; null marks the binding as already cleared.
     */
    private GroupChatActivity target;

    /**
     * Each of these fields keeps one clickable view solely so unbind can remove its listener.
     */
    private View view7f090b21;
    private View view7f090b22;
    private View view7f090b25;
    private View view7f0904fb;
    private View view7f090b24;
    private View view7f090b20;
    private View view7f0903d7;

    public GroupChatActivity_ViewBinding(GroupChatActivity target) {
        // Uses the window's decor view as the root, so ids are searched across the whole activity
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    public GroupChatActivity_ViewBinding(final GroupChatActivity target, View source) {
        this.target = target;

        View view;
        // ButterKnife's required lookups throw if the id is missing or has the wrong type; the
        // quoted text names the field for that error.
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
        target.tvNotice = Utils.findRequiredViewAsType(source, R.id.tv_groupchat_notice, "field 'tvNotice'", TextView.class);
        // Views that are both fields and click targets are looked up once, cast to TextView for
        // the field, and kept raw for the listener.
        view = Utils.findRequiredView(source, R.id.tv_groupchat_dissolution, "field 'tvDissolution' and method 'onClick'");
        target.tvDissolution = Utils.castView(view, R.id.tv_groupchat_dissolution, "field 'tvDissolution'", TextView.class);
        view7f090b21 = view;
        // The debouncing listener drops clicks that follow another too quickly, then forwards to
        // target.onClick, which switches on the view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_groupchat_forbidspeak, "field 'tvForbidSpeak' and method 'onClick'");
        target.tvForbidSpeak = Utils.castView(view, R.id.tv_groupchat_forbidspeak, "field 'tvForbidSpeak'", TextView.class);
        view7f090b22 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_groupchat_moremember, "field 'tvMoreMember' and method 'onClick'");
        target.tvMoreMember = Utils.castView(view, R.id.tv_groupchat_moremember, "field 'tvMoreMember'", TextView.class);
        view7f090b25 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Bound as a plain View, so no cast is needed.
        target.dividerForbidSpeak = Utils.findRequiredView(source, R.id.divider_forbidspeak, "field 'dividerForbidSpeak'");
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        // Click-only views get no target field; only the local reference here keeps them for
        // unbind.
        view = Utils.findRequiredView(source, R.id.ll_groupchat_groupnotice, "method 'onClick'");
        view7f0904fb = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_groupchat_lookrecord, "method 'onClick'");
        view7f090b24 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_groupchat_clearrecord, "method 'onClick'");
        view7f090b20 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
        view7f0903d7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        GroupChatActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is cleared before any field is touched, so any later unbind call
        // hits the guard above.
        this.target = null;

        target.rv = null;
        target.tvNotice = null;
        target.tvDissolution = null;
        target.tvForbidSpeak = null;
        target.tvMoreMember = null;
        target.dividerForbidSpeak = null;
        target.tvTitle = null;

        // Removing the listeners stops the views from holding anonymous classes that reference the
        // activity.
        view7f090b21.setOnClickListener(null);
        view7f090b21 = null;
        view7f090b22.setOnClickListener(null);
        view7f090b22 = null;
        view7f090b25.setOnClickListener(null);
        view7f090b25 = null;
        view7f0904fb.setOnClickListener(null);
        view7f0904fb = null;
        view7f090b24.setOnClickListener(null);
        view7f090b24 = null;
        view7f090b20.setOnClickListener(null);
        view7f090b20 = null;
        view7f0903d7.setOnClickListener(null);
        view7f0903d7 = null;
    }
}
