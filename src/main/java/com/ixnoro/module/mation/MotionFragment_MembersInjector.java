/*
 * Supplies MotionFragment with its presenter: each injectMembers call takes a value from the
 * provider and hands it to the base fragment injector, which sets mPresenter. create is a static
 * factory that does the same as the constructor.
 */
package com.ixnoro.module.mation;

import com.ixnoro.module.base.BaseFragment_MembersInjector;
import com.ixnoro.presenter.motion.IMotionPagePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MotionFragment_MembersInjector implements MembersInjector<MotionFragment> {
  private final Provider<IMotionPagePresenter> mPresenterProvider;

  public MotionFragment_MembersInjector(Provider<IMotionPagePresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<MotionFragment> create(
      Provider<IMotionPagePresenter> mPresenterProvider) {
    return new MotionFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(MotionFragment instance) {
    BaseFragment_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
