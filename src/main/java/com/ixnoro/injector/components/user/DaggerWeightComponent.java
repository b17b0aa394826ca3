/*
 * Gives WeightActivity and Weight2Activity the same IBasePresenter. The Builder needs a
 * WeightModule and an ApplicationComponent, checked in build. initialize connects an RxBus
 * provider backed by the application component to the WeightModule presenter factory and caches
 * the result. The two inject methods then write that cached presenter into each activity.
 */
package com.ixnoro.injector.components.user;

import com.framwork.base.IBasePresenter;
import com.framwork.rxbus.RxBus;
import com.ixnoro.injector.components.ApplicationComponent;
import com.ixnoro.injector.modules.user.WeightModule;
import com.ixnoro.injector.modules.user.WeightModule_ProvidePresenterFactory;
import com.ixnoro.module.base.BaseActivity_MembersInjector;
import com.ixnoro.module.user.info.Weight2Activity;
import com.ixnoro.module.user.info.WeightActivity;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerWeightComponent implements WeightComponent {
  /**
   * DoubleCheck runs the factory once, on the first get; every later injection from this component
   * instance receives that one presenter object.
   */
  private Provider<IBasePresenter> providePresenterProvider;

  private RxBusProvider getRxBusProvider;

  private DaggerWeightComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // The factory on the next line receives this provider, so it has to exist first; otherwise the
    // factory would hold null.
    this.getRxBusProvider = new RxBusProvider(builder.applicationComponent);
    this.providePresenterProvider =
        DoubleCheck.provider(
            WeightModule_ProvidePresenterFactory.create(builder.weightModule, getRxBusProvider));
  }

  @Override
  public void inject(WeightActivity activity) {
    injectWeightActivity(activity);
  }

  @Override
  public void inject(Weight2Activity activity) {
    injectWeight2Activity(activity);
  }

  private WeightActivity injectWeightActivity(WeightActivity instance) {
    // Both inject paths go through injectMPresenter with the one cached presenter, so a
    // WeightActivity and a Weight2Activity injected here share state.
    BaseActivity_MembersInjector.injectMPresenter(instance, providePresenterProvider.get());
    return instance;
  }

  private Weight2Activity injectWeight2Activity(Weight2Activity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, providePresenterProvider.get());
    return instance;
  }

  public static final class Builder {
    private WeightModule weightModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * Throws IllegalStateException when either dependency was never set; the order of the setter
     * calls does not matter.
     */
    public WeightComponent build() {
      if (weightModule == null) {
        throw new IllegalStateException(WeightModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerWeightComponent(this);
    }

    public Builder weightModule(WeightModule weightModule) {
      this.weightModule = Preconditions.checkNotNull(weightModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }

  private static class RxBusProvider implements Provider<RxBus> {
    private final ApplicationComponent applicationComponent;

    RxBusProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public RxBus get() {
      // Fetches RxBus from the application component on each get; null throws NullPointerException
      // rather than being passed to the presenter factory.
      return Preconditions.checkNotNull(
          applicationComponent.getRxBus(),
          "Cannot return null from a non-@Nullable component method");
    }
  }
}
