/*
 * Declares the singleton application graph built from ApplicationModule. Its three provision
 * methods are all that dependent components can obtain from it, and the shown home components use
 * getRxBus to build their presenters.
 */
package com.ixnoro.injector.components;

import android.content.Context;

import com.framwork.rxbus.RxBus;
import com.ixnoro.injector.modules.ApplicationModule;
import com.ixnoro.local.table.DaoSession;

import dagger.Component;

import javax.inject.Singleton;

/**
 * description：全局Component
 */
@Singleton
@Component(modules = {ApplicationModule.class})
public interface ApplicationComponent {
    Context getContext();
    RxBus getRxBus();
    DaoSession getDaoSession();
}
