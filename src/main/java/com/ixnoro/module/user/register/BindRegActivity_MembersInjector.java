/*
 * Dagger members injector for BindRegActivity that sets the presenter the activity inherits from
 * its base class.
 */
package com.ixnoro.module.user.register;

import com.ixnoro.module.base.BaseActivity_MembersInjector;
import com.ixnoro.presenter.user.IRegisterPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BindRegActivity_MembersInjector implements MembersInjector<BindRegActivity> {
    private final Provider<IRegisterPresenter> mPresenterProvider;

    public BindRegActivity_MembersInjector(Provider<IRegisterPresenter> mPresenterProvider) {
        this.mPresenterProvider = mPresenterProvider;
    }

    public static MembersInjector<BindRegActivity> create(Provider<IRegisterPresenter> mPresenterProvider) {
        return new BindRegActivity_MembersInjector(mPresenterProvider);
    }

    @Override
    public void injectMembers(BindRegActivity instance) {
        // A presenter is requested from the provider on every call; whether instances are shared
        // depends on how that provider is scoped.
        BaseActivity_MembersInjector.injectMPresenter(instance, this.mPresenterProvider.get());
    }
}
