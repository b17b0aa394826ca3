/*
 * Eagerly created singleton that keeps activities in creation order in a list, with the last
 * element as the top. Adding, finishing one activity, finishing all of them and finishing all but
 * one class each work on that single list.
 */
package com.ixnoro;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity栈管理：应用的生命周期回调负责入栈/出栈，栈顶为最近创建且未销毁的Activity
 */
public class AppManager {
    private static final AppManager sInstance = new AppManager();

    /**
     * Adding the same activity twice leaves two entries, and remove drops only the first one.
     */
    private final List<Activity> mActivityStack = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return sInstance;
    }

    public void addActivity(Activity activity) {
        mActivityStack.add(activity);
    }

    /**
     * 移出栈并结束该Activity（已在结束中的不再调用finish）
     */
    public void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        mActivityStack.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * 栈顶Activity，栈空时为null
     */
    public Activity getTopActivity() {
        if (mActivityStack.isEmpty()) {
            return null;
        }
        return mActivityStack.get(mActivityStack.size() - 1);
    }

    public void finishAllActivity() {
        // finish only requests closing, and clear then empties the list whether or not the
        // activities are destroyed yet.
        for (Activity activity : new ArrayList<>(mActivityStack)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        mActivityStack.clear();
    }

    /**
     * 结束除指定类以外的所有Activity
     */
    public void finishOtherAllActivity(Class<?> cls) {
        // The loop walks a copy because finishActivity removes each entry from the live list while
        // the loop runs.
        for (Activity activity : new ArrayList<>(mActivityStack)) {
            // The match is on the exact class, so subclasses of cls are finished too.
            if (!activity.getClass().equals(cls)) {
                finishActivity(activity);
            }
        }
    }
}
