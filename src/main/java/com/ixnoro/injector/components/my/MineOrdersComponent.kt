/*
 * One fragment-scoped Dagger component serves the three order-list fragments, injecting each from
 * MineOrdersModule and ApplicationComponent.
 */
package com.ixnoro.injector.components.my

import com.ixnoro.injector.PerFragment
import com.ixnoro.injector.components.ApplicationComponent
import com.ixnoro.injector.modules.my.MineOrdersModule
import com.ixnoro.module.my.orders.AllOrdersFragment
import com.ixnoro.module.my.orders.PayedOrdersFragment
import com.ixnoro.module.my.orders.WaitPayOrdersFragment

import dagger.Component

@PerFragment
@Component(
    dependencies = arrayOf(ApplicationComponent::class),
    modules = arrayOf(MineOrdersModule::class)
)
interface MineOrdersComponent {
    /**
     * Distinct method names keep the three entry points apart. Fragments share scoped objects only
     * when the same component instance injects them.
     */
    fun injectAll(fragment: AllOrdersFragment)
    fun injectWaitPay(fragment: WaitPayOrdersFragment)
    fun injectPayed(fragment: PayedOrdersFragment)
}
