/*
 * Declares an activity-scoped Dagger component for ResetPwdActivity, using RegisterModule's
 * counterpart ResetPwdModule and ApplicationComponent bindings.
 */
package com.ixnoro.injector.components.user;

import com.ixnoro.injector.PerActivity;
import com.ixnoro.injector.components.ApplicationComponent;
import com.ixnoro.injector.modules.user.ResetPwdModule;
import com.ixnoro.module.user.pwd.ResetPwdActivity;

import dagger.Component;

@PerActivity
@Component(
  modules = ResetPwdModule.class,
  dependencies = {ApplicationComponent.class}
)
public interface ResetPwdComponent {

    // Fills the activity's injectable members; call it before the activity reads them.
    void inject(ResetPwdActivity resetPwdActivity);
}
