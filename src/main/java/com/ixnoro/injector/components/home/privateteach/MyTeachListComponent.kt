/*
 * Dagger component that injects MyTeachListActivity from MyTeachListModule and
 * ApplicationComponent's exposed bindings; each built component owns its own @PerActivity-scoped
 * instances, so reuse needs the same component.
 */
package com.ixnoro.injector.components.home.privateteach

import com.ixnoro.injector.PerActivity
import com.ixnoro.injector.components.ApplicationComponent
import com.ixnoro.injector.modules.home.privateteach.MyTeachListModule
import com.ixnoro.module.home.personal.MyTeachListActivity

import dagger.Component

@PerActivity
@Component(dependencies = [(ApplicationComponent::class)], modules = [(MyTeachListModule::class)])
interface MyTeachListComponent {
    fun inject(activity: MyTeachListActivity)
}
