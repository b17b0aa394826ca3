package com.ixnoro.injector.modules;

import android.content.Context;

import com.framwork.rxbus.RxBus;
import com.ixnoro.RunApplication;
import com.ixnoro.local.table.DaoSession;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * description：全局Module，提供应用级的 Context、RxBus 和数据库会话
 */
@Module
public class ApplicationModule {

    private final RunApplication mApplication;
    private final RxBus mRxBus;
    private final DaoSession mDaoSession;

    public ApplicationModule(RunApplication application, RxBus rxBus, DaoSession daoSession) {
        mApplication = application;
        mRxBus = rxBus;
        mDaoSession = daoSession;
    }

    @Provides
    @Singleton
    Context provideApplicationContext() {
        return mApplication.getApplicationContext();
    }

    @Provides
    @Singleton
    RxBus provideRxBus() {
        return mRxBus;
    }

    @Provides
    @Singleton
    DaoSession provideDaoSession() {
        return mDaoSession;
    }
}
