/*
 * Alias with no instances of its own: getInstance returns the AppManager singleton.
 */
package com.ixnoro;

/**
 * The activity stack under its newer name: one stack, kept by {@link AppManager}.
 */
public class ActivityStackManager {
    private ActivityStackManager() {
    }

    public static AppManager getInstance() {
        return AppManager.getInstance();
    }
}
