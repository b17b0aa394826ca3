/*
 * Supplies a GroupDetailActivity with its presenter and comment adapter for Dagger. injectMembers
 * pulls one value from each provider, passes the presenter to the base-activity injector and then
 * writes the adapter through injectAdapter, so the presenter is always set first.
 */
package com.ixnoro.module.home.group;

import com.ixnoro.adapter.home.group.GroupCommentAdapter;
import com.ixnoro.module.base.BaseActivity_MembersInjector;
import com.ixnoro.presenter.home.IGroupDetailPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GroupDetailActivity_MembersInjector implements MembersInjector<GroupDetailActivity> {
    private final Provider<IGroupDetailPresenter> mPresenterProvider;
    private final Provider<GroupCommentAdapter> adapterProvider;

    public GroupDetailActivity_MembersInjector(Provider<IGroupDetailPresenter> mPresenterProvider, Provider<GroupCommentAdapter> adapterProvider) {
        this.mPresenterProvider = mPresenterProvider;
        this.adapterProvider = adapterProvider;
    }

    public static MembersInjector<GroupDetailActivity> create(Provider<IGroupDetailPresenter> mPresenterProvider, Provider<GroupCommentAdapter> adapterProvider) {
        return new GroupDetailActivity_MembersInjector(mPresenterProvider, adapterProvider);
    }

    @Override
    public void injectMembers(GroupDetailActivity instance) {
        // Each call asks the providers again; whether the activity gets shared or new objects
        // depends on how they are scoped.
        BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
        injectAdapter(instance, adapterProvider.get());
    }

    /**
     * Public and static so other injection code can set only the adapter; it writes the activity's
     * adapter field directly, so that field must stay reachable from this package.
     */
    public static void injectAdapter(GroupDetailActivity instance, GroupCommentAdapter adapter) {
        instance.adapter = adapter;
    }
}
