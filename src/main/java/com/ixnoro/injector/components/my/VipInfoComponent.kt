/*
 * Activity-scoped Dagger component that injects two VIP activities from VipInfoModule plus
 * ApplicationComponent's exposed bindings.
 */
package com.ixnoro.injector.components.my

import com.ixnoro.injector.PerActivity
import com.ixnoro.injector.components.ApplicationComponent
import com.ixnoro.injector.modules.my.VipInfoModule
import com.ixnoro.module.my.vip.VipInfoActivity
import com.ixnoro.module.my.vip.VipInfoCommityActivity

import dagger.Component

@PerActivity
@Component(
    dependencies = arrayOf(ApplicationComponent::class),
    modules = arrayOf(VipInfoModule::class)
)
interface VipInfoComponent {
    /**
     * Dagger tells these inject overloads apart by parameter type, so both activities share one
     * component definition.
     */
    fun inject(activity: VipInfoActivity)
    fun inject(activity: VipInfoCommityActivity)
}
