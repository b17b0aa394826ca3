/*
 * Fragment-scoped Dagger component that injects MemberCenterFragment from MemberCenterModule and
 * ApplicationComponent's exposed bindings. Each built instance keeps its own @PerFragment objects.
 */
package com.ixnoro.injector.components.my

import com.ixnoro.injector.PerFragment
import com.ixnoro.injector.components.ApplicationComponent
import com.ixnoro.injector.modules.my.MemberCenterModule
import com.ixnoro.module.my.vip.MemberCenterFragment

import dagger.Component

@PerFragment
@Component(
    dependencies = arrayOf(ApplicationComponent::class),
    modules = arrayOf(MemberCenterModule::class)
)
interface MemberCenterComponent {
    fun inject(fragment: MemberCenterFragment)
}
