/*
 * Finds the bind-and-register screen's phone, code and password inputs, the password visibility
 * icon and the code text inside a root view, and assigns them to BindRegActivity's fields. The
 * icon, the code text, the back control and the submit button all send debounced clicks to
 * onClickEvent, which switches on the view id. The four clickable views are kept in fields so that
 * unbind can detach their listeners. unbind clears the activity's fields, detaches the listeners,
 * then clears the base binding, and may be called only once.
 */
package com.ixnoro.module.user.register;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixnoro.R;
import com.ixnoro.module.base.BaseActivity_ViewBinding;

public class BindRegActivity_ViewBinding extends BaseActivity_ViewBinding {
    private BindRegActivity target;

    private View view7f090500;

    private View view7f0904fe;

    private View view7f0904fc;

    private View view7f0904f9;

    public BindRegActivity_ViewBinding(BindRegActivity target) {
        // Searches the decor view, so this constructor needs the activity's content view to be set
        // already.
        this(target, target.getWindow().getDecorView());
    }

    public BindRegActivity_ViewBinding(final BindRegActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.phoneEt = Utils.findRequiredViewAsType(source, R.id.register_phone_et, "field 'phoneEt'", EditText.class);
        target.codeEt = Utils.findRequiredViewAsType(source, R.id.register_get_code_et, "field 'codeEt'", EditText.class);
        target.pwdEt = Utils.findRequiredViewAsType(source, R.id.register_pwd_et, "field 'pwdEt'", EditText.class);
        // This lookup serves both the field assignment and the click wiring, so the view must
        // exist and must be an ImageView.
        view = Utils.findRequiredView(source, R.id.register_pwd_iv, "field 'pwdIv' and method 'onClickEvent'");
        target.pwdIv = Utils.castView(view, R.id.register_pwd_iv, "field 'pwdIv'", ImageView.class);
        view7f090500 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEvent(v);
            }
        });
        // codeTv is both a bound field and a click source; the countdown disables it through that
        // field, which keeps repeated code requests away while it runs.
        view = Utils.findRequiredView(source, R.id.register_get_code_tv, "field 'codeTv' and method 'onClickEvent'");
        target.codeTv = Utils.castView(view, R.id.register_get_code_tv, "field 'codeTv'", TextView.class);
        view7f0904fc = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEvent(v);
            }
        });
        // The back and submit controls are wired for clicks only and get no field on the activity.
        view = Utils.findRequiredView(source, R.id.register_back, "method 'onClickEvent'");
        view7f0904f9 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEvent(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.register_pwd_btn, "method 'onClickEvent'");
        view7f0904fe = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickEvent(v);
            }
        });
    }

    @Override
    public void unbind() {
        BindRegActivity target = this.target;
        // A second unbind throws, because target was already set to null by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.phoneEt = null;
        target.codeEt = null;
        target.pwdEt = null;
        target.pwdIv = null;
        target.codeTv = null;

        // Detaching the listeners stops them from holding the activity after the bindings are
        // cleared.
        view7f090500.setOnClickListener(null);
        view7f090500 = null;
        view7f0904fc.setOnClickListener(null);
        view7f0904fc = null;
        view7f0904f9.setOnClickListener(null);
        view7f0904f9 = null;
        view7f0904fe.setOnClickListener(null);
        view7f0904fe = null;

        // The base binding is released last.
        super.unbind();
    }
}
