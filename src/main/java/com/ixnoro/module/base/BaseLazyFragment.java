/*
 * Base fragment that inflates its layout once, keeps that root view when the view is recreated,
 * and calls subclass hooks in lifecycle order. initInjector runs once after inflation and
 * ButterKnife binding, and initViews runs on every onViewCreated. initData and then initEvent run
 * on the first onResume after each view creation. updateViews(false) runs at most once per
 * instance, when the fragment is first visible with a root view. Opt-in EventBus registration is
 * tied to that first update and undone in onDestroy, and the class also offers a reusable loading
 * dialog, alert dialogs, visibility callbacks and a redirect to LoginActivity on token failure.
 */
package com.ixnoro.module.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.ixnoro.base.IBasePresenter;
import com.ixnoro.base.IBaseView;
import com.ixnoro.module.LoginActivity;
import com.ixnoro.utils.dialog.DialogHelper;
import com.ixnoro.widget.LoadingDialog;
import com.ixnoro.widget.dialogfragment.AlertDialogFragment;
import com.ixnoro.widget.dialogfragment.DialogData;
import com.trello.rxlifecycle3.LifecycleTransformer;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：全局基类，实现懒加载
 */

public abstract class BaseLazyFragment<T extends IBasePresenter> extends MySupportFragment implements IBaseView {
    /**
     * Set in onAttach, and the loading dialog is built with it, so showLoadingDialog needs an
     * attached fragment.
     */
    protected Context mContext;

    /**
     * Stays null when the host is not a BaseActivity, and the cast does not check the presenter
     * type.
     */
    protected BaseActivity<IBasePresenter> mBaseActivity;

    /**
     * findViewById reads from this view, so it must not be called before the first onCreateView.
     */
    public View mRootView;//fragment根布局

    private LoadingDialog mDialog;

