/*
 * Supplies the shared IFacePresenter to MyFaceActivity and MySingleFaceActivity. The Builder takes
 * a FaceModule and an ApplicationComponent, and build rejects the call if either is absent.
 * initialize builds a provider that pulls RxBus from the application component and feeds it to the
 * FaceModule presenter factory. Every inject call reads from that single provider.
 */
package com.ixnoro.injector.components.user;

import com.framwork.rxbus.RxBus;
import com.ixnoro.injector.components.ApplicationComponent;
import com.ixnoro.injector.modules.user.FaceModule;
import com.ixnoro.injector.modules.user.FaceModule_ProvidePresenterFactory;
import com.ixnoro.module.base.BaseActivity_MembersInjector;
import com.ixnoro.module.my.MyFaceActivity;
import com.ixnoro.module.my.MySingleFaceActivity;
import com.ixnoro.presenter.user.IFacePresenter;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerMyFaceComponent implements MyFaceComponent {
  /**
   * DoubleCheck memoizes the factory result per component instance: the first get creates the
   * presenter, and later gets, from either inject method, return it unchanged.
   */
  private Provider<IFacePresenter> providePresenterProvider;

  private RxBusProvider getRxBusProvider;

  private DaggerMyFaceComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // This is created first because the factory on the next line captures it; reversing the order
    // would hand the factory a null provider.
    this.getRxBusProvider = new RxBusProvider(builder.applicationComponent);
    this.providePresenterProvider =
        DoubleCheck.provider(
            FaceModule_ProvidePresenterFactory.create(builder.faceModule, getRxBusProvider));
  }

  @Override
  public void inject(MyFaceActivity activity) {
    injectMyFaceActivity(activity);
  }

  @Override
  public void inject(MySingleFaceActivity activity) {
    injectMySingleFaceActivity(activity);
  }

  private MyFaceActivity injectMyFaceActivity(MyFaceActivity instance) {
    // The presenter reaches the activity only through BaseActivity_MembersInjector, so this is the
    // sole field this component fills.
    BaseActivity_MembersInjector.injectMPresenter(instance, providePresenterProvider.get());
    return instance;
  }

  private MySingleFaceActivity injectMySingleFaceActivity(MySingleFaceActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, providePresenterProvider.get());
    return instance;
  }

  public static final class Builder {
    private FaceModule faceModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * Checks the module, then the application component, and throws IllegalStateException for the
     * first one missing; the setters have already refused null.
     */
    public MyFaceComponent build() {
      if (faceModule == null) {
        throw new IllegalStateException(FaceModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerMyFaceComponent(this);
    }

    public Builder faceModule(FaceModule faceModule) {
      this.faceModule = Preconditions.checkNotNull(faceModule);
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
      // Reads the RxBus from the application component on each call and throws
      // NullPointerException with this message if it is null.
      return Preconditions.checkNotNull(
          applicationComponent.getRxBus(),
          "Cannot return null from a non-@Nullable component method");
    }
  }
}
