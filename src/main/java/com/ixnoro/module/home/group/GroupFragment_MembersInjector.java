/*
 * Dagger members injector for GroupFragment: it holds one provider for the presenter and one for
 * the adapter, and injectMembers takes an instance from each and writes it straight into the
 * fragment. The presenter goes through BaseFragment_MembersInjector because mPresenter belongs to
 * the base class; the direct assignment to groupAdapter needs that field visible in this package.
 */
package com.ixnoro.module.home.group;

import com.ixnoro.adapter.home.group.GroupAdapter;
import com.ixnoro.module.base.BaseFragment_MembersInjector;
import com.ixnoro.presenter.home.ICourseOperatePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GroupFragment_MembersInjector implements MembersInjector<GroupFragment> {
  private final Provider<ICourseOperatePresenter> mPresenterProvider;

  private final Provider<GroupAdapter> groupAdapterProvider;

  public GroupFragment_MembersInjector(
      Provider<ICourseOperatePresenter> mPresenterProvider,
      Provider<GroupAdapter> groupAdapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.groupAdapterProvider = groupAdapterProvider;
  }

  public static MembersInjector<GroupFragment> create(
      Provider<ICourseOperatePresenter> mPresenterProvider,
      Provider<GroupAdapter> groupAdapterProvider) {
    return new GroupFragment_MembersInjector(mPresenterProvider, groupAdapterProvider);
  }

  @Override
  public void injectMembers(GroupFragment instance) {
    // Presenter first, then adapter; both are set before initInjector returns.
    BaseFragment_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
    injectGroupAdapter(instance, groupAdapterProvider.get());
  }

  public static void injectGroupAdapter(GroupFragment instance, GroupAdapter groupAdapter) {
    instance.groupAdapter = groupAdapter;
  }
}
