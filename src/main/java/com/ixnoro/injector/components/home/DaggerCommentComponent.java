/*
 * Implements CommentComponent by giving one presenter to three activities. CommentModule builds
 * that presenter from the application's RxBus. A caller sets both a CommentModule and an
 * ApplicationComponent on Builder, calls build, and then calls an inject method. The constructor
 * sets up the provider chain once, through initialize. Because the presenter provider is wrapped
 * in DoubleCheck, every activity injected through the same component instance receives the same
 * presenter object.
 */
package com.ixnoro.injector.components.home;

import com.framwork.rxbus.RxBus;
import com.ixnoro.injector.components.ApplicationComponent;
import com.ixnoro.injector.modules.home.CommentModule;
import com.ixnoro.injector.modules.home.CommentModule_ProvidePresenterFactory;
import com.ixnoro.module.base.BaseActivity_MembersInjector;
import com.ixnoro.module.home.mycourse.ExpressCommentActivity;
import com.ixnoro.module.home.mycourse.ExpressCourseCommentActivity;
import com.ixnoro.module.my.FeedBackActivity;
import com.ixnoro.presenter.home.ICommentPresenter;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings("ALL")
public final class DaggerCommentComponent implements CommentComponent {
  /**
   * A memoizing provider: its first get() runs the module factory, and later calls return that
   * same presenter.
   */
  private Provider<ICommentPresenter> providePresenterProvider;

  private DaggerCommentComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // The RxBus is passed as a provider rather than a value, so getRxBus is called through
    // RxBusProvider only when the factory builds the presenter.
    this.providePresenterProvider =
        DoubleCheck.provider(
            CommentModule_ProvidePresenterFactory.create(
                builder.commentModule, new RxBusProvider(builder.applicationComponent)));
  }

  @Override
  public void inject(ExpressCourseCommentActivity expressCourseCommentActivity) {
    injectExpressCourseCommentActivity(expressCourseCommentActivity);
  }

  @Override
  public void inject(ExpressCommentActivity expressCommentActivity) {
    injectExpressCommentActivity(expressCommentActivity);
  }

  /**
   * This method is named injectFeedBack to match the interface, yet it fills the same mPresenter
   * field with the same shared presenter as the other two methods.
   */
  @Override
  public void injectFeedBack(FeedBackActivity feedBackActivity) {
    injectFeedBackActivity(feedBackActivity);
  }

  private ExpressCourseCommentActivity injectExpressCourseCommentActivity(
      ExpressCourseCommentActivity instance) {
    // Sets the activity's mPresenter field through the base-activity members injector. It takes
    // the cached instance, so two activities injected through one component share state.
    BaseActivity_MembersInjector.injectMPresenter(instance, providePresenterProvider.get());
    return instance;
  }

  private ExpressCommentActivity injectExpressCommentActivity(ExpressCommentActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, providePresenterProvider.get());
    return instance;
  }

  private FeedBackActivity injectFeedBackActivity(FeedBackActivity instance) {
    BaseActivity_MembersInjector.injectMPresenter(instance, providePresenterProvider.get());
    return instance;
  }

  /**
   * Collects the two required inputs. Each setter rejects null at once, and build rejects an input
   * that was never set.
   */
  public static final class Builder {
    private CommentModule commentModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    public CommentComponent build() {
      // Checking here reports the missing module by name, instead of letting a null reach the
      // factory in initialize.
      if (commentModule == null) {
        throw new IllegalStateException(CommentModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerCommentComponent(this);
    }

    public Builder commentModule(CommentModule commentModule) {
      this.commentModule = Preconditions.checkNotNull(commentModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }

  /**
   * Adapts ApplicationComponent.getRxBus into a Provider so the factory can request it on demand.
   * A null bus causes checkNotNull to throw a NullPointerException with the message below.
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
