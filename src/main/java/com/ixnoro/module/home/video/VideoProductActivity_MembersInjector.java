/*
 * Injects a VideoProductActivity, filling only its presenter: injectMembers takes an
 * IVideoProductPresenter from the single provider and hands it to the base activity's injection
 * helper.
 */
package com.ixnoro.module.home.video;

import com.ixnoro.module.base.BaseActivity_MembersInjector;
import com.ixnoro.presenter.home.IVideoProductPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VideoProductActivity_MembersInjector implements MembersInjector<VideoProductActivity> {
  private final Provider<IVideoProductPresenter> mPresenterProvider;

  public VideoProductActivity_MembersInjector(Provider<IVideoProductPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<VideoProductActivity> create(Provider<IVideoProductPresenter> mPresenterProvider) {
    // Static factory, equivalent to calling the constructor with the same provider.
    return new VideoProductActivity_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(VideoProductActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
  }
}
