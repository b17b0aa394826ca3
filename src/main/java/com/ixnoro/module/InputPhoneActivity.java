/*
 * Screen where the user types a phone number for the flow chosen by the "type" extra, then
 * requests an SMS code and opens InputSmsActivity. Clicking the next button validates the number.
 * Type 4 asks the presenter for a code straight away; every other type first asks whether the
 * number is registered. The presenter answers through the IInputCodeView callbacks. Each callback
 * either continues to getCode or stops with a toast, depending on the type. The phone field is set
 * only by the click, and the callbacks and goToInputSmsPage read it, so they rely on a click
 * having happened first.
 */
package com.ixnoro.module;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixnoro.R;
import com.ixnoro.api.model.user.SMSInfoRes;
import com.ixnoro.module.base.BaseActivity;
import com.ixnoro.module.view.user.IInputCodeView;
import com.ixnoro.presenter.impl.user.InputCodePresenter;
import com.ixnoro.presenter.user.IInputCodePresenter;
import com.ixnoro.utils.CommonUtils;
import com.ixnoro.utils.StatusBarUtil;
import com.ixnoro.utils.ToastUtils;

import io.reactivex.disposables.Disposable;

/**
 * 输入手机号页面
 */
public class InputPhoneActivity extends BaseActivity<IInputCodePresenter>
        implements IInputCodeView{

    @BindView(R.id.tv_inputphone_title)
    TextView tvTitle;

    @BindView(R.id.input_phone_et)
    EditText inputPhone;

    @BindView(R.id.input_code_next_btn)
    Button btnNext;

    /**
     * Taken from the "login_type" extra and passed on unchanged to InputSmsActivity.
     */
    private String mLoginType;

    /**
     * 输入手机号码页面操作类型
     * 1.用户登录
     * 2.忘记密码
     * 3.修改手机号
     * 4.绑定手机
     * 6.修改密码
     * 7.注销账号
     * */
    private int mOperationType;
    private String phone;
    /**
     * Disposed in onDestroy if it is still set.
     */
    Disposable finishDisposable;


    @OnClick({R.id.iv_toolbar_back, R.id.input_code_next_btn})
    public void onClickEvent(View view){
        switch (view.getId()){
            case R.id.iv_toolbar_back:
                finish();
                break;

            case R.id.input_code_next_btn:
                // Stored in the field rather than a local, because the presenter callbacks later
                // reuse it for getCode and for the next screen.
                phone = inputPhone.getText().toString();
                if(TextUtils.isEmpty(phone)){ //判断是否手机号为空
                    ToastUtils.showToast(R.string.login_phone_hint);
                    return;
                }
                if(!CommonUtils.matchPhone(phone)){ //判断手机号格式
                    ToastUtils.showToast(R.string.login_phone_error);
                    return;
                }
                // Binding a phone skips the registration check and requests the code directly.
                if(mOperationType == 4){//绑定手机
                    getCode(phone);
                }else {
                    checkPhoneRegisted(phone);
                }
                break;
        }
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_input_phone;
    }

    @Override
    protected boolean showSoftInput() {
        return true;
    }

    @Override
    protected void updateViews(boolean isRefreshing) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (finishDisposable != null){
            if (!finishDisposable.isDisposed()){
                finishDisposable.dispose();
            }
            finishDisposable = null;
        }
    }

    @Override
    protected void initInjector() {

    }

    @Override
    protected void initViews() {
        StatusBarUtil.setLightMode(this);

        String phone = getIntent().getStringExtra("phone");
        // Defaults to 0 when the extra is absent. No case matches 0, so the title and hint stay as
        // the layout defines them.
        mOperationType = getIntent().getIntExtra("type",0);
        mLoginType = getIntent().getStringExtra("login_type");
        switch (mOperationType){
            case 1://手机号登录
                tvTitle.setText("登录 嘿哈猫");
                break;
            case 2://忘记密码
                tvTitle.setText("忘记密码");
                inputPhone.setHint("请输入要登录的手机号");
                break;
            case 3://修改手机号
                tvTitle.setText("更改手机号");
                inputPhone.setHint("请输入新手机号");
                break;
            case 4://绑定手机号
                tvTitle.setText("绑定手机号");
                inputPhone.setHint("请输入要绑定的手机号");
                break;
            case 6://修改密码
                tvTitle.setText("修改密码");
                break;

            case 7://注销账号
                tvTitle.setText("注销账号");
                break;
        }


        // The prefill runs before the watcher is attached, so it does not update btnNext's enabled
        // state.
        inputPhone.setText(phone); //设置手机号
        inputPhone.requestFocus();
        inputPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Enables the button only at exactly 11 characters. For example, 10 typed digits
                // leave it disabled, and the click handler still checks the format with
                // matchPhone.
                btnNext.setEnabled(!TextUtils.isEmpty(editable) && editable.length() == 11);
            }
        });

        // Creates the presenter here only if initInjector left it null.
        if (mPresenter == null) {
            mPresenter = new InputCodePresenter(this);
        }
    }

    @Override
    public void phoneRegisted() {
        // Changing to a new number needs an unregistered number, so a registered one ends the
        // flow. Every other type needs a registered number and goes on to request the code.
        if(mOperationType == 3){
            hideLoadingDialog();
            ToastUtils.showToast("该手机号已经注册");
        }else {
            getCode(phone);
        }
    }

    /**
     * 验证失败
     */
    @Override
    public void checkFail(String msg) {
        hideLoadingDialog();
        ToastUtils.showToast(msg);
    }

    /***
     * 手机号未注册
     **/
    @Override
    public void phoneNotRegisted(String msg) {
        // Types 3 and 4 want a number that is not registered yet, so they continue. All other
        // types need an existing account and stop here.
        if(mOperationType == 3 || mOperationType == 4){
            getCode(phone);
        }else {
            hideLoadingDialog();
            ToastUtils.showToast("该手机号未注册");
        }
    }

    /**
     * 获取验证码成功
     */
    @Override
    public void getCodeSuccess(SMSInfoRes infoRes) {
        hideLoadingDialog();
        goToInputSmsPage();
    }

    @Override
    public void getCodeFailure(String msg) {
        hideLoadingDialog();
        // One specific server-failure message is not shown; any other message is toasted.
        if(!msg.equals("请求服务器失败"))
            ToastUtils.showToast(msg);
    }

    private void checkPhoneRegisted(String phone){

        // This dialog is hidden by whichever callback ends the chain: checkFail, a stopping branch
        // of a registration callback, or a code success or failure callback.
        showLoadingDialog();
        mPresenter.checkRegSmsInfo(phone);
    }

    /**
     * 发送验证码请求
     */
    private void getCode(String phone) {
        // Shows no loading dialog itself; the dialog is hidden in getCodeSuccess or
        // getCodeFailure.
        mPresenter.getSmsInfo(phone);
    }

    private void goToInputSmsPage() {
        Intent smsIntent = new Intent(this,InputSmsActivity.class);
        smsIntent.putExtra("phone",phone);
        smsIntent.putExtra("type",mOperationType);
        smsIntent.putExtra("login_type",mLoginType);
        // The third-party login extras are forwarded only when they are non-empty.
        String isNewThird = getIntent().getStringExtra("isnewthird");
        String thirdLoginType = getIntent().getStringExtra("thirdtype");
        if (!TextUtils.isEmpty(isNewThird)){
            smsIntent.putExtra("isnewthird",isNewThird);
        }

        if (!TextUtils.isEmpty(thirdLoginType)){
            smsIntent.putExtra("thirdtype",thirdLoginType);
        }


        String minceType = getIntent().getStringExtra("minceType");
        String pushNoticeRecord= getIntent().getStringExtra("pushNoticeRecord");
        // Both values are forwarded only when both are present and minceType is non-empty. Note
        // that the push record is stored under the capitalised key "PushNoticeRecord".
        if(minceType!=null && pushNoticeRecord!=null && !minceType.equals("")){
            smsIntent.putExtra("PushNoticeRecord",pushNoticeRecord);
            smsIntent.putExtra("minceType",minceType);

        }

        startActivity(smsIntent);
    }

}
