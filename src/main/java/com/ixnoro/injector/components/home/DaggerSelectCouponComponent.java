/*
 * Implements SelectCouponComponent for SelectCouponActivity. It injects a presenter of type
 * IBasePresenter and a CouponAdapter, both produced by SelectCouponModule. The presenter also
 * receives the application's RxBus. Both providers are memoized with DoubleCheck, so repeated
 * inject calls on one component share the same objects. Builder needs the module and an
 * ApplicationComponent before build succeeds.
 */
package com.ixnoro.injector.components.home;

import com.framwork.base.IBasePresenter;
import com.framwork.rxbus.RxBus;
import com.ixnoro.adapter.home.CouponAdapter;
import com.ixnoro.injector.components.ApplicationComponent;
import com.ixnoro.injector.modules.home.SelectCouponModule;
import com.ixnoro.injector.modules.home.SelectCouponModule_ProvideAdapterFactory;
import com.ixnoro.injector.modules.home.SelectCouponModule_ProvidePresenterFactory;
import com.ixnoro.module.base.BaseActivity_MembersInjector;
import com.ixnoro.module.home.SelectCouponActivity;
import com.ixnoro.module.home.SelectCouponActivity_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("ALL")
public final class DaggerSelectCouponComponent implements SelectCouponComponent {
  /**
   * Typed as the general IBasePresenter, so the activity gets no coupon-specific presenter
   * interface through this graph.
   */
  private Provider<IBasePresenter> providePresenterProvider;

  private Provider<CouponAdapter> provideAdapterProvider;

  private DaggerSelectCouponComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // The RxBus is wrapped in RxBusProvider, so it is fetched from the application component only
    // when the presenter is first built.
    this.providePresenterProvider =
        DoubleCheck.provider(
            SelectCouponModule_ProvidePresenterFactory.create(
                builder.selectCouponModule, new RxBusProvider(builder.applicationComponent)));

    // The adapter depends on the module alone.
    this.provideAdapterProvider =
        DoubleCheck.provider(SelectCouponModule_ProvideAdapterFactory.create(builder.selectCouponModule));
  }

  @Override
  public void inject(SelectCouponActivity selectCouponActivity) {
    injectSelectCouponActivity(selectCouponActivity);
  }

  private SelectCouponActivity injectSelectCouponActivity(SelectCouponActivity instance) {
    // Fills the base-activity presenter field and then the activity's couponAdapter field, and
    // each value comes from its memoizing provider.
    BaseActivity_MembersInjector.injectMPresenter(instance, providePresenterProvider.get());
    SelectCouponActivity_MembersInjector.injectCouponAdapter(instance, provideAdapterProvider.get());
    return instance;
  }

  /**
   * Both inputs are required: setters reject null, and build names whichever input was never set.
   */
  public static final class Builder {
    private SelectCouponModule selectCouponModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    public SelectCouponComponent build() {
      if (selectCouponModule == null) {
        // An early check with a descriptive message, instead of a null module reaching the factory
        // in initialize.
        throw new IllegalStateException(SelectCouponModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerSelectCouponComponent(this);
    }

    public Builder selectCouponModule(SelectCouponModule selectCouponModule) {
      this.selectCouponModule = Preconditions.checkNotNull(selectCouponModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }

  /**
   * Turns getRxBus into an on-demand Provider, and a null bus fails with a NullPointerException
   * that carries the message below.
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
