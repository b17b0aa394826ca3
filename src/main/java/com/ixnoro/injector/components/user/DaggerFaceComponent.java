/*
 * Wires one presenter into FaceActivity and SingleFaceActivity. The Builder collects a FaceModule
 * and an ApplicationComponent, and build checks that both are set. The constructor then links an
 * RxBus lookup on the application component to the module's presenter factory. Each inject call
 * hands the activity the presenter held by this component.
 */
package com.ixnoro.injector.components.user;

import com.framwork.rxbus.RxBus;
import com.ixnoro.injector.components.ApplicationComponent;
import com.ixnoro.injector.modules.user.FaceModule;
import com.ixnoro.injector.modules.user.FaceModule_ProvidePresenterFactory;
import com.ixnoro.module.base.BaseActivity_MembersInjector;
import com.ixnoro.module.user.info.FaceActivity;
import com.ixnoro.module.user.info.SingleFaceActivity;
import com.ixnoro.presenter.user.IFacePresenter;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerFaceComponent implements FaceComponent {
  /**
   * DoubleCheck creates the presenter on the first get and returns that same instance afterwards,
   * so both activity types injected by one component instance share one presenter.
   */
  private Provider<IFacePresenter> providePresenterProvider;

  private RxBusProvider getRxBusProvider;

  private DaggerFaceComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // This has to run before the next step, because the factory is given this provider; in the
    // other order the factory would receive null.
    this.getRxBusProvider = new RxBusProvider(builder.applicationComponent);
    this.providePresenterProvider =
        DoubleCheck.provider(
            FaceModule_ProvidePresenterFactory.create(builder.faceModule, getRxBusProvider));
  }

  @Override
  public void inject(FaceActivity activity) {
    injectFaceActivity(activity);
  }

  @Override
  public void inject(SingleFaceActivity activity) {
    injectSingleFaceActivity(activity);
  }

  private FaceActivity injectFaceActivity(FaceActivity instance) {
    // Passes the shared presenter to BaseActivity_MembersInjector.injectMPresenter;
    // injectSingleFaceActivity below does the same with the same object.
    BaseActivity_MembersInjector.injectMPresenter(instance, providePresenterProvider.get());
    return instance;
  }

  private SingleFaceActivity injectSingleFaceActivity(SingleFaceActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, providePresenterProvider.get());
    return instance;
  }

  public static final class Builder {
    private FaceModule faceModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * Both setters are required, in either order; a missing one throws IllegalStateException
     * naming its class.
     */
    public FaceComponent build() {
      if (faceModule == null) {
        throw new IllegalStateException(FaceModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerFaceComponent(this);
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
      // Calls getRxBus on every get; a null result throws NullPointerException with this message
      // instead of reaching the presenter factory.
      return Preconditions.checkNotNull(
          applicationComponent.getRxBus(),
          "Cannot return null from a non-@Nullable component method");
    }
  }
}