    protected T mPresenter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext=activity;
        if (activity instanceof BaseActivity) {
            this.mBaseActivity = (BaseActivity<IBasePresenter>) activity;
        }
    }

    /**
     * No-op defaults for IBaseView callbacks, which subclasses override as needed.
     */
    @Override
    public void finishRefresh() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showNetError() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first view is inflated, bound and injected, and later calls return the cached
        // root with that work already done.
        if (mRootView == null) {
            mRootView = inflater.inflate(attachLayoutRes(), container, false);
            ButterKnife.bind(this, mRootView);
            initInjector();
        }

        // The cached root may still hang in the previous container, and a view that has a parent
        // cannot be added to another one.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(savedInstanceState);
    }

    /**
     * Reset in onDestroyView, so initData and initEvent run again on the first onResume after the
     * view is rebuilt.
     */
    private boolean isFirstLoad = true;

    @Override
    public void onResume() {
        super.onResume();
        if (isFirstLoad) {
            initData();
            initEvent();
            isFirstLoad = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //重置当前的状态
        isFirstLoad = true;
    }

    /**
     * Nothing clears this flag, so updateViews(false) and EventBus registration happen at most
     * once per instance, whichever of the two callers gets there first.
     */
    private boolean mIsMulti = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getUserVisibleHint() && null != mRootView && !mIsMulti) {
            mIsMulti = true;
            updateViews(false);
            // EventBus registration happens only when the first load runs, here or in
            // setUserVisibleHint. That is why onDestroy checks isRegistered before unregistering.
            if (isRegistEventBus()) {
                EventBus.getDefault().register(this);
            }
        }

    }

    /**
     * 描述：刷新布局
     * <p>正在加载并且当前Fragment可见时，调用该方法</p>
     *
     * @param isRefresh 是否刷新数据
     */
    protected abstract void updateViews(boolean isRefresh);

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The isVisible and root view checks skip a hint that arrives before the view exists, and
        // onActivityCreated then covers that case through getUserVisibleHint.
        if (isVisibleToUser && isVisible() && null != mRootView && !mIsMulti) {
            mIsMulti = true;
            updateViews(false);
            if (isRegistEventBus()) {
                EventBus.getDefault().register(this);
            }
        }
    }

    /**
     * 描述：fragment是否注册eventbus,默认不需要注册
     * <p>重写返回true，需要注册</p>
     */
    protected boolean isRegistEventBus() {
        return false;
    }

    @Override
    public void tokenFailure() {
        hideLoadingDialog();
        startActivity(new Intent(getActivity(), LoginActivity.class));
        // hideLoading is empty here, so only the loading dialog closes unless a subclass overrides
        // it, and the host activity finishes after LoginActivity starts.
        hideLoading();
        getActivity().finish();
    }

    @Override
    public <T> LifecycleTransformer<T> bindToLife() {
        // Streams composed with the returned rxlifecycle transformer end at the matching lifecycle
        // event of this fragment.
        return bindToLifecycle();
    }

    public void showAlertDialog(DialogData dialogData) {
        // A null dialogData shows nothing, and otherwise its tag becomes the dialog fragment tag.
        if (dialogData == null) {
            return;
        }
        AlertDialogFragment mAlertDialogFragment = new AlertDialogFragment();
        mAlertDialogFragment.setDialogData(dialogData);
        mAlertDialogFragment.show(mActivity, dialogData.getTag());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegistEventBus()) {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
    }

    /**
     * Cleared after the first onSupportVisible, so the dialog check runs once and only that first
     * onFragmentVisible call gets true.
     */
    private boolean isFirstVisible = true;

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (isFirstVisible) {
            checkIfShowAnyWhereDialog();
        }
        onFragmentVisible(isFirstVisible);
        isFirstVisible = false;
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        onFragmentInVisible();
    }

    /**
     * The result type is inferred from the assignment target, so a mismatched target fails with
     * ClassCastException.
     */
    protected <T extends View> T findViewById(int id) {
        //此函数用于子类获取布局中的控件
        return mRootView.findViewById(id);
    }

    /**
     * 描述：数据初始化
     * <p>加载布局，绑定ButterKnife之后调用</p>
     */
    protected abstract void initViews(Bundle savedInstanceState);

    /**
     * 描述：绑定控件的监听
     * <p>加载布局，绑定ButterKnife初始化数据，initViews之后调用</p>
     */
    protected void initEvent() {
    }

    /**
     * 描述：初始化数据
     * <p>加载布局，绑定ButterKnife之后调用</p>
     */
    protected void initData() {
    }

    /**
     * 描述：初始化注入
     * <p>绑定ButterKnife之后调用</p>
     */
    protected abstract void initInjector();

    /**
     * 描述：onFragmentVisible
     *
     * @param firstVisible 是否第一次显示
     */
    protected void onFragmentVisible(boolean firstVisible) {

    }

    /**
     * 描述：onFragmentInVisible
     */
    protected void onFragmentInVisible() {

    }

    /**
     * 描述：绑定布局id
     *
     * @return : 布局id
     */
    protected abstract int attachLayoutRes();

    /**
     * 检查是否是否弹窗
     */
    protected void checkIfShowAnyWhereDialog() {
        new DialogHelper(this).checkIfShowAnyWhereDialog();
    }

    public void showLoadingDialog() {
        showLoadingDialog("处理中...");
    }

    public void showLoadingDialog(String msg) {
        showLoadingDialog(msg, true);
    }

    public void showLoadingDialog(String msg, boolean cancelable) {
        // One dialog per fragment, so later calls only update cancelability and message.
        if (mDialog == null)
            mDialog = new LoadingDialog(mContext);
        mDialog.setCancelable(cancelable);
        mDialog.show(msg);
    }

    public void hideLoadingDialog() {
        // Does nothing before the first show, and the instance is kept for reuse.
        if (mDialog != null) {
            mDialog.hide();
        }
    }

}
