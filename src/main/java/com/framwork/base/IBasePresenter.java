package com.framwork.base;

import android.util.ArrayMap;

/**
 * Presenter contract of the MVP screens: load the first page (or refresh) and load the next page.
 */
public interface IBasePresenter {

    /**
     * Loads the data of the screen.
     *
     * @param isRefresh true for a pull-to-refresh, false for the first load
     * @param params    request parameters, may be null
     */
    void getData(boolean isRefresh, ArrayMap<String, String> params);

    /**
     * Loads the next page.
     *
     * @param params request parameters, may be null
     */
    void getMoreData(ArrayMap<String, String> params);
}
