/*
 * Activity-scoped Dagger component that injects WXEntryActivity from WXEntryModule and
 * ApplicationComponent. Building it requires the ApplicationComponent instance.
 */
package com.ixnoro.injector.components.user

import com.ixnoro.injector.PerActivity
import com.ixnoro.injector.components.ApplicationComponent
import com.ixnoro.injector.modules.user.WXEntryModule
import com.ixnoro.wxapi.WXEntryActivity

import dagger.Component

@PerActivity
@Component(
    dependencies = arrayOf(ApplicationComponent::class),
    modules = arrayOf(WXEntryModule::class)
)
interface WXEntryComponent {
    fun inject(activity: WXEntryActivity)
}
