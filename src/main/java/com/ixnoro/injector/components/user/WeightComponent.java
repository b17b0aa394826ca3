/*
 * Declares one activity-scoped Dagger component that serves both weight activities from
 * WeightModule2 and ApplicationComponent.
 */
package com.ixnoro.injector.components.user;

import com.ixnoro.injector.PerActivity;
import com.ixnoro.injector.components.ApplicationComponent;
import com.ixnoro.injector.modules.user.WeightModule2;
import com.ixnoro.module.user.info.Weight2Activity;
import com.ixnoro.module.user.info.WeightActivity;

import dagger.Component;

@PerActivity
@Component(
  modules = WeightModule2.class,
  dependencies = {ApplicationComponent.class}
)
public interface WeightComponent {

    // Overloaded by parameter type, so one component instance can inject either activity.
    void inject(WeightActivity weightActivity);

    // This overload handles Weight2Activity; both activities draw on the same bindings.
    void inject(Weight2Activity weightActivity);
}
