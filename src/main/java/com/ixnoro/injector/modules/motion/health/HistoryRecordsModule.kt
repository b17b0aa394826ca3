/*
 * Provides a history-records activity's presenter, built from the injected RxBus and the module's
 * view, and its list adapter. Activity scoping makes each component reuse one instance of each.
 */
package com.ixnoro.injector.modules.motion.health

import com.framwork.rxbus.RxBus
import com.ixnoro.R
import com.ixnoro.adapter.motion.HistoryRecordAdapter
import com.ixnoro.injector.PerActivity
import com.ixnoro.module.view.health.IHistoryRecordsView
import com.ixnoro.presenter.impl.motion.health.HistoryRecordsPresenter
import com.ixnoro.presenter.motion.health.IHistoryRecordsPresenter

import dagger.Module
import dagger.Provides

@Module
class HistoryRecordsModule(val mView: IHistoryRecordsView) {
    @PerActivity
    @Provides
    fun providePresenter(rxBus: RxBus): IHistoryRecordsPresenter {
        return HistoryRecordsPresenter(rxBus, mView)
    }

    @PerActivity
    @Provides
    fun provideAdapter(): HistoryRecordAdapter {
        // The adapter is created with the history_records_item layout resource and null as its
        // second argument.
        return HistoryRecordAdapter(R.layout.history_records_item, null)
    }
}
