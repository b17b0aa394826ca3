/*
 * Dagger component shared by two order screens, both served from MyTeachOrderModule plus
 * ApplicationComponent's exposed bindings.
 */
package com.ixnoro.injector.components.home.privateteach

import com.ixnoro.injector.PerActivity
import com.ixnoro.injector.components.ApplicationComponent
import com.ixnoro.injector.modules.home.privateteach.MyTeachOrderModule
import com.ixnoro.module.home.personal.MyTeachOrderActivity
import com.ixnoro.module.home.personal.MyTeachOrderActivity2

import dagger.Component

@PerActivity
@Component(dependencies = [(ApplicationComponent::class)], modules = [(MyTeachOrderModule::class)])
interface MyTeachOrderComponent {
    /**
     * Overloaded with the next method; Dagger picks the member injection by parameter type, so
     * each activity gets its own injection.
     */
    fun inject(activityMy: MyTeachOrderActivity)
    fun inject(activity: MyTeachOrderActivity2)
}
