/*
 * Looks up the reset-password screen's two password inputs and two visibility icons inside a root
 * view and assigns them to ResetPwdActivity's fields. Clicks on the two icons, the back control
 * and the submit button all go to the activity's single onClickEvent, through debouncing
 * listeners. Each clickable view is kept in its own field so that unbind can detach its listener
 * later. unbind clears the activity's view fields, detaches the four listeners, then lets the base
 * binding clear its own part, and it may run only once.
 */
package com.ixnoro.module.user.pwd;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnoro.R;
import com.ixnoro.module.base.BaseActivity_ViewBinding;

public class ResetPwdActivity_ViewBinding extends BaseActivity_ViewBinding {
    private ResetPwdActivity target;

    private View view7f09050c;

    private View view7f09050e;

    private View view7f090509;

    private View view7f09050a;

    public ResetPwdActivity_ViewBinding(ResetPwdActivity target) {
        // Uses the window's decor view as the search root, so the activity's layout must already
        // be set; otherwise the required lookups below throw.
        this(target, target.getWindow().getDecorView());
    }

    public ResetPwdActivity_ViewBinding(final ResetPwdActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.resetPwdEt = Utils.findRequiredViewAsType(source, R.id.reset_pwd_et, "field 'resetPwdEt'", EditText.class);
        target.resetPwdTwoEt = Utils.findRequiredViewAsType(source, R.id.reset_pwd_two_et, "field 'resetPwdTwoEt'", EditText.class);
        // A single lookup serves both the field assignment and the click wiring, and the
        // description string names both in any error.
        view = Utils.findRequiredView(source, R.id.reset_pwd_iv, "field 'pwdIv' and method 'onClickEvent'");
        target.pwdIv = Utils.castView(view, R.id.reset_pwd_iv, "field 'pwdIv'", ImageView.class);
        view7f09050c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every listener forwards the raw view, so onClickEvent must tell the controls
                // apart by view id.
                target.onClickEvent(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.reset_pwd_two_iv, "field 'pwdTwoIv' and method 'onClickEvent'");
        target.pwdTwoIv = Utils.castView(view, R.id.reset_pwd_two_iv, "field 'pwdTwoIv'", ImageView.class);
        view7f09050e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEvent(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.reset_pwd_back, "method 'onClickEvent'");
        view7f090509 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEvent(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.reset_pwd_btn, "method 'onClickEvent'");
        view7f09050a = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEvent(v);
            }
        });
    }

    @Override
    public void unbind() {
        ResetPwdActivity target = this.target;
        // Nulling target first makes a second call to unbind throw instead of detaching listeners
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.resetPwdEt = null;
        target.resetPwdTwoEt = null;
        target.pwdIv = null;
        target.pwdTwoIv = null;

        view7f09050c.setOnClickListener(null);
        view7f09050c = null;
        view7f09050e.setOnClickListener(null);
        view7f09050e = null;
        view7f090509.setOnClickListener(null);
        view7f090509 = null;
        view7f09050a.setOnClickListener(null);
        view7f09050a = null;

        // The base binding is cleared last, after this class has released everything it owns.
        super.unbind();
    }
}
