/*
 * Injects a MyTeachOrderActivity with an IMyTeachOrderPresenter and a MyTeachCourseOrderAdapter.
 * Both providers are stored at construction, and injectMembers draws one instance of each,
 * presenter first, then the adapter through injectAdapter.
 */
package com.ixnoro.module.home.personal;

import com.ixnoro.adapter.home.teach.MyTeachCourseOrderAdapter;
import com.ixnoro.module.base.BaseActivity_MembersInjector;
import com.ixnoro.presenter.home.IMyTeachOrderPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyTeachOrderActivity_MembersInjector implements MembersInjector<MyTeachOrderActivity> {
  private final Provider<IMyTeachOrderPresenter> mPresenterProvider;

  private final Provider<MyTeachCourseOrderAdapter> adapterProvider;

  public MyTeachOrderActivity_MembersInjector(Provider<IMyTeachOrderPresenter> mPresenterProvider,
      Provider<MyTeachCourseOrderAdapter> adapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.adapterProvider = adapterProvider;
  }

  public static MembersInjector<MyTeachOrderActivity> create(
      Provider<IMyTeachOrderPresenter> mPresenterProvider,
      Provider<MyTeachCourseOrderAdapter> adapterProvider) {
    return new MyTeachOrderActivity_MembersInjector(mPresenterProvider, adapterProvider);
  }

  @Override
  public void injectMembers(MyTeachOrderActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
    // Each injection asks the provider again, so repeated injection can swap the adapter instance.
    injectAdapter(instance, adapterProvider.get());
  }

  /**
   * In this activity the adapter field holds a MyTeachCourseOrderAdapter, unlike
   * MyTeachOrderActivity2, where a field of that name holds a MyTeachOrderAdapter.
   */
  public static void injectAdapter(MyTeachOrderActivity instance,
      MyTeachCourseOrderAdapter adapter) {
    instance.adapter = adapter;
  }
}
