/*
 * Shows the settings menu: it sets up the toolbar and a light status bar, then sends each row
 * click through clicked. Each click either opens a sub-screen or, for logout, clears stored
 * credentials and signals logout. No presenter is injected, so initInjector is empty.
 */
package com.ixnoro.module.my.setting;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.framwork.rxbus.RxBus;
import com.framwork.utils.ToastUtils;
import com.ixnoro.RunApplication;
import com.ixnoro.module.base.BaseActivity;
import com.ixnoro.rxbus.event.LoginOutEvent;
import com.ixnoro.utils.SPUtils;
import com.ixnoro.utils.StatusBarUtil;
import com.luck.picture.lib.R;

public class MySettingActivity extends BaseActivity {
    private final String TAG = MySettingActivity.class.getSimpleName();

    /**
     * The toolbar id is taken from com.luck.picture.lib.R, unlike the click ids, which come from
     * com.ixnoro.R.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected int attachLayoutRes() {
        // The layout comes from com.ixnoro.R while the imported R is the library one, so the fully
        // qualified name is required.
        return com.ixnoro.R.layout.activity_setup_me;
    }


    @Override
    protected void initInjector() {

    }

    @Override
    protected void initViews() {
        initToolBar(toolbar, true, "");
        StatusBarUtil.setLightMode(this);
    }

    /**
     * Each id listed here is also bound in MySettingActivity_ViewBinding, and the switch below
     * matches on the same ids.
     */
    @OnClick({com.ixnoro.R.id.account_setting, com.ixnoro.R.id.rl_about_ixnoro,com.ixnoro.R.id.msg_notify,com.ixnoro.R.id.login_out,com.ixnoro.R.id.contact_service,com.ixnoro.R.id.system_setting})
    public void clicked(View v) {
        switch (v.getId()) {
            case com.ixnoro.R.id.account_setting:
                startActivity(new Intent(this, AccountSettingActivity.class));
                break;
            case com.ixnoro.R.id.msg_notify:
                startActivity(new Intent(this, MessageNotifySettingActivity.class));
                break;
            case com.ixnoro.R.id.rl_about_ixnoro:
                startActivity(new Intent(this, AboutIxnoRoActivity.class));
                break;
            case com.ixnoro.R.id.login_out:
                // Same first steps as CancellationCodeActivity.cancellationSuc, but instead of
                // opening the login screen itself it hands off to RunApplication.logout().
                SPUtils.remove("pwd");
                SPUtils.remove("is_login");
                RxBus.getDefault().post(new LoginOutEvent());
                RunApplication.getInstance().logout();
                break;
            case com.ixnoro.R.id.contact_service:
                // Only shows a toast; no screen is opened.
                ToastUtils.showToast("联系客服");
            break;
            case com.ixnoro.R.id.system_setting:
                startActivity(new Intent(this, SystemSettingActivity.class));
                break;
        }
    }

    @Override
    protected void updateViews(boolean isRefresh) {

    }
}
