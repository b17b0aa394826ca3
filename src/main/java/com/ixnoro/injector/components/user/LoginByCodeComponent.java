/*
 * Declares an activity-scoped Dagger component for LoginByCodeActivity, drawing on
 * LoginByCodeModule and the bindings ApplicationComponent exposes.
 */
package com.ixnoro.injector.components.user;

import com.ixnoro.injector.PerActivity;
import com.ixnoro.injector.components.ApplicationComponent;
import com.ixnoro.injector.modules.user.LoginByCodeModule;
import com.ixnoro.module.user.login.LoginByCodeActivity;

import dagger.Component;

@PerActivity
@Component(
  modules = LoginByCodeModule.class,
  dependencies = {ApplicationComponent.class}
)
public interface LoginByCodeComponent {

    // Populates the activity's injectable members; it must run before those members are used.
    void inject(LoginByCodeActivity loginByCodeActivity);
}
