/*
 * Declares an activity-scoped Dagger component for InputPhoneActivity, using InputPhoneModule and
 * the ApplicationComponent's exposed bindings.
 */
package com.ixnoro.injector.components.user;

import com.ixnoro.injector.PerActivity;
import com.ixnoro.injector.components.ApplicationComponent;
import com.ixnoro.injector.modules.user.InputPhoneModule;
import com.ixnoro.module.user.pwd.InputPhoneActivity;

import dagger.Component;

@PerActivity
@Component(
  modules = InputPhoneModule.class,
  dependencies = {ApplicationComponent.class}
)
public interface InputPhoneComponent {

    // Fills the activity's injectable members; call it before the activity reads them.
    void inject(InputPhoneActivity inputPhoneActivity);
}
