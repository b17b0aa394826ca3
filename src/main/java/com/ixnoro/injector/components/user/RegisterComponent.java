/*
 * Declares an activity-scoped Dagger component for RegisterActivity, using RegisterModule and the
 * ApplicationComponent's exposed bindings.
 */
package com.ixnoro.injector.components.user;

import com.ixnoro.injector.PerActivity;
import com.ixnoro.injector.components.ApplicationComponent;
import com.ixnoro.injector.modules.user.RegisterModule;
import com.ixnoro.module.user.register.RegisterActivity;

import dagger.Component;

@PerActivity
@Component(
  modules = RegisterModule.class,
  dependencies = {ApplicationComponent.class}
)
public interface RegisterComponent {

    // Fills the activity's injectable members; call it before the activity reads them.
    void inject(RegisterActivity registerActivity);
}
