/*
 * First step of the password-reset flow. It prefills the phone field from the stored identifier,
 * checks that the entered number is non-empty and passes RegexpUtil.matchPhone, then asks the
 * presenter to check it. Only checkRegSuccess moves on, opening InputCodeActivity with the number
 * captured when next was tapped. The SMS-code callbacks of the shared IInputCodeView interface do
 * nothing here.
 */
package com.ixnoro.module.user.pwd;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.framwork.utils.ToastUtils;
import com.ixnoro.R;
import com.ixnoro.api.model.user.SMSInfoRes;
import com.ixnoro.injector.components.user.DaggerInputPhoneComponent;
import com.ixnoro.injector.modules.user.InputPhoneModule;
import com.ixnoro.module.base.BaseActivity;
import com.ixnoro.module.view.user.IInputCodeView;
import com.ixnoro.presenter.user.IInputCodePresenter;
import com.ixnoro.utils.RegexpUtil;
import com.ixnoro.utils.SPUtils;
import com.ixnoro.utils.StatusBarUtil;

import io.reactivex.disposables.Disposable;

public class InputPhoneActivity extends BaseActivity<IInputCodePresenter> implements IInputCodeView {

    @BindView(R.id.input_phone_et)
    EditText inputPhone;

    /**
     * Set on each tap of next and read later by checkRegSuccess, so the number passed on is the
     * one that was checked even if the field is edited meanwhile.
     */
    private String phone;

    @OnClick({R.id.input_code_back, R.id.input_code_next_btn})
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.input_code_back:
                finish();
                break;
            case R.id.input_code_next_btn:
                phone = inputPhone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtils.showToast(R.string.login_phone_hint);
                    return;
                }
                // Format failures stop here, so the presenter only ever receives non-empty numbers
                // that pass matchPhone.
                if (!RegexpUtil.matchPhone(phone)) {
                    ToastUtils.showToast(R.string.login_phone_error);
                    return;
                }
                mPresenter.checkRegSmsInfo(phone);
                break;
            default:
                break;
        }
    }

    Disposable finishDisposable;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (finishDisposable != null) {
            if (!finishDisposable.isDisposed()) {
                finishDisposable.dispose();
            }
            finishDisposable = null;
        }
    }

    @Override
    public void getCodeSuccess(SMSInfoRes smsInfoRes) {

    }

    @Override
    public void getCodeFailure(String error) {

    }

    /**
     * InputCodeActivity reads this extra with the literal "phone", so the two keys must match.
     */
    public static final String EXTRA_PHONE = "phone";

    @Override
    public void checkRegSuccess() {
        Intent intent = new Intent(this, InputCodeActivity.class);
        intent.putExtra(EXTRA_PHONE, phone);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_entry, R.anim.hold);
    }

    /**
     * A failed check leaves the user on this screen with nothing changed.
     */
    @Override
    public void checkRegFailure(String error) {

    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_input_phone;
    }

    @Override
    protected void initInjector() {
        DaggerInputPhoneComponent.builder()
                .applicationComponent(getAppComponent())
                .inputPhoneModule(new InputPhoneModule(this))
                .build()
                .inject(this);
    }

    @Override
    protected void initViews() {
        StatusBarUtil.setTransparentStatusAndNav(this);
        // Prefills from the "identifier" preference and falls back to empty text when none is
        // stored.
        String identity = SPUtils.get("identifier", "");
        inputPhone.setText(identity);
    }

    @Override
    protected void updateViews(boolean isRefresh) {

    }

}
