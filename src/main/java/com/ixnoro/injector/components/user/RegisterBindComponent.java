/*
 * Declares an activity-scoped Dagger component for BindRegActivity, using RegisterBindModule and
 * the ApplicationComponent's exposed bindings.
 */
package com.ixnoro.injector.components.user;

import com.ixnoro.injector.PerActivity;
import com.ixnoro.injector.components.ApplicationComponent;
import com.ixnoro.injector.modules.user.RegisterBindModule;
import com.ixnoro.module.user.register.BindRegActivity;

import dagger.Component;

@PerActivity
@Component(
  modules = RegisterBindModule.class,
  dependencies = {ApplicationComponent.class}
)
public interface RegisterBindComponent {

    // Fills the activity's injectable members; call it before the activity reads them.
    void inject(BindRegActivity bindRegActivity);
}
