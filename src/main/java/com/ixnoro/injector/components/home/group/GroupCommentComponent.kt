package com.ixnoro.injector.components.home.group

import com.ixnoro.injector.PerActivity
import com.ixnoro.injector.components.ApplicationComponent
import com.ixnoro.injector.modules.home.group.GroupCommentModule
import com.ixnoro.module.home.personal.CommentActivity

import dagger.Component

@PerActivity
@Component(dependencies = [(ApplicationComponent::class)], modules = [(GroupCommentModule::class)])
interface GroupCommentComponent {
    fun inject(target: CommentActivity)
}
