package com.ixnoro.injector.modules;

import android.app.Activity;

import com.ixnoro.injector.PerActivity;

import dagger.Module;
import dagger.Provides;

/**
 * description：页面级Module，向 ActivityComponent 提供当前 Activity
 */
@Module
public class ActivityModule {

    private final Activity mActivity;

    public ActivityModule(Activity activity) {
        mActivity = activity;
    }

    @Provides
    @PerActivity
    Activity provideActivity() {
        return mActivity;
    }
}
