/*
 * Fills a TeachExperienceActivity from two Dagger providers: injectMembers obtains an
 * ITeachExperiencePresenter and passes it to the base activity's injection helper, then obtains a
 * TeachExperienceAdapter and writes it into the activity's adapter field through injectAdapter.
 */
package com.ixnoro.module.home.personal;

import com.ixnoro.adapter.home.teach.TeachExperienceAdapter;
import com.ixnoro.module.base.BaseActivity_MembersInjector;
import com.ixnoro.presenter.home.ITeachExperiencePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TeachExperienceActivity_MembersInjector implements MembersInjector<TeachExperienceActivity> {
  private final Provider<ITeachExperiencePresenter> mPresenterProvider;

  /**
   * Supplies the adapter that injectAdapter writes.
   */
  private final Provider<TeachExperienceAdapter> adapterProvider;

  public TeachExperienceActivity_MembersInjector(Provider<ITeachExperiencePresenter> mPresenterProvider, Provider<TeachExperienceAdapter> adapterProvider) {
    this.mPresenterProvider = mPresenterProvider;
    this.adapterProvider = adapterProvider;
  }

  /**
   * Static factory taking the same two providers as the constructor.
   */
  public static MembersInjector<TeachExperienceActivity> create(Provider<ITeachExperiencePresenter> mPresenterProvider, Provider<TeachExperienceAdapter> adapterProvider) {
    return new TeachExperienceActivity_MembersInjector(mPresenterProvider, adapterProvider);
  }

  @Override
  public void injectMembers(TeachExperienceActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, mPresenterProvider.get());
    injectAdapter(instance, adapterProvider.get());
  }

  /**
   * Being static, it can set the adapter on any instance without an injector object; the direct
   * write means the field is not private.
   */
  public static void injectAdapter(TeachExperienceActivity instance,
      TeachExperienceAdapter adapter) {
    instance.adapter = adapter;
  }
}
