/*
 * Declares an activity-scoped Dagger component for LoginActivity, built from LoginModule plus
 * ApplicationComponent.
 */
package com.ixnoro.injector.components.user;

import com.ixnoro.injector.PerActivity;
import com.ixnoro.injector.components.ApplicationComponent;
import com.ixnoro.injector.modules.user.LoginModule;
import com.ixnoro.module.LoginActivity;

import dagger.Component;

@PerActivity
@Component(
  modules = LoginModule.class,
  dependencies = {ApplicationComponent.class}
)
public interface LoginComponent {

    // Populates the activity's injectable members; it must run before they are used.
    void inject(LoginActivity loginActivity);
}
