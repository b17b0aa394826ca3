/*
 * Implements SelectNearStoreComponent for SelectNearStoreActivity. It injects an
 * ISelectStorePresenter and a SelectNearStoreAdapter, both built by SelectNearStoreModule. The
 * presenter's factory also receives the application's RxBus. Builder must be given the module and
 * an ApplicationComponent. Build then constructs the component, and the component creates both
 * memoized providers once, after which inject can be called any number of times.
 */
package com.ixnoro.injector.components.home;

import com.framwork.rxbus.RxBus;
import com.ixnoro.adapter.home.SelectNearStoreAdapter;
import com.ixnoro.injector.components.ApplicationComponent;
import com.ixnoro.injector.modules.home.SelectNearStoreModule;
import com.ixnoro.injector.modules.home.SelectNearStoreModule_ProvideAdapterFactory;
import com.ixnoro.injector.modules.home.SelectNearStoreModule_ProvidePresenterFactory;
import com.ixnoro.module.base.BaseActivity_MembersInjector;
import com.ixnoro.module.home.SelectNearStoreActivity;
import com.ixnoro.module.home.SelectNearStoreActivity_MembersInjector;
import com.ixnoro.presenter.home.ISelectStorePresenter;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("ALL")
public final class DaggerSelectNearStoreComponent implements SelectNearStoreComponent {
  /**
   * Declared before the presenter field but assigned after it in initialize. Neither provider
   * depends on the other, so the order is harmless.
   */
  private Provider<SelectNearStoreAdapter> provideAdapterProvider;

  /**
   * Uses the same presenter interface as the select-store graph, though it is produced by this
   * module's own factory.
   */
  private Provider<ISelectStorePresenter> providePresenterProvider;

  private DaggerSelectNearStoreComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // DoubleCheck caches the first presenter built, and the RxBus is read from the application
    // component only at that moment.
    this.providePresenterProvider =
        DoubleCheck.provider(
            SelectNearStoreModule_ProvidePresenterFactory.create(
                builder.selectNearStoreModule, new RxBusProvider(builder.applicationComponent)));

    this.provideAdapterProvider =
        DoubleCheck.provider(
            SelectNearStoreModule_ProvideAdapterFactory.create(builder.selectNearStoreModule));
  }

  @Override
  public void inject(SelectNearStoreActivity selectNearStoreActivity) {
    injectSelectNearStoreActivity(selectNearStoreActivity);
  }

  private SelectNearStoreActivity injectSelectNearStoreActivity(SelectNearStoreActivity instance) {
    // Both fields receive the cached instances, so two activities injected through one component
    // share the presenter and adapter.
    BaseActivity_MembersInjector.injectMPresenter(instance, providePresenterProvider.get());
    SelectNearStoreActivity_MembersInjector.injectAdapter(instance, provideAdapterProvider.get());
    return instance;
  }

  /**
   * Holds the two required inputs. Null is refused at each setter, and an unset input is refused
   * at build with its class name in the message.
   */
  public static final class Builder {
    private SelectNearStoreModule selectNearStoreModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    public SelectNearStoreComponent build() {
      // Reports the missing module clearly, instead of passing null into the factories in
      // initialize.
      if (selectNearStoreModule == null) {
        throw new IllegalStateException(
            SelectNearStoreModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerSelectNearStoreComponent(this);
    }

    public Builder selectNearStoreModule(SelectNearStoreModule selectNearStoreModule) {
      this.selectNearStoreModule = Preconditions.checkNotNull(selectNearStoreModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }

  /**
   * Supplies RxBus from the application component on each get() and throws a NullPointerException
   * if that method returns null.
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
