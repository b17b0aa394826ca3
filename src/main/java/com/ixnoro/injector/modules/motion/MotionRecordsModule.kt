/*
 * Dagger module for the sports records page: it supplies the MotionSportsPresenter that drives
 * IMotionRecordsView plus two list adapters, a RecordsAdapter and a ChartAdapter. Unlike the
 * sibling modules, its presenter provider takes a non-null RxBus.
 */
package com.ixnoro.injector.modules.motion

import com.framwork.rxbus.RxBus
import com.ixnoro.R
import com.ixnoro.adapter.motion.ChartAdapter
import com.ixnoro.adapter.motion.RecordsAdapter
import com.ixnoro.injector.PerActivity
import com.ixnoro.module.view.motion.IMotionRecordsView
import com.ixnoro.presenter.impl.motion.MotionSportsPresenter
import com.ixnoro.presenter.motion.IMotionSportsPresenter

import dagger.Module
import dagger.Provides

/**
 * @desc    运动记录 module
 */
@Module
class MotionRecordsModule(val mView: IMotionRecordsView) {
    /**
     * The RxBus parameter is declared non-null, so the graph's bus is handed to
     * MotionSportsPresenter as a non-null value.
     */
    @PerActivity
    @Provides
    fun providePresenter(rxBus: RxBus): IMotionSportsPresenter {
        return MotionSportsPresenter(rxBus, mView)
    }

    @PerActivity
    @Provides
    fun provideAdapter(): RecordsAdapter {
        return RecordsAdapter()
    }

    //图表引入
    @PerActivity
    @Provides
    fun provideAdapter1(): ChartAdapter {
        // The method name provideAdapter1 only has to differ from provideAdapter; Dagger tells the
        // two bindings apart by their return types.
        return ChartAdapter(R.layout.chart_item, null)
    }

}
