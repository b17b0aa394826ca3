// Stand-in for Fragmentation (me.yokeyword:fragmentationx): the fragment transactions behind load/show/start/pop.
package me.yokeyword.fragmentation;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

final class TransactionDelegate {
    static final String ARG_RESULT_RECORD = "fragmentation_arg_result_record";
    static final String KEY_REQUEST_CODE = "request_code";
    static final String KEY_RESULT_CODE = "result_code";
    static final String KEY_RESULT_BUNDLE = "result_bundle";
    static final String KEY_FROM_TAG = "from_tag";

    private TransactionDelegate() {
    }

    static String tag(Object fragment) {
        return fragment.getClass().getName();
    }

    static void loadRoot(FragmentManager fm, int containerId, ISupportFragment to) {
        Fragment f = (Fragment) to;
        fm.beginTransaction().add(containerId, f, tag(f)).commitAllowingStateLoss();
    }

    static void loadMultipleRoot(FragmentManager fm, int containerId, int showPosition, ISupportFragment... tos) {
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < tos.length; i++) {
            Fragment f = (Fragment) tos[i];
            ft.add(containerId, f, tag(f));
            if (i != showPosition) {
                ft.hide(f);
            }
        }
        ft.commitAllowingStateLoss();
    }

    /** Shows {@code show}; hides {@code hide}, or, when null, every other fragment in the same container. */
    static void showHide(FragmentManager fm, ISupportFragment show, ISupportFragment hide) {
        Fragment showF = (Fragment) show;
        FragmentTransaction ft = fm.beginTransaction().show(showF);
        if (hide != null) {
            if (hide != show) {
                ft.hide((Fragment) hide);
            }
        } else {
            for (Fragment f : fm.getFragments()) {
                // Only fragments in the same container as showF are hidden here. The library's
                // showHideFragment with a null hide hides every other shown fragment in the
                // manager.
                if (f != showF && f.getId() == showF.getId() && !f.isHidden()) {
                    ft.hide(f);
                }
            }
        }
        ft.commitAllowingStateLoss();
    }

    static <T extends ISupportFragment> T find(FragmentManager fm, Class<T> cls) {
        Fragment byTag = fm.findFragmentByTag(cls.getName());
        if (cls.isInstance(byTag)) {
            return cls.cast(byTag);
        }
        List<Fragment> list = fm.getFragments();
        for (int i = list.size() - 1; i >= 0; i--) {
            Fragment f = list.get(i);
            if (f.getClass() == cls) {
                return cls.cast(f);
            }
        }
        return null;
    }

    /** The last added support fragment that is not hidden (or, failing that, the last one at all). */
    static ISupportFragment top(FragmentManager fm) {
        List<Fragment> list = fm.getFragments();
        ISupportFragment last = null;
        for (int i = list.size() - 1; i >= 0; i--) {
            Fragment f = list.get(i);
            if (f instanceof ISupportFragment) {
                if (!f.isHidden()) {
                    return (ISupportFragment) f;
                }
                if (last == null) {
                    last = (ISupportFragment) f;
                }
            }
        }
        return last;
    }

    static void start(FragmentManager fm, int containerId, ISupportFragment from, ISupportFragment to,
                      int requestCode, int launchMode) {
        if (launchMode == ISupportFragment.SINGLETASK || launchMode == ISupportFragment.SINGLETOP) {
            ISupportFragment existing = find(fm, to.getClass());
            if (existing != null && (launchMode == ISupportFragment.SINGLETASK || existing == top(fm))) {
                popTo(fm, (Fragment) existing);
                Bundle args = ((Fragment) to).getArguments();
                existing.onNewBundle(args);
                return;
            }
        }
        Fragment toF = (Fragment) to;
        if (requestCode >= 0 && from != null) {
            Bundle args = toF.getArguments();
            if (args == null) {
                args = new Bundle();
                toF.setArguments(args);
            }
            Bundle record = new Bundle();
            record.putInt(KEY_REQUEST_CODE, requestCode);
            record.putInt(KEY_RESULT_CODE, ISupportFragment.RESULT_CANCELED);
            record.putString(KEY_FROM_TAG, ((Fragment) from).getTag());
            args.putBundle(ARG_RESULT_RECORD, record);
        }
        String tag = tag(toF);
        // No custom animations are set on the transaction. The library animates start and pop with
        // the fragment's FragmentAnimator, which is vertical by default.
        FragmentTransaction ft = fm.beginTransaction().add(containerId, toF, tag);
        if (from != null) {
            ft.hide((Fragment) from);
        }
        ft.addToBackStack(tag).commitAllowingStateLoss();
    }

    /** Pops every back stack entry above {@code target}. */
    static void popTo(FragmentManager fm, Fragment target) {
        if (fm.isStateSaved()) {
            return;
        }
        fm.executePendingTransactions();
        int count = fm.getBackStackEntryCount();
        for (int i = count - 1; i >= 0; i--) {
            FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(i);
            if (target.getTag() != null && target.getTag().equals(entry.getName())) {
                if (i + 1 < count) {
                    fm.popBackStack(fm.getBackStackEntryAt(i + 1).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                return;
            }
        }
        // target is a root fragment (not on the back stack): pop everything.
        if (count > 0) {
            fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    static void pop(FragmentManager fm) {
        if (!fm.isStateSaved() && fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        }
    }

    /** Offers back to the visible top fragment, its visible children first. */
    static boolean dispatchBackPressed(FragmentManager fm) {
        List<Fragment> list = fm.getFragments();
        for (int i = list.size() - 1; i >= 0; i--) {
            Fragment f = list.get(i);
            if (f instanceof ISupportFragment && f.isAdded() && !f.isHidden() && f.getUserVisibleHint()) {
                if (dispatchBackPressed(f.getChildFragmentManager())) {
                    return true;
                }
                return ((ISupportFragment) f).onBackPressedSupport();
            }
        }
        return false;
    }
}
