/*
 * Base class for bottom-sheet dialogs that inflates a subclass layout, binds its views with
 * ButterKnife and applies size, gravity, style and animation from overridable hooks. Showing goes
 * through show(FragmentActivity, tag), which records the activity as context and then adds the
 * fragment with a commit that tolerates saved state. After inflation, onActivityCreated calls
 * initView, initData and initEvent in that order, so subclasses fill their bound views there.
 * onStart applies the window attributes, and the show listener sets the sheet's peek height to its
 * full height. Bindings are released in onDestroyView.
 */
package com.ixnoro.widget.dialogfragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.ixnoro.R;

import java.lang.reflect.Field;
import java.util.Objects;

/**
 * 项目中的底部弹框DialogFragment基类,统一处理样式
 **/
public abstract class BaseSheetDialogFragment extends BottomSheetDialogFragment {

    protected View mRootView;
    protected Context mContext;
    protected FragmentActivity mActivity;
    private Unbinder unbinder;

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Already attached: make it visible without adding it again.
        if (isAdded()) {
            //已加在manager里，直接show
            manager.beginTransaction().show(this).commitAllowingStateLoss();
            return;
        }
        //未加在manager里：通过反射把私有的mDismissed改为false、mShownByMe改为true，再手动commit
        try {
            Class<?> dialogFragmentClazz = Class.forName("androidx.fragment.app.DialogFragment");
            Field mDismissedField = dialogFragmentClazz.getDeclaredField("mDismissed");
            mDismissedField.setAccessible(true);
            mDismissedField.set(this, false);

            Field mShownByMeField = dialogFragmentClazz.getDeclaredField("mShownByMe");
            mShownByMeField.setAccessible(true);
            mShownByMeField.set(this, true);
        } catch (Exception e) {
            // If the fields cannot be found or set, this falls back to the standard show path
            // instead.
            e.printStackTrace();
            super.show(manager, tag);
            return;
        }
        // commitAllowingStateLoss is used instead of the plain commit that DialogFragment.show
        // uses. Showing after the host has saved its state therefore does not throw
        // IllegalStateException.
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(BaseSheetDialogFragment.this, tag);
        transaction.commitAllowingStateLoss();
    }

    public void show(FragmentActivity activity, String tag) {
        // Stored before showing so subclasses have an activity and context in the init hooks,
        // which run later in the lifecycle.
        mActivity = activity;
        mContext = activity;
        show(activity.getSupportFragmentManager(), tag);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NORMAL keeps the standard dialog frame while getStyle supplies the theme. Setting
        // it in onCreate is required because the dialog is built later, in onCreateDialog.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, getStyle());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle saveInstanceState) {
        return super.onCreateDialog(saveInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutRes(), container, false);
        // Binding right after inflation means every @BindView field in a subclass is set before
        // any init hook runs.
        unbinder = ButterKnife.bind(this, mRootView);
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                FrameLayout bottomSheet =  d.findViewById(R.id.design_bottom_sheet);
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) bottomSheet.getParent();
                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                // Using the sheet's laid-out height as the peek height opens it at full height
                // instead of the default peek. For example, a 600 px sheet peeks at 600 px.
                behavior.setPeekHeight(bottomSheet.getHeight());
                // Requests a new layout so the changed peek height takes effect right away.
                coordinatorLayout.getParent().requestLayout();
            }
        });
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so mRootView and the bound views exist. The order is views
        // first, then data, then listeners.
        initView(mRootView);
        initData();
        initEvent();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (null != dialog) {
            Window window = dialog.getWindow();
            // Only when a subclass opts in; the default false keeps the theme's window background.
            if (isBackgroundTransparent()) {
                window.setBackgroundDrawableResource(R.drawable.transparent_drawable);
            }
            WindowManager.LayoutParams params = Objects.requireNonNull(window).getAttributes();
            // The defaults give a full-width, content-height window pinned to the bottom.
            // Subclasses change these through the hooks below.
            params.width = getWidth();
            params.height = getHeight();
            params.gravity = getGravity();
            params.windowAnimations = getAnimation();
            window.setAttributes(params);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null if onCreateView never ran, so there is nothing to unbind.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * The layout inflated in onCreateView; this is the only hook a subclass must implement.
     */
    protected abstract int getLayoutRes();

    protected int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    protected int getStyle() {
        return R.style.DialogTheme;
    }

    protected int getAnimation() {
        return R.style.DialogAnimation;
    }

    protected boolean isBackgroundTransparent() {
        return false;
    }

    /**
     * Empty by default; called once per onActivityCreated with the inflated root view.
     */
    protected void initView(View rootView) {}

    protected void initData() {}

    protected void initEvent() {}

}
