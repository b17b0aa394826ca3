// Stand-in for Fragmentation (me.yokeyword:fragmentationx): runs the activity's fragment stack on its FragmentManager.
package me.yokeyword.fragmentation;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class SupportActivityDelegate {
    private final ISupportActivity mSupport;
    private final FragmentActivity mActivity;

    public SupportActivityDelegate(ISupportActivity support) {
        if (!(support instanceof FragmentActivity)) {
            throw new RuntimeException("Must extend FragmentActivity/AppCompatActivity");
        }
        mSupport = support;
        mActivity = (FragmentActivity) support;
    }

    private FragmentManager fm() {
        return mActivity.getSupportFragmentManager();
    }

    /** The system back key: the visible fragment may handle it, otherwise the activity's onBackPressedSupport. */
    public void onBackPressed() {
        if (TransactionDelegate.dispatchBackPressed(fm())) {
            return;
        }
        mSupport.onBackPressedSupport();
    }

    /** Default back handling: pop a started fragment, or finish when only root fragments are left. */
    public void onBackPressedSupport() {
        // Pops while any back-stack entry exists. The library checks for more than one entry,
        // since it puts the root fragment on the back stack too.
        if (fm().getBackStackEntryCount() > 0) {
            pop();
        } else {
            ActivityCompat.finishAfterTransition(mActivity);
        }
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        TransactionDelegate.loadRoot(fm(), containerId, toFragment);
    }

    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        TransactionDelegate.loadMultipleRoot(fm(), containerId, showPosition, toFragments);
    }

    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        TransactionDelegate.showHide(fm(), showFragment, hideFragment);
    }

    public void start(ISupportFragment toFragment, int launchMode) {
        startInternal(toFragment, -1, launchMode);
    }

    public void startForResult(ISupportFragment toFragment, int requestCode) {
        startInternal(toFragment, requestCode, ISupportFragment.STANDARD);
    }

    private void startInternal(ISupportFragment toFragment, int requestCode, int launchMode) {
        ISupportFragment top = getTopFragment();
        if (top == null) {
            throw new IllegalStateException("start() needs a root fragment; use loadRootFragment first");
        }
        TransactionDelegate.start(fm(), ((androidx.fragment.app.Fragment) top).getId(), top, toFragment,
                requestCode, launchMode);
    }

    public void pop() {
        TransactionDelegate.pop(fm());
    }

    public ISupportFragment getTopFragment() {
        return TransactionDelegate.top(fm());
    }

    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return TransactionDelegate.find(fm(), fragmentClass);
    }
}
