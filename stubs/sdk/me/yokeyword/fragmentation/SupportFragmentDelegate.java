// Stand-in for Fragmentation (me.yokeyword:fragmentationx): visibility callbacks, results and start/pop for one fragment.
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class SupportFragmentDelegate {
    private final ISupportFragment mSupportF;
    private final Fragment mFragment;
    private FragmentActivity mActivity;
    private Bundle mSavedInstanceState;
    private boolean mResumed;
    private boolean mSupportVisible;
    private boolean mFirstVisible = true;

    public SupportFragmentDelegate(ISupportFragment support) {
        if (!(support instanceof Fragment)) {
            throw new RuntimeException("Must extend androidx Fragment");
        }
        mSupportF = support;
        mFragment = (Fragment) support;
    }

    /**
     * Unlike the library, which throws a RuntimeException when the host activity does not
     * implement ISupportActivity, this stub accepts any activity. A host that is not a
     * FragmentActivity leaves mActivity, and so the fragment's _mActivity, null.
     */
    public void onAttach(Activity activity) {
        if (activity instanceof FragmentActivity) {
            mActivity = (FragmentActivity) activity;
        }
    }

    public FragmentActivity getActivity() {
        return mActivity;
    }

    /**
     * The bundle is kept only to be handed to onLazyInitView. The library also reads the
     * fragment's saved hidden state here, and writes it in onSaveInstanceState. This stub saves
     * and restores no hidden state.
     */
    public void onCreate(Bundle savedInstanceState) {
        mSavedInstanceState = savedInstanceState;
    }

    public void onResume() {
        mResumed = true;
        updateVisible();
    }

    public void onPause() {
        mResumed = false;
        updateVisible();
    }

    public void onHiddenChanged(boolean hidden) {
        updateVisible();
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (mFragment.isAdded()) {
            updateVisible();
        }
    }

    public boolean isSupportVisible() {
        return mSupportVisible;
    }

    private boolean computeVisible() {
        if (!mResumed || !mFragment.isAdded() || mFragment.isHidden() || !mFragment.getUserVisibleHint()) {
            return false;
        }
        Fragment parent = mFragment.getParentFragment();
        if (parent == null) {
            return true;
        }
        if (parent instanceof ISupportFragment) {
            return ((ISupportFragment) parent).isSupportVisible();
        }
        return parent.isResumed() && !parent.isHidden() && parent.getUserVisibleHint();
    }

    /** Fires onLazyInitView (first time) and onSupportVisible/onSupportInvisible when the visible state flips. */
    void updateVisible() {
        boolean visible = computeVisible();
        if (visible == mSupportVisible) {
            return;
        }
        mSupportVisible = visible;
        if (visible) {
            if (mFirstVisible) {
                mFirstVisible = false;
                mSupportF.onLazyInitView(mSavedInstanceState);
            }
            mSupportF.onSupportVisible();
            dispatchChildren();
        } else {
            dispatchChildren();
            mSupportF.onSupportInvisible();
        }
    }

    private void dispatchChildren() {
        if (!mFragment.isAdded()) {
            return;
        }
        for (Fragment child : mFragment.getChildFragmentManager().getFragments()) {
            if (child instanceof ISupportFragment) {
                ((ISupportFragment) child).getSupportDelegate().updateVisible();
            }
        }
    }

    /** Stores the result handed back to the fragment that started this one for a result. */
    public void setFragmentResult(int resultCode, Bundle bundle) {
        Bundle args = mFragment.getArguments();
        Bundle record = args == null ? null : args.getBundle(TransactionDelegate.ARG_RESULT_RECORD);
        if (record == null) {
            return;
        }
        record.putInt(TransactionDelegate.KEY_RESULT_CODE, resultCode);
        record.putBundle(TransactionDelegate.KEY_RESULT_BUNDLE, bundle);
    }

    public void onDestroy() {
        // A fragment started for a result delivers it when it leaves the stack.
        Bundle args = mFragment.getArguments();
        Bundle record = args == null ? null : args.getBundle(TransactionDelegate.ARG_RESULT_RECORD);
        if (record == null || !mFragment.isRemoving()) {
            return;
        }
        args.remove(TransactionDelegate.ARG_RESULT_RECORD);
        Fragment from = mFragment.getParentFragmentManager()
                .findFragmentByTag(record.getString(TransactionDelegate.KEY_FROM_TAG));
        if (from instanceof ISupportFragment) {
            ((ISupportFragment) from).onFragmentResult(record.getInt(TransactionDelegate.KEY_REQUEST_CODE),
                    record.getInt(TransactionDelegate.KEY_RESULT_CODE),
                    record.getBundle(TransactionDelegate.KEY_RESULT_BUNDLE));
        }
    }

    private FragmentManager fm() {
        return mFragment.getParentFragmentManager();
    }

    public void start(ISupportFragment toFragment, int launchMode) {
        TransactionDelegate.start(fm(), mFragment.getId(), mSupportF, toFragment, -1, launchMode);
    }

    public void startForResult(ISupportFragment toFragment, int requestCode) {
        TransactionDelegate.start(fm(), mFragment.getId(), mSupportF, toFragment, requestCode,
                ISupportFragment.STANDARD);
    }

    public void pop() {
        TransactionDelegate.pop(fm());
    }
}
