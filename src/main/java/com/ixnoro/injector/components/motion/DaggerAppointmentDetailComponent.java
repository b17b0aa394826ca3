/*
 * Wires a presenter and list adapters into the two appointment fragments. A Builder collects an
 * AppointmentDetailModule and an ApplicationComponent, build() checks that both are set, and
 * initialize() turns them into providers. inject or injectFinished then fills a fragment's fields
 * from those providers. Every fragment this component injects shares one presenter, while each
 * fragment gets its own new adapter.
 */
package com.ixnoro.injector.components.motion;

import com.framwork.rxbus.RxBus;
import com.ixnoro.adapter.motion.FinshedAdapter;
import com.ixnoro.adapter.motion.UnfinshedAdapter;
import com.ixnoro.injector.components.ApplicationComponent;
import com.ixnoro.injector.modules.motion.AppointmentDetailModule;
import com.ixnoro.injector.modules.motion.AppointmentDetailModule_ProvidePresenterFactory;
import com.ixnoro.module.base.BaseFragment_MembersInjector;
import com.ixnoro.module.mation.appointment.FinshedFragment;
import com.ixnoro.module.mation.appointment.FinshedFragment_MembersInjector;
import com.ixnoro.module.mation.appointment.UnifinshedFragment;
import com.ixnoro.module.mation.appointment.UnifinshedFragment_MembersInjector;
import com.ixnoro.presenter.motion.IAppointmentDetailPresenter;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAppointmentDetailComponent implements AppointmentDetailComponent {
	/**
	 * Reads the RxBus from the application component on each get(), so the bus is not cached here.
	 */
	private RxBusProvider getRxBusProvider;
	/**
	 * Memoized by DoubleCheck: the module factory runs on the first get() only, and later calls
	 * return that same presenter.
	 */
	private Provider<IAppointmentDetailPresenter> providePresenterProvider;

	private DaggerAppointmentDetailComponent(Builder builder) {
		initialize(builder);
	}

	public static Builder builder() {
		return new Builder();
	}

	private void initialize(final Builder builder) {
		// Must exist before the presenter factory below, which takes it as a dependency.
		this.getRxBusProvider = new RxBusProvider(builder.applicationComponent);
		this.providePresenterProvider = DoubleCheck
				.provider(AppointmentDetailModule_ProvidePresenterFactory.create(builder.appointmentDetailModule,getRxBusProvider));
	}

	@Override
	public void inject(UnifinshedFragment fragment) {
		injectUnifinshedFragment(fragment);
	}

	@Override
	public void injectFinished(FinshedFragment fragment) {
		injectFinshedFragment(fragment);

	}
	private UnifinshedFragment injectUnifinshedFragment(UnifinshedFragment instance) {
		// The presenter comes from the shared cache, so an UnifinshedFragment and a
		// FinshedFragment injected through one component hold the same instance.
		BaseFragment_MembersInjector.injectMPresenter(instance, providePresenterProvider.get());
		// A fresh adapter on each call, so injecting two fragments gives two separate adapters.
		UnifinshedFragment_MembersInjector.injectUnfinshedAdapter(instance, new UnfinshedAdapter());
		return instance;
	}
	private FinshedFragment injectFinshedFragment(FinshedFragment instance) {
		BaseFragment_MembersInjector.injectMPresenter(instance, providePresenterProvider.get());
		FinshedFragment_MembersInjector.injectFinshedAdapter(instance, new FinshedAdapter());
		return instance;
	}

	private static class RxBusProvider implements Provider<RxBus> {
		private final ApplicationComponent applicationComponent;

		RxBusProvider(ApplicationComponent applicationComponent) {
			this.applicationComponent = applicationComponent;
		}

		@Override
		public RxBus get() {
			// Throws NullPointerException with this message if the application component returns
			// null for the bus.
			return Preconditions.checkNotNull(applicationComponent.getRxBus(), "Cannot return null from a non-@Nullable component method");
		}
	}

	public static final class Builder {
		private AppointmentDetailModule appointmentDetailModule;
		private ApplicationComponent applicationComponent;

		private Builder() {
		}

		/**
		 * Both parts are mandatory. A missing one fails here with an IllegalStateException naming
		 * the unset type, rather than later during injection.
		 */
		public AppointmentDetailComponent build() {
			if (appointmentDetailModule == null) {
				throw new IllegalStateException(AppointmentDetailModule.class.getCanonicalName() + " must be set");
			}
			if (applicationComponent == null) {
				throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
			}
			return new DaggerAppointmentDetailComponent(this);
		}

		public Builder appointmentDetailModule(AppointmentDetailModule appointmentDetailModule) {
			// A null argument throws NullPointerException at once.
			this.appointmentDetailModule = Preconditions.checkNotNull(appointmentDetailModule);
			return this;
		}

		public Builder applicationComponent(ApplicationComponent applicationComponent) {
			this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
			return this;
		}
	}

}
