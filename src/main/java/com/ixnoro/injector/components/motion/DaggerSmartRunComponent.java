/*
 * Injects the smart-run and smart-rank activities. A Builder takes a SmartRunModule and an
 * ApplicationComponent, and initialize() turns the module's presenter and adapter factories into
 * caching providers. The presenter provider is fed by an RxBus read from the application
 * component. Both inject overloads share the cached presenter, and only SmartRunActivity also
 * receives the rank adapter.
 */
package com.ixnoro.injector.components.motion;

import com.framwork.rxbus.RxBus;
import com.ixnoro.adapter.motion.RankAdapter;
import com.ixnoro.injector.components.ApplicationComponent;
import com.ixnoro.injector.modules.motion.SmartRunModule;
import com.ixnoro.injector.modules.motion.SmartRunModule_ProvideAdapterFactory;
import com.ixnoro.injector.modules.motion.SmartRunModule_ProvidePresenterFactory;
import com.ixnoro.module.base.BaseActivity_MembersInjector;
import com.ixnoro.module.mation.appointment.SmartRankActivity;
import com.ixnoro.module.mation.appointment.SmartRunActivity;
import com.ixnoro.module.mation.appointment.SmartRunActivity_MembersInjector;
import com.ixnoro.presenter.motion.ISmartRunPresenter;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerSmartRunComponent implements SmartRunComponent {
	/**
	 * Calls the application component for the bus on every get().
	 */
	private RxBusProvider getRxBusProvider;
	/**
	 * Cached after the first get(), so a SmartRunActivity and a SmartRankActivity injected by one
	 * component receive the same presenter object.
	 */
	private Provider<ISmartRunPresenter> providePresenterProvider;
	/**
	 * Also cached. The adapter is created on first use, and only injectSmartRunActivity requests
	 * it.
	 */
	private Provider<RankAdapter> provideAdapterProvider;

	private DaggerSmartRunComponent(Builder builder) {
		initialize(builder);
	}

	public static Builder builder() {
		return new Builder();
	}

	private void initialize(final Builder builder) {
		// Built before the presenter factory, which is created with it.
		this.getRxBusProvider = new RxBusProvider(builder.applicationComponent);
		this.providePresenterProvider = DoubleCheck
				.provider(SmartRunModule_ProvidePresenterFactory.create(builder.smartRunModule,getRxBusProvider));
		this.provideAdapterProvider = DoubleCheck.provider(SmartRunModule_ProvideAdapterFactory.create(builder.smartRunModule));
	}

	@Override
	public void inject(SmartRunActivity smartRunActivity) {
		injectSmartRunActivity(smartRunActivity);
	}

	@Override
	public void inject(SmartRankActivity smartRankActivity) {
		injectSmartRankActivity(smartRankActivity);
	}

	private SmartRunActivity injectSmartRunActivity(SmartRunActivity instance) {
		BaseActivity_MembersInjector.injectMPresenter(instance, providePresenterProvider.get());
		SmartRunActivity_MembersInjector.injectMAdapter(instance, provideAdapterProvider.get());
		return instance;
	}

	private SmartRankActivity injectSmartRankActivity(SmartRankActivity instance) {
		// SmartRankActivity gets only the presenter; the rank adapter is not set on it.
		BaseActivity_MembersInjector.injectMPresenter(instance, providePresenterProvider.get());
		return instance;
	}

	private static class RxBusProvider implements Provider<RxBus> {
		private final ApplicationComponent applicationComponent;

		RxBusProvider(ApplicationComponent applicationComponent) {
			this.applicationComponent = applicationComponent;
		}

		@Override
		public RxBus get() {
			// Throws NullPointerException with this message if the bus comes back null.
			return Preconditions.checkNotNull(applicationComponent.getRxBus(), "Cannot return null from a non-@Nullable component method");
		}
	}

	public static final class Builder {
		private SmartRunModule smartRunModule;
		private ApplicationComponent applicationComponent;

		private Builder() {
		}

		/**
		 * Both parts are required. build() throws IllegalStateException naming whichever is unset,
		 * and it checks the module first.
		 */
		public SmartRunComponent build() {
			if (smartRunModule == null) {
				throw new IllegalStateException(SmartRunModule.class.getCanonicalName() + " must be set");
			}
			if (applicationComponent == null) {
				throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
			}
			return new DaggerSmartRunComponent(this);
		}

		public Builder smartRunModule(SmartRunModule smartRunModule) {
			// A null argument fails at once with NullPointerException.
			this.smartRunModule = Preconditions.checkNotNull(smartRunModule);
			return this;
		}

		public Builder applicationComponent(ApplicationComponent applicationComponent) {
			this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
			return this;
		}
	}
}
