/*
 * Injects a MyTeachListActivity with an IBasePresenter and a MyTeachAdapter. The constructor
 * stores both providers, and injectMembers gets one instance from each, setting the presenter
 * first and then, through injectMyTeachAdapter, the myTeachAdapter field.
 */
package com.ixnoro.module.home.personal;

import com.framwork.base.IBasePresenter;
import com.ixnoro.adapter.home.teach.MyTeachAdapter;
import com.ixnoro.module.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyTeachListActivity_MembersInjector implements MembersInjector<MyTeachListActivity> {
  private final Provider<IBasePresenter> mPresenterProvider;

  private final Provider<MyTeachAdapter> myTeachAdapterProvider;

  public MyTeachListActivity_MembersInjector(Provider<IBasePresenter> mPresenterProvider,
      Provider<MyTeachAdapter> myTeachAdapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.myTeachAdapterProvider = myTeachAdapterProvider;
  }

  public static MembersInjector<MyTeachListActivity> create(
      Provider<IBasePresenter> mPresenterProvider,
      Provider<MyTeachAdapter> myTeachAdapterProvider) {
    return new MyTeachListActivity_MembersInjector(mPresenterProvider, myTeachAdapterProvider);
  }

  @Override
  public void injectMembers(MyTeachListActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
    // The get runs at injection time, so the adapter's lifetime follows the provider's scope, not
    // this injector's.
    injectMyTeachAdapter(instance, myTeachAdapterProvider.get());
  }

  /**
   * Assigns myTeachAdapter directly, so it can also be used with an adapter built elsewhere.
   */
  public static void injectMyTeachAdapter(MyTeachListActivity instance,
      MyTeachAdapter myTeachAdapter) {
    instance.myTeachAdapter = myTeachAdapter;
  }
}
