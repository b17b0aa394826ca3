/*
 * Fills a VideoCourseActivity from two Dagger providers: injectMembers passes an
 * IVideoCoursePresenter to the base activity's injection helper, then writes a VideoCourseAdapter
 * into the activity's adapter field through injectAdapter.
 */
package com.ixnoro.module.home.video;

import com.ixnoro.adapter.home.video.VideoCourseAdapter;
import com.ixnoro.module.base.BaseActivity_MembersInjector;
import com.ixnoro.presenter.home.IVideoCoursePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VideoCourseActivity_MembersInjector implements MembersInjector<VideoCourseActivity> {
  private final Provider<IVideoCoursePresenter> mPresenterProvider;

  /**
   * Supplies the adapter that injectAdapter sets.
   */
  private final Provider<VideoCourseAdapter> adapterProvider;

  public VideoCourseActivity_MembersInjector(Provider<IVideoCoursePresenter> mPresenterProvider, Provider<VideoCourseAdapter> adapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.adapterProvider = adapterProvider;
  }

  public static MembersInjector<VideoCourseActivity> create(Provider<IVideoCoursePresenter> mPresenterProvider, Provider<VideoCourseAdapter> adapterProvider) {
    return new VideoCourseActivity_MembersInjector(mPresenterProvider, adapterProvider);
  }

  @Override
  public void injectMembers(VideoCourseActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
    // The adapter is set after the presenter, with one provider call each per injection.
    injectAdapter(instance, adapterProvider.get());
  }

  public static void injectAdapter(VideoCourseActivity instance, VideoCourseAdapter adapter) {
    // Static, so it works on any instance without an injector; the direct write means adapter is
    // not private.
    instance.adapter = adapter;
  }
}
