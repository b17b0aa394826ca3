/*
 * Implements HomeComponent by filling three fields of HomeFragment. The presenter is built by
 * HomeModule from the application's RxBus. The multi-item course adapter is also built by
 * HomeModule. The TrainerAdapter is created directly. Both module-built objects are memoized by
 * DoubleCheck, so they are shared across inject calls on one component, while each injection gets
 * a fresh TrainerAdapter. Callers must set HomeModule and ApplicationComponent on Builder before
 * build.
 */
package com.ixnoro.injector.components.home;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.framwork.rxbus.RxBus;
import com.ixnoro.adapter.home.TrainerAdapter;
import com.ixnoro.api.model.home.HomeCourse;
import com.ixnoro.injector.components.ApplicationComponent;
import com.ixnoro.injector.modules.home.HomeModule;
import com.ixnoro.injector.modules.home.HomeModule_ProvideAdapterFactory;
import com.ixnoro.injector.modules.home.HomeModule_ProvidePresenterFactory;
import com.ixnoro.module.base.BaseFragment_MembersInjector;
import com.ixnoro.module.home.HomeFragment;
import com.ixnoro.module.home.HomeFragment_MembersInjector;
import com.ixnoro.presenter.home.IHomePresenter;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("ALL")
public final class DaggerHomeComponent implements HomeComponent {
  private Provider<IHomePresenter> providePresenterProvider;

  /**
   * Memoized like the presenter, so re-injecting a new fragment through the same component hands
   * it the adapter that an earlier fragment already holds.
   */
  private Provider<BaseMultiItemQuickAdapter<HomeCourse, BaseViewHolder>> provideAdapterProvider;

  private DaggerHomeComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // The RxBus dependency is passed as a provider, so the application component is asked for it
    // only when the factory builds the presenter.
    this.providePresenterProvider =
        DoubleCheck.provider(
            HomeModule_ProvidePresenterFactory.create(
                builder.homeModule, new RxBusProvider(builder.applicationComponent)));

    // The adapter factory needs only the module and no application-level dependency.
    this.provideAdapterProvider =
        DoubleCheck.provider(HomeModule_ProvideAdapterFactory.create(builder.homeModule));
  }

  @Override
  public void inject(HomeFragment homeFragment) {
    injectHomeFragment(homeFragment);
  }

  private HomeFragment injectHomeFragment(HomeFragment instance) {
    // Sets the base fragment's presenter field first, then the two fragment-specific adapters. The
    // three calls are independent, so their order does not matter.
    BaseFragment_MembersInjector.injectMPresenter(instance, providePresenterProvider.get());
    HomeFragment_MembersInjector.injectHomeAdapter(instance, provideAdapterProvider.get());
    // TrainerAdapter has no provider field and is built anew on every injection.
    HomeFragment_MembersInjector.injectTrainerAdapter(instance, new TrainerAdapter());
    return instance;
  }

  /**
   * Requires both inputs. A setter given null fails at once, and build names whichever input was
   * never set.
   */
  public static final class Builder {
    private HomeModule homeModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    public HomeComponent build() {
      if (homeModule == null) {
        throw new IllegalStateException(HomeModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerHomeComponent(this);
    }

    public Builder homeModule(HomeModule homeModule) {
      this.homeModule = Preconditions.checkNotNull(homeModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }

  /**
   * Bridges getRxBus to a Provider and turns a null bus into a NullPointerException instead of
   * passing null to the presenter.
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
