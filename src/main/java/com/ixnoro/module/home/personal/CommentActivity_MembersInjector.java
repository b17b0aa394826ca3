/*
 * Injects a CommentActivity with an IBasePresenter and a GroupCommentAdapter, stored in the field
 * adpater. Both providers are held from construction, and injectMembers draws one instance of
 * each, presenter first.
 */
package com.ixnoro.module.home.personal;

import com.framwork.base.IBasePresenter;
import com.ixnoro.adapter.home.group.GroupCommentAdapter;
import com.ixnoro.module.base.BaseActivity_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CommentActivity_MembersInjector implements MembersInjector<CommentActivity> {
  private final Provider<IBasePresenter> mPresenterProvider;

  private final Provider<GroupCommentAdapter> adpaterProvider;

  public CommentActivity_MembersInjector(Provider<IBasePresenter> mPresenterProvider,
      Provider<GroupCommentAdapter> adpaterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.adpaterProvider = adpaterProvider;
  }

  public static MembersInjector<CommentActivity> create(
      Provider<IBasePresenter> mPresenterProvider,
      Provider<GroupCommentAdapter> adpaterProvider) {
    return new CommentActivity_MembersInjector(mPresenterProvider, adpaterProvider);
  }

  @Override
  public void injectMembers(CommentActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
    // The adapter is routed through the static injectAdpater, so code that already holds an
    // adapter can make the same assignment.
    injectAdpater(instance, adpaterProvider.get());
  }

  /**
   * Writes the field directly and does not check for null.
   */
  public static void injectAdpater(CommentActivity instance, GroupCommentAdapter adpater) {
    instance.adpater = adpater;
  }
}
