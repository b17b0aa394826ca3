/*
 * Fills a SmallGroupActivity from two Dagger providers: injectMembers passes a presenter typed
 * only as the general IBasePresenter to the base activity's injection helper, then writes a
 * SmallGroupAdapter into the activity's smallGroupAdapter field.
 */
package com.ixnoro.module.home.small;

import com.framwork.base.IBasePresenter;
import com.ixnoro.adapter.home.small.SmallGroupAdapter;
import com.ixnoro.module.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SmallGroupActivity_MembersInjector implements MembersInjector<SmallGroupActivity> {
  /**
   * Typed as IBasePresenter rather than a screen-specific presenter interface, unlike the other
   * injectors here.
   */
  private final Provider<IBasePresenter> mPresenterProvider;

  private final Provider<SmallGroupAdapter> smallGroupAdapterProvider;

  public SmallGroupActivity_MembersInjector(Provider<IBasePresenter> mPresenterProvider, Provider<SmallGroupAdapter> smallGroupAdapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.smallGroupAdapterProvider = smallGroupAdapterProvider;
  }

  public static MembersInjector<SmallGroupActivity> create(Provider<IBasePresenter> mPresenterProvider, Provider<SmallGroupAdapter> smallGroupAdapterProvider) {
    return new SmallGroupActivity_MembersInjector(mPresenterProvider, smallGroupAdapterProvider);
  }

  @Override
  public void injectMembers(SmallGroupActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
    // The presenter is set first, then the adapter; each provider is queried once per call.
    injectSmallGroupAdapter(instance, smallGroupAdapterProvider.get());
  }

  public static void injectSmallGroupAdapter(SmallGroupActivity instance,
      SmallGroupAdapter smallGroupAdapter) {
    // This is a direct write, so smallGroupAdapter is not private in SmallGroupActivity.
    instance.smallGroupAdapter = smallGroupAdapter;
  }
}
