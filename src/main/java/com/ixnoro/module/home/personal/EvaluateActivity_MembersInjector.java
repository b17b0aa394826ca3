/*
 * Injects an EvaluateActivity with an IBasePresenter and an EvaluateAdapter. The two providers are
 * kept from construction, and each injectMembers call asks each of them for one instance, setting
 * the presenter through the base setter and then the adpater field.
 */
package com.ixnoro.module.home.personal;

import com.framwork.base.IBasePresenter;
import com.ixnoro.adapter.home.teach.EvaluateAdapter;
import com.ixnoro.module.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EvaluateActivity_MembersInjector implements MembersInjector<EvaluateActivity> {
  private final Provider<IBasePresenter> mPresenterProvider;

  private final Provider<EvaluateAdapter> adpaterProvider;

  public EvaluateActivity_MembersInjector(Provider<IBasePresenter> mPresenterProvider,
      Provider<EvaluateAdapter> adpaterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.adpaterProvider = adpaterProvider;
  }

  public static MembersInjector<EvaluateActivity> create(
      Provider<IBasePresenter> mPresenterProvider,
      Provider<EvaluateAdapter> adpaterProvider) {
    return new EvaluateActivity_MembersInjector(mPresenterProvider, adpaterProvider);
  }

  @Override
  public void injectMembers(EvaluateActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
    // The adapter comes from a fresh get, so reuse across activities depends on the provider.
    injectAdpater(instance, adpaterProvider.get());
  }

  /**
   * A plain field assignment that can also be called on its own with an adapter already built.
   */
  public static void injectAdpater(EvaluateActivity instance, EvaluateAdapter adpater) {
    instance.adpater = adpater;
  }
}
