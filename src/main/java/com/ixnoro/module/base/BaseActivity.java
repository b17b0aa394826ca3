package com.ixnoro.module.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.framwork.base.IBasePresenter;
import com.ixnoro.R;
import com.ixnoro.RunApplication;
import com.ixnoro.base.IBaseView;
import com.ixnoro.injector.components.ApplicationComponent;
import com.ixnoro.module.LoginActivity;
import com.ixnoro.utils.dialog.DialogHelper;
import com.ixnoro.widget.EmptyLayout;
import com.ixnoro.widget.LoadingDialog;
import com.ixnoro.widget.dialogfragment.DialogData;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.android.RxLifecycleAndroid;

import org.greenrobot.eventbus.EventBus;

import javax.inject.Inject;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import me.yokeyword.fragmentation.SupportActivity;

/**
 * 描述：Activity基类
 * <p>顺序：加载布局 → 绑定ButterKnife → initInjector → initViews → updateViews(false)</p>
 */
public abstract class BaseActivity<P extends IBasePresenter> extends SupportActivity
        implements IBaseView, LifecycleProvider<ActivityEvent>, EmptyLayout.OnRetryListener {

    /**
     * 布局中可选的加载/错误占位和下拉刷新，布局没有这两个id时为null
     */
    @Nullable
    @BindView(R.id.empty_layout)
    protected EmptyLayout mEmptyLayout;
    @Nullable
    @BindView(R.id.swipe_refresh)
    protected SwipeRefreshLayout mSwipeRefresh;

    /**
     * 由Dagger注入，或在initInjector中由子类直接赋值
     */
    @Inject
    protected P mPresenter;

    /**
     * 公开：辅助类（如 CardInfoActivityCheckFaceAction）直接读取
     */
    public Context mContext;

    public FragmentActivity mActivity;

    private LoadingDialog mDialog;

    private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(ActivityEvent.CREATE);
        mContext = this;
        mActivity = this;
        beforeSetContentView();
        setContentView(attachLayoutRes());
        if (showSoftInput()) getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        ButterKnife.bind(this);
        initInjector();
        initViews();
        BaseViewHelper.setOnRefresh(mSwipeRefresh, () -> updateViews(true));
        updateViews(false);
        if (isRegistEventBus()) {
            EventBus.getDefault().register(this);
        }
        new DialogHelper(this).checkIfShowAnyWhereDialog();
    }

    /**
     * 描述：设置布局之前调用（如设置屏幕方向）
     */
    protected void beforeSetContentView() {
    }

    /**
     * 描述：页面销毁时释放资源（播放器、弹幕等）
     */
    protected void release() {
    }

    /**
     * 描述：用 fragment 替换 containerViewId 中的内容
     */
    protected void replaceFragment(int containerViewId, androidx.fragment.app.Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(containerViewId, fragment).commitAllowingStateLoss();
    }

    /**
     * 描述：绑定布局id
     */
    protected abstract int attachLayoutRes();

    /**
     * 描述：初始化注入，绑定ButterKnife之后调用
     */
    protected abstract void initInjector();

    /**
     * 描述：初始化视图，initInjector之后调用
     */
    protected abstract void initViews();

    /**
     * 描述：刷新数据
     *
     * @param isRefresh 是否为下拉刷新
     */
    protected abstract void updateViews(boolean isRefresh);

    /** 子类返回 true 时，进入页面即弹出软键盘 */
    protected boolean showSoftInput() {
        return false;
    }

    /**
     * 描述：是否注册EventBus，默认不注册
     */
    protected boolean isRegistEventBus() {
        return false;
    }

    protected ApplicationComponent getAppComponent() {
        return RunApplication.getAppComponent();
    }

    /**
     * 初始化 Toolbar
     */
    protected void initToolBar(Toolbar toolbar, boolean homeAsUpEnabled, String title) {
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(homeAsUpEnabled);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void hideSoftKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void showLoading() {
        BaseViewHelper.showLoading(mEmptyLayout, mSwipeRefresh);
    }

    @Override
    public void hideLoading() {
        BaseViewHelper.hide(mEmptyLayout);
        finishRefresh();
    }

    @Override
    public void showNetError() {
        BaseViewHelper.showNetError(mEmptyLayout, this);
        finishRefresh();
    }

    @Override
    public void onRetry() {
        updateViews(false);
    }

    @Override
    public void finishRefresh() {
        BaseViewHelper.finishRefresh(mSwipeRefresh);
    }

    @Override
    public void tokenFailure() {
        hideLoadingDialog();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    public <T> LifecycleTransformer<T> bindToLife() {
        return bindToLifecycle();
    }

    public void showAlertDialog(DialogData dialogData) {
        BaseViewHelper.showAlertDialog(this, dialogData);
    }

    public void showLoadingDialog() {
        showLoadingDialog("处理中...");
    }

    public void showLoadingDialog(boolean cancelable) {
        showLoadingDialog("处理中...", cancelable);
    }

    public void showLoadingDialog(String msg) {
        showLoadingDialog(msg, true);
    }

    public void showLoadingDialog(String msg, boolean cancelable) {
        mDialog = BaseViewHelper.showLoadingDialog(mDialog, this, msg, cancelable);
    }

    public void hideLoadingDialog() {
        BaseViewHelper.hideLoadingDialog(mDialog);
    }

    @NonNull
    @Override
    public final Observable<ActivityEvent> lifecycle() {
        return lifecycleSubject.hide();
    }

    @NonNull
    @Override
    public final <T> LifecycleTransformer<T> bindUntilEvent(@NonNull ActivityEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @NonNull
    @Override
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        return RxLifecycleAndroid.bindActivity(lifecycleSubject);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycleSubject.onNext(ActivityEvent.RESUME);
    }

    @Override
    protected void onPause() {
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        release();
        BaseViewHelper.hideLoadingDialog(mDialog);
        if (isRegistEventBus() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
