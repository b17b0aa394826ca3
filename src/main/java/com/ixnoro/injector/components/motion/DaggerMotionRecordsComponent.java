/*
 * Supplies the motion-records activity with its presenter and two adapters. The Builder requires a
 * MotionRecordsModule and an ApplicationComponent, and initialize() wraps each module factory in a
 * caching provider. The presenter factory also draws the RxBus from the application component.
 * inject() then hands the cached presenter, records adapter and chart adapter to the activity, so
 * repeated injections through one component reuse the same three objects.
 */
package com.ixnoro.injector.components.motion;

import com.framwork.rxbus.RxBus;
import com.ixnoro.adapter.motion.ChartAdapter;
import com.ixnoro.adapter.motion.RecordsAdapter;
import com.ixnoro.injector.components.ApplicationComponent;
import com.ixnoro.injector.modules.motion.MotionRecordsModule;
import com.ixnoro.injector.modules.motion.MotionRecordsModule_ProvideAdapter1Factory;
import com.ixnoro.injector.modules.motion.MotionRecordsModule_ProvideAdapterFactory;
import com.ixnoro.injector.modules.motion.MotionRecordsModule_ProvidePresenterFactory;
import com.ixnoro.module.base.BaseActivity_MembersInjector;
import com.ixnoro.module.mation.records.MotionRecordsActivity;
import com.ixnoro.module.mation.records.MotionRecordsActivity_MembersInjector;
import com.ixnoro.presenter.motion.IMotionSportsPresenter;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerMotionRecordsComponent implements MotionRecordsComponent {
	/**
	 * Fetches the bus from the application component afresh on each get().
	 */
	private RxBusProvider getRxBusProvider;
	private Provider<IMotionSportsPresenter> providePresenterProvider;
	private Provider<RecordsAdapter> provideAdapterProvider;
	private Provider<ChartAdapter> provideAdapter1Provider;

	private DaggerMotionRecordsComponent(Builder builder) {
		initialize(builder);
	}

	public static Builder builder() {
		return new Builder();
	}

	/**
	 * The RxBus provider is assigned first because the presenter factory is created with it. The
	 * two adapter factories depend only on the module.
	 */
	private void initialize(final Builder builder) {
		this.getRxBusProvider = new RxBusProvider(builder.applicationComponent);
		this.providePresenterProvider = DoubleCheck
				.provider(MotionRecordsModule_ProvidePresenterFactory.create(builder.motionRecordsModule,getRxBusProvider));
		// Each provider is wrapped by DoubleCheck, so the module method behind it runs at most
		// once per component and its result is reused.
		this.provideAdapterProvider = DoubleCheck.provider(MotionRecordsModule_ProvideAdapterFactory.create(builder.motionRecordsModule));
		this.provideAdapter1Provider = DoubleCheck.provider(MotionRecordsModule_ProvideAdapter1Factory.create(builder.motionRecordsModule));
	}

	@Override
	public void inject(MotionRecordsActivity activity) {
		injectMotionRecordsActivity(activity);
	}
	private MotionRecordsActivity injectMotionRecordsActivity(MotionRecordsActivity instance) {
		// Sets the presenter first, then the records adapter, then the chart adapter. Each get()
		// creates its object on the first call only.
		BaseActivity_MembersInjector.injectMPresenter(instance, providePresenterProvider.get());
		MotionRecordsActivity_MembersInjector.injectAdapter(instance, provideAdapterProvider.get());
		MotionRecordsActivity_MembersInjector.injectChartAdapter(instance, provideAdapter1Provider.get());
		return instance;
	}

	private static class RxBusProvider implements Provider<RxBus> {
		private final ApplicationComponent applicationComponent;

		RxBusProvider(ApplicationComponent applicationComponent) {
			this.applicationComponent = applicationComponent;
		}

		@Override
		public RxBus get() {
			// A null bus from the application component ends in NullPointerException here, when
			// the presenter is first created.
			return Preconditions.checkNotNull(applicationComponent.getRxBus(), "Cannot return null from a non-@Nullable component method");
		}
	}

	public static final class Builder {
		private MotionRecordsModule motionRecordsModule;
		private ApplicationComponent applicationComponent;

		private Builder() {
		}

		/**
		 * Fails with IllegalStateException if either setter was skipped, naming the missing type.
		 */
		public MotionRecordsComponent build() {
			if (motionRecordsModule == null) {
				throw new IllegalStateException(MotionRecordsModule.class.getCanonicalName() + " must be set");
			}
			if (applicationComponent == null) {
				throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
			}
			return new DaggerMotionRecordsComponent(this);
		}

		public Builder motionRecordsModule(MotionRecordsModule motionRecordsModule) {
			// Rejects null immediately with NullPointerException, so build() only has to detect a
			// setter that was never called.
			this.motionRecordsModule = Preconditions.checkNotNull(motionRecordsModule);
			return this;
		}

		public Builder applicationComponent(ApplicationComponent applicationComponent) {
			this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
			return this;
		}
	}
}
