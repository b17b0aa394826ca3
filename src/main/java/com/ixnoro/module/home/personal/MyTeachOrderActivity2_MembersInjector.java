/*
 * Injects a MyTeachOrderActivity2 with an IMyTeachOrderPresenter and two adapters: a
 * MyTeachOrderAdapter into adapter and a MyTeachCourseOrderAdapter into myTeachCourseOrderAdapter.
 * The constructor keeps three providers, and injectMembers gets one instance from each in a fixed
 * order: presenter, order adapter, course-order adapter.
 */
package com.ixnoro.module.home.personal;

import com.ixnoro.adapter.home.teach.MyTeachCourseOrderAdapter;
import com.ixnoro.adapter.home.teach.MyTeachOrderAdapter;
import com.ixnoro.module.base.BaseActivity_MembersInjector;
import com.ixnoro.presenter.home.IMyTeachOrderPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyTeachOrderActivity2_MembersInjector implements MembersInjector<MyTeachOrderActivity2> {
  private final Provider<IMyTeachOrderPresenter> mPresenterProvider;

  private final Provider<MyTeachOrderAdapter> adapterProvider;

  private final Provider<MyTeachCourseOrderAdapter> myTeachCourseOrderAdapterProvider;

  /**
   * The three provider parameters must come in the order presenter, order adapter, course-order
   * adapter, matching create.
   */
  public MyTeachOrderActivity2_MembersInjector(
      Provider<IMyTeachOrderPresenter> mPresenterProvider,
      Provider<MyTeachOrderAdapter> adapterProvider,
      Provider<MyTeachCourseOrderAdapter> myTeachCourseOrderAdapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.adapterProvider = adapterProvider;
    this.myTeachCourseOrderAdapterProvider = myTeachCourseOrderAdapterProvider;
  }

  public static MembersInjector<MyTeachOrderActivity2> create(
      Provider<IMyTeachOrderPresenter> mPresenterProvider,
      Provider<MyTeachOrderAdapter> adapterProvider,
      Provider<MyTeachCourseOrderAdapter> myTeachCourseOrderAdapterProvider) {
    return new MyTeachOrderActivity2_MembersInjector(mPresenterProvider, adapterProvider, myTeachCourseOrderAdapterProvider);
  }

  @Override
  public void injectMembers(MyTeachOrderActivity2 instance) {
    // The presenter is set first, through the shared base-activity setter.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
    injectAdapter(instance, adapterProvider.get());
    injectMyTeachCourseOrderAdapter(instance, myTeachCourseOrderAdapterProvider.get());
  }

  /**
   * Here the field named adapter holds a MyTeachOrderAdapter, not the course-order type.
   */
  public static void injectAdapter(MyTeachOrderActivity2 instance, MyTeachOrderAdapter adapter) {
    instance.adapter = adapter;
  }

  /**
   * Sets the second adapter field on its own, so the two adapters can be supplied independently.
   */
  public static void injectMyTeachCourseOrderAdapter(MyTeachOrderActivity2 instance,
      MyTeachCourseOrderAdapter myTeachCourseOrderAdapter) {
    instance.myTeachCourseOrderAdapter = myTeachCourseOrderAdapter;
  }
}
