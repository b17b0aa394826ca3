package com.ixnoro.injector.components.home

import com.ixnoro.injector.PerActivity
import com.ixnoro.injector.components.ApplicationComponent
import com.ixnoro.injector.modules.home.CommentModule
import com.ixnoro.module.home.mycourse.ExpressCommentActivity
import com.ixnoro.module.home.mycourse.ExpressCourseCommentActivity
import com.ixnoro.module.my.FeedBackActivity

import dagger.Component

@PerActivity
@Component(dependencies = [(ApplicationComponent::class)], modules = [(CommentModule::class)])
interface CommentComponent {
    fun inject(target: ExpressCommentActivity)
    fun inject(target: ExpressCourseCommentActivity)
    fun injectFeedBack(target: FeedBackActivity)
}
