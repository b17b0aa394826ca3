/*
 * Adds result callbacks for the first page and the next page, an empty result, and a failure of
 * either.
 */
package com.framwork.base;

/**
 * View of a screen that loads data of type T, in pages.
 */
public interface ILoadDataView<T> extends IBaseView {

    void loadData(T data);

    void loadMoreData(T data);

    void loadNoData();

    void loadDataFailure(String msg);

    void loadMoreFailed(String msg);
}
