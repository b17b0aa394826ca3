package com.ixnoro.module.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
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
import com.trello.rxlifecycle3.LifecycleTransformer;

import org.greenrobot.eventbus.EventBus;

import javax.inject.Inject;

/**
 * 描述：Fragment基类
 * <p>顺序：加载布局 → 绑定ButterKnife → initInjector → initViews → 可见时 updateViews(false)</p>
 */
public abstract class BaseFragment<T extends IBasePresenter> extends MySupportFragment
        implements IBaseView, EmptyLayout.OnRetryListener {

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
    protected T mPresenter;

    /**
     * 公开：首页的监听器等辅助类直接读取
     */
    public Context mContext;

    protected BaseActivity<com.ixnoro.base.IBasePresenter> mBaseActivity;

    public View mRootView;//fragment根布局

    private LoadingDialog mDialog;

    private boolean mIsMulti = false;

    private boolean isFirstVisible = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        if (activity instanceof BaseActivity) {
            mBaseActivity = (BaseActivity<com.ixnoro.base.IBasePresenter>) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view cycles, so inflation, binding and injection run once.
        if (mRootView == null) {
            mRootView = inflater.inflate(attachLayoutRes(), container, false);
            ButterKnife.bind(this, mRootView);
            initInjector();
        }
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(savedInstanceState);
        if (isRegistEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        BaseViewHelper.setOnRefresh(mSwipeRefresh, () -> updateViews(true));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getUserVisibleHint() && null != mRootView && !mIsMulti) {
            mIsMulti = true;
            updateViews(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // In a ViewPager the first load waits until the page is shown.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isVisible() && null != mRootView && !mIsMulti) {
            mIsMulti = true;
            updateViews(false);
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (isFirstVisible) {
            new DialogHelper(this).checkIfShowAnyWhereDialog();
        }
        onFragmentVisible(isFirstVisible);
        isFirstVisible = false;
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        onFragmentInVisible();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BaseViewHelper.hideLoadingDialog(mDialog);
        if (isRegistEventBus() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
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
     * 描述：初始化视图
     */
    protected abstract void initViews(Bundle savedInstanceState);

    /**
     * 描述：刷新数据
     *
     * @param isRefresh 是否为下拉刷新
     */
    protected abstract void updateViews(boolean isRefresh);

    /**
     * 描述：是否注册EventBus，默认不注册
     */
    protected boolean isRegistEventBus() {
        return false;
    }

    /**
     * 描述：每次可见时调用
     *
     * @param firstVisible 是否第一次显示
     */
    protected void onFragmentVisible(boolean firstVisible) {
    }

    protected void onFragmentInVisible() {
    }

    protected ApplicationComponent getAppComponent() {
        return RunApplication.getAppComponent();
    }

    /**
     * 在根布局中查找控件，onCreateView 之后可用
     */
    protected <V extends View> V findViewById(int id) {
        return mRootView.findViewById(id);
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
        startActivity(new Intent(getActivity(), LoginActivity.class));
        getActivity().finish();
    }

    @Override
    public <E> LifecycleTransformer<E> bindToLife() {
        return bindToLifecycle();
    }

    public void showAlertDialog(DialogData dialogData) {
        BaseViewHelper.showAlertDialog(mActivity, dialogData);
    }

    public void showLoadingDialog() {
        showLoadingDialog("处理中...");
    }

    public void showLoadingDialog(String msg) {
        showLoadingDialog(msg, true);
    }

    public void showLoadingDialog(String msg, boolean cancelable) {
        mDialog = BaseViewHelper.showLoadingDialog(mDialog, mContext, msg, cancelable);
    }

    public void hideLoadingDialog() {
        BaseViewHelper.hideLoadingDialog(mDialog);
    }
}
