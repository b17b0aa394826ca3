/*
 * Fills a MiniDetailActivity's presenter and comment adapter from two providers when injectMembers
 * runs. The presenter goes through the base activity's static setter, and the adapter goes through
 * injectAdapter, which other code can also call to set the field without a provider.
 */
package com.ixnoro.module.home.mini;

import com.ixnoro.adapter.home.group.GroupCommentAdapter;
import com.ixnoro.module.base.BaseActivity_MembersInjector;
import com.ixnoro.presenter.home.IGroupDetailPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MiniDetailActivity_MembersInjector implements MembersInjector<MiniDetailActivity> {
  private final Provider<IGroupDetailPresenter> mPresenterProvider;

  private final Provider<GroupCommentAdapter> adapterProvider;

  public MiniDetailActivity_MembersInjector(Provider<IGroupDetailPresenter> mPresenterProvider,
      Provider<GroupCommentAdapter> adapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.adapterProvider = adapterProvider;
  }

  public static MembersInjector<MiniDetailActivity> create(
      Provider<IGroupDetailPresenter> mPresenterProvider,
      Provider<GroupCommentAdapter> adapterProvider) {
    return new MiniDetailActivity_MembersInjector(mPresenterProvider, adapterProvider);
  }

  @Override
  public void injectMembers(MiniDetailActivity instance) {
    // The presenter is set before the adapter, and each get happens at injection time, not at
    // construction.
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
    injectAdapter(instance, adapterProvider.get());
  }

  /**
   * Assigns the field directly, so the activity's adapter field must be visible to this package.
   */
  public static void injectAdapter(MiniDetailActivity instance, GroupCommentAdapter adapter) {
    instance.adapter = adapter;
  }
}
