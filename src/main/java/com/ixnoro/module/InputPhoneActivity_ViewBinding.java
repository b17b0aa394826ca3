/*
 * Binds InputPhoneActivity's three view fields and sends clicks on the next button and the toolbar
 * back image to onClickEvent. Both listeners are DebouncingOnClickListener instances, which ignore
 * rapid repeat clicks. The clickable views are also kept in this binding, so that unbind can
 * detach their listeners after clearing the activity's fields.
 */
package com.ixnoro.module;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnoro.R;

public class InputPhoneActivity_ViewBinding implements Unbinder {
    private InputPhoneActivity target;

    private View btnNextView;
    private View backView;

    public InputPhoneActivity_ViewBinding(InputPhoneActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    public InputPhoneActivity_ViewBinding(InputPhoneActivity target, View source) {
        this.target = target;

        target.inputPhone = Utils.findRequiredViewAsType(source, R.id.input_phone_et, "field 'inputPhone'", EditText.class);
        // One lookup serves both the btnNext field and its click handler, so the description names
        // both uses in case of failure.
        View btnView = Utils.findRequiredView(source, R.id.input_code_next_btn, "field 'btnNext' and method 'onClickEvent'");
        target.btnNext = Utils.castView(btnView, R.id.input_code_next_btn, "field 'btnNext'", Button.class);
        // Kept here because unbind needs the view to remove its listener after target.btnNext has
        // been nulled.
        btnNextView = btnView;
        btnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickEvent(clickedView);
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_inputphone_title, "field 'tvTitle'", TextView.class);

        // The back image is not stored on the activity, so backView is the only reference to it
        // that unbind can use.
        View backImg = Utils.findRequiredView(source, R.id.iv_toolbar_back, "method 'onClickEvent'");
        backView = backImg;
        backImg.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickEvent(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        InputPhoneActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.inputPhone = null;
        target.btnNext = null;
        target.tvTitle = null;

        // Removing the listeners drops the anonymous classes' hold on the activity through the
        // captured target.
        btnNextView.setOnClickListener(null);
        btnNextView = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}
