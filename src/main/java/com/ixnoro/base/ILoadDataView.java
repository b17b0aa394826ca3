package com.ixnoro.base;

/**
 * The app's data-loading view contract, the framework's contract under the app's package.
 */
public interface ILoadDataView<T> extends com.framwork.base.ILoadDataView<T>, IBaseView {
}
