/*
 * Declares a per-activity injection graph that depends on ApplicationComponent and installs
 * ActivityModule. It exposes the Activity to graphs that depend on it.
 */
package com.ixnoro.injector.components;

import android.app.Activity;

import com.ixnoro.injector.PerActivity;
import com.ixnoro.injector.modules.ActivityModule;

import dagger.Component;

@PerActivity
@Component(dependencies = {ApplicationComponent.class},
        modules = {ActivityModule.class})
public interface ActivityComponent {
    //Exposed to sub-graphs.
    Activity getActivity();
}
