/*
 * Fills in a MyFitnessOrderActivity's dependencies for Dagger: the presenter goes through the
 * base-activity injector and the order adapter is written straight to the activity's adapter
 * field. Both come from providers passed in at construction, and injectMembers sets them in that
 * order each time it runs.
 */
package com.ixnoro.module.home.fitness;

import com.ixnoro.adapter.home.teach.MyTeachCourseOrderAdapter;
import com.ixnoro.module.base.BaseActivity_MembersInjector;
import com.ixnoro.presenter.home.IMyTeachOrderPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyFitnessOrderActivity_MembersInjector implements MembersInjector<MyFitnessOrderActivity> {
    private final Provider<IMyTeachOrderPresenter> mPresenterProvider;
    private final Provider<MyTeachCourseOrderAdapter> adapterProvider;

    public MyFitnessOrderActivity_MembersInjector(Provider<IMyTeachOrderPresenter> mPresenterProvider, Provider<MyTeachCourseOrderAdapter> adapterProvider) {
        this.mPresenterProvider = mPresenterProvider;
        this.adapterProvider = adapterProvider;
    }

    public static MembersInjector<MyFitnessOrderActivity> create(Provider<IMyTeachOrderPresenter> mPresenterProvider, Provider<MyTeachCourseOrderAdapter> adapterProvider) {
        return new MyFitnessOrderActivity_MembersInjector(mPresenterProvider, adapterProvider);
    }

    @Override
    public void injectMembers(MyFitnessOrderActivity instance) {
        BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
        injectAdapter(instance, adapterProvider.get());
    }

    /**
     * Static so other injection code can set the adapter without building this injector; it needs
     * the activity's adapter field to stay visible from this package.
     */
    public static void injectAdapter(MyFitnessOrderActivity instance, MyTeachCourseOrderAdapter adapter) {
        instance.adapter = adapter;
    }
}
