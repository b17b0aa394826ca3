/*
 * Last step of the password-reset flow. It reads the phone number and verified SMS code passed in,
 * checks that both password fields are filled and equal, and sends the SHA-1 of the new password
 * with the phone and code to the presenter. Success, through either resetPwdSuccess or
 * setPwdSuccess, opens LoginActivity and closes this screen; failure shows the message. The eye
 * icons toggle each field between hidden and visible text, tracking the state in each icon's tag.
 */
package com.ixnoro.module.user.pwd;

import android.content.Intent;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.framwork.utils.ToastUtils;
import com.ixnoro.R;
import com.ixnoro.injector.components.user.DaggerResetPwdComponent;
import com.ixnoro.injector.modules.user.ResetPwdModule;
import com.ixnoro.module.base.BaseActivity;
import com.ixnoro.module.LoginActivity;
import com.ixnoro.module.view.user.IResetPwdView;
import com.ixnoro.presenter.user.IResetPwdPresenter;
import com.ixnoro.utils.EncryptUtil;
import com.ixnoro.utils.StatusBarUtil;

import java.security.NoSuchAlgorithmException;

/**
 * 重设密码
 */
public class ResetPwdActivity extends BaseActivity<IResetPwdPresenter> implements IResetPwdView {

    @BindView(R.id.reset_pwd_et)
    EditText resetPwdEt;
    @BindView(R.id.reset_pwd_two_et)
    EditText resetPwdTwoEt;
    @BindView(R.id.reset_pwd_iv)
    ImageView pwdIv;
    @BindView(R.id.reset_pwd_two_iv)
    ImageView pwdTwoIv;

    /**
     * Both start empty and are replaced in initViews by the intent extras. A missing extra makes
     * them null, which TextUtils.isEmpty treats the same as empty.
     */
    private String phone = "";
    private String smsCode = "";

    @OnClick({R.id.reset_pwd_back, R.id.reset_pwd_btn, R.id.reset_pwd_two_iv, R.id.reset_pwd_iv})
    public void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.reset_pwd_back:
                finish();
                break;
            case R.id.reset_pwd_btn:
                try {
                    String pwd1 = resetPwdEt.getText().toString();
                    String pwd2 = resetPwdTwoEt.getText().toString();
                    if (TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)) {
                        ToastUtils.showToast(R.string.reset_pwd_new_hint);
                        return;
                    }

                    // Without the phone or the code from InputCodeActivity there is nothing to
                    // reset against, so the lack message is shown instead.
                    if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(smsCode)) {
                        String first = EncryptUtil.sha1(pwd1);
                        String twice = EncryptUtil.sha1(pwd2);
                        // Equal inputs give equal hashes, so comparing the hashes is the same as
                        // comparing the passwords; the first hash is the one sent.
                        if (first.equals(twice)) {
                            mPresenter.updatePwd(phone, smsCode, first);
                        } else {
                            ToastUtils.showToast("两次输入密码不一致");
                        }
                    } else {
                        ToastUtils.showToast(R.string.rest_pwd_lack);
                    }
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                    ToastUtils.showToast("加密异常");
                }

                break;
            case R.id.reset_pwd_iv:
                setPwdEtVis(pwdIv, resetPwdEt);
                break;
            case R.id.reset_pwd_two_iv:
                setPwdEtVis(pwdTwoIv, resetPwdTwoEt);
                break;
            default:
                break;
        }
    }

    /**
     * A tag of "1", or no tag, means the text is hidden. From no tag, the first tap sets "0",
     * shows the visible icon and reveals the text. A second tap sets "1", shows the hidden icon
     * and masks the text again.
     */
    private void setPwdEtVis(ImageView view, EditText editText) {
        if (view.getTag() == null || view.getTag().equals("1")) {
            view.setTag("0");
            view.setImageResource(R.mipmap.pwd_visible_icon);
        } else {
            view.setTag("1");
            view.setImageResource(R.mipmap.login_invisible);
        }
        if (view.getTag().equals("1") || view.getTag() == null) {
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
    }

    @Override
    protected void initInjector() {
        DaggerResetPwdComponent.builder()
                .applicationComponent(getAppComponent())
                .resetPwdModule(new ResetPwdModule(this))
                .build()
                .inject(this);
    }

    public static final String EVENT_RESET_PWD = "reset_pwd";

    @Override
    protected void initViews() {
        StatusBarUtil.setTransparentStatusAndNav(this);
        // Caps both fields at 16 characters, using one filter array shared by the two fields.
        InputFilter[] inputFilters = {new InputFilter.LengthFilter(16)};
        resetPwdEt.setFilters(inputFilters);
        resetPwdTwoEt.setFilters(inputFilters);

        phone = getIntent().getStringExtra("phone");
        // Uses the key shared with InputCodeActivity, which puts the verified code under
        // EXTRA_CODE.
        smsCode = getIntent().getStringExtra(InputCodeActivity.EXTRA_CODE);
    }

    @Override
    protected void updateViews(boolean isRefresh) {

    }

    @Override
    public void resetPwdSuccess() {
        // Opens the login screen and finishes this one, so back does not return to the reset form.
        startActivity(new Intent(this, LoginActivity.class));
        finish();
        overridePendingTransition(R.anim.slide_right_entry, R.anim.hold);
    }

    @Override
    public void resetPwdFailure(String error) {
        ToastUtils.showToast(error);
    }

    /**
     * Both success callbacks lead to the same navigation, and both failure callbacks lead to the
     * same toast.
     */
    @Override
    public void setPwdSuccess() {
        resetPwdSuccess();
    }

    @Override
    public void setPwdFailure(String msg) {
        resetPwdFailure(msg);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_reset_pwd;
    }
}
