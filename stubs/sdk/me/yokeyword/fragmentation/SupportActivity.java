// Stand-in for Fragmentation (me.yokeyword:fragmentationx): AppCompatActivity that hosts a support-fragment stack.
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity implements ISupportActivity {
    /**
     * The library's SupportActivity also forwards onCreate, onPostCreate, onDestroy and
     * dispatchTouchEvent to its delegate, for animations and for blocking touches during
     * transitions. This stub forwards none of them, only back presses and the stack calls below.
     */
    private final SupportActivityDelegate mDelegate = new SupportActivityDelegate(this);

    @Override
    public SupportActivityDelegate getSupportDelegate() {
        return mDelegate;
    }

    @Override
    public void onBackPressed() {
        mDelegate.onBackPressed();
    }

    @Override
    public void onBackPressedSupport() {
        mDelegate.onBackPressedSupport();
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        mDelegate.loadRootFragment(containerId, toFragment);
    }

    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        mDelegate.loadMultipleRootFragment(containerId, showPosition, toFragments);
    }

    public void showHideFragment(ISupportFragment showFragment) {
        mDelegate.showHideFragment(showFragment, null);
    }

    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        mDelegate.showHideFragment(showFragment, hideFragment);
    }

    public void start(ISupportFragment toFragment) {
        mDelegate.start(toFragment, ISupportFragment.STANDARD);
    }

    public void start(ISupportFragment toFragment, int launchMode) {
        mDelegate.start(toFragment, launchMode);
    }

    public void startForResult(ISupportFragment toFragment, int requestCode) {
        mDelegate.startForResult(toFragment, requestCode);
    }

    public void pop() {
        mDelegate.pop();
    }

    public ISupportFragment getTopFragment() {
        return mDelegate.getTopFragment();
    }

    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return mDelegate.findFragment(fragmentClass);
    }
}
