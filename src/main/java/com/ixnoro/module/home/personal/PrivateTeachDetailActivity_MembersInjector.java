/*
 * Fills a PrivateTeachDetailActivity's injectable members from two Dagger providers: injectMembers
 * pulls one presenter and one adapter, passes the presenter to the base activity's injection
 * helper and stores the adapter straight in the activity's adapter field.
 */
package com.ixnoro.module.home.personal;

import com.ixnoro.adapter.home.teach.PrivateTeachDetailAdapter;
import com.ixnoro.module.base.BaseActivity_MembersInjector;
import com.ixnoro.presenter.home.IPrivateTeachDetailPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PrivateTeachDetailActivity_MembersInjector implements MembersInjector<PrivateTeachDetailActivity> {
  /**
   * Supplies the presenter that goes to the base activity through BaseActivity_MembersInjector.
   */
  private final Provider<IPrivateTeachDetailPresenter> mPresenterProvider;

  private final Provider<PrivateTeachDetailAdapter> adapterProvider;

  public PrivateTeachDetailActivity_MembersInjector(Provider<IPrivateTeachDetailPresenter> mPresenterProvider, Provider<PrivateTeachDetailAdapter> adapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.adapterProvider = adapterProvider;
  }

  public static MembersInjector<PrivateTeachDetailActivity> create(Provider<IPrivateTeachDetailPresenter> mPresenterProvider, Provider<PrivateTeachDetailAdapter> adapterProvider) {
    return new PrivateTeachDetailActivity_MembersInjector(mPresenterProvider, adapterProvider);
  }

  @Override
  public void injectMembers(PrivateTeachDetailActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
    // The presenter is set first, then the adapter; each provider is asked for a value once per
    // injectMembers call.
    injectAdapter(instance, adapterProvider.get());
  }

  public static void injectAdapter(PrivateTeachDetailActivity instance,
      PrivateTeachDetailAdapter adapter) {
    // This is a direct field write, so the activity's adapter field cannot be private.
    instance.adapter = adapter;
  }
}
