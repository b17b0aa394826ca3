/*
 * Binds CancellationCodeActivity to its presenter: the activity passed in becomes the view of
 * every CancellationCodePresenter that providePresenter creates.
 */
package com.ixnoro.injector.modules.my;

import com.framwork.rxbus.RxBus;
import com.ixnoro.injector.PerActivity;
import com.ixnoro.module.my.setting.CancellationCodeActivity;
import com.ixnoro.presenter.impl.my.CancellationCodePresenter;
import com.ixnoro.presenter.my.ICancellationCodePresenter;

import dagger.Provides;

@dagger.Module
public class CancellationCodeModule {

    private final CancellationCodeActivity mView;

    public CancellationCodeModule(CancellationCodeActivity view)
    {
        mView = view;
    }

    @PerActivity
    @Provides
    public ICancellationCodePresenter providePresenter(RxBus rxBus)
    {
        return new CancellationCodePresenter(mView, rxBus);
    }
}
