/*
 * Implements SelectStoreComponent for SelectStoreActivity. It wires a memoized
 * ISelectStorePresenter and a memoized SelectStoreAdapter from SelectStoreModule. The presenter's
 * factory also gets the application's RxBus through a lazy provider. A caller must set
 * SelectStoreModule and ApplicationComponent on Builder and call build, and only then can inject
 * fill the activity's presenter and adapter fields.
 */
package com.ixnoro.injector.components.home;

import com.framwork.rxbus.RxBus;
import com.ixnoro.adapter.home.SelectStoreAdapter;
import com.ixnoro.injector.components.ApplicationComponent;
import com.ixnoro.injector.modules.home.SelectStoreModule;
import com.ixnoro.injector.modules.home.SelectStoreModule_ProvideAdapterFactory;
import com.ixnoro.injector.modules.home.SelectStoreModule_ProvidePresenterFactory;
import com.ixnoro.module.base.BaseActivity_MembersInjector;
import com.ixnoro.module.home.SelectStoreActivity;
import com.ixnoro.module.home.SelectStoreActivity_MembersInjector;
import com.ixnoro.presenter.home.ISelectStorePresenter;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("ALL")
public final class DaggerSelectStoreComponent implements SelectStoreComponent {
  /**
   * The field order differs from the assignment order in initialize, and that is harmless because
   * the two providers are independent.
   */
  private Provider<SelectStoreAdapter> provideAdapterProvider;

  private Provider<ISelectStorePresenter> providePresenterProvider;

  private DaggerSelectStoreComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // The factory receives RxBusProvider rather than a bus instance, so getRxBus runs only when
    // the first presenter is built, and DoubleCheck then keeps that presenter.
    this.providePresenterProvider =
        DoubleCheck.provider(
            SelectStoreModule_ProvidePresenterFactory.create(
                builder.selectStoreModule, new RxBusProvider(builder.applicationComponent)));

    // The adapter's factory depends only on the module.
    this.provideAdapterProvider =
        DoubleCheck.provider(
            SelectStoreModule_ProvideAdapterFactory.create(builder.selectStoreModule));
  }

  @Override
  public void inject(SelectStoreActivity selectStoreActivity) {
    injectSelectStoreActivity(selectStoreActivity);
  }

  private SelectStoreActivity injectSelectStoreActivity(SelectStoreActivity instance) {
    // Sets the base-activity presenter field and then the activity's adapter field. Repeated
    // injections through this component receive the same two objects.
    BaseActivity_MembersInjector.injectMPresenter(instance, providePresenterProvider.get());
    SelectStoreActivity_MembersInjector.injectAdapter(instance, provideAdapterProvider.get());
    return instance;
  }

  /**
   * Both inputs are mandatory: setters throw on null, and build throws an IllegalStateException
   * that names the missing class.
   */
  public static final class Builder {
    private SelectStoreModule selectStoreModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    public SelectStoreComponent build() {
      if (selectStoreModule == null) {
        // Catching a missing module here gives a named error, instead of a null that would reach
        // the factory in initialize.
        throw new IllegalStateException(SelectStoreModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerSelectStoreComponent(this);
    }

    public Builder selectStoreModule(SelectStoreModule selectStoreModule) {
      this.selectStoreModule = Preconditions.checkNotNull(selectStoreModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }

  /**
   * Wraps getRxBus as a Provider. A null result throws a NullPointerException instead of reaching
   * the presenter.
   */
  private static class RxBusProvider implements Provider<RxBus> {
    private final ApplicationComponent applicationComponent;

    RxBusProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public RxBus get() {
      return Preconditions.checkNotNull(
          applicationComponent.getRxBus(),
          "Cannot return null from a non-@Nullable component method");
    }
  }
}
