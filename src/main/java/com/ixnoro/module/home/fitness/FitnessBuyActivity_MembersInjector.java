/*
 * Sets the presenter on a FitnessBuyActivity for Dagger: injectMembers takes one IBuyPresenter
 * from the provider and hands it to the base-activity injector, which stores it on the activity.
 */
package com.ixnoro.module.home.fitness;

import com.ixnoro.module.base.BaseActivity_MembersInjector;
import com.ixnoro.presenter.home.IBuyPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FitnessBuyActivity_MembersInjector implements MembersInjector<FitnessBuyActivity> {
    private final Provider<IBuyPresenter> mPresenterProvider;

    public FitnessBuyActivity_MembersInjector(Provider<IBuyPresenter> mPresenterProvider) {
        this.mPresenterProvider = mPresenterProvider;
    }

    public static MembersInjector<FitnessBuyActivity> create(Provider<IBuyPresenter> mPresenterProvider) {
        return new FitnessBuyActivity_MembersInjector(mPresenterProvider);
    }

    @Override
    public void injectMembers(FitnessBuyActivity instance) {
        // Each call asks the provider again, so whether instances are shared depends on the
        // provider's scope.
        BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
    }
}
