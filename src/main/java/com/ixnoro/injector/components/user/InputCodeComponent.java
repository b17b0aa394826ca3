/*
 * Declares an activity-scoped Dagger component for InputCodeActivity, using InputCodeModule and
 * the ApplicationComponent's exposed bindings.
 */
package com.ixnoro.injector.components.user;

import com.ixnoro.injector.PerActivity;
import com.ixnoro.injector.components.ApplicationComponent;
import com.ixnoro.injector.modules.user.InputCodeModule;
import com.ixnoro.module.user.pwd.InputCodeActivity;

import dagger.Component;

@PerActivity
@Component(
  modules = InputCodeModule.class,
  dependencies = {ApplicationComponent.class}
)
public interface InputCodeComponent {

    // Fills the activity's injectable members; call it before the activity reads them.
    void inject(InputCodeActivity inputCodeActivity);
}
