/*
 * Fetches pages of circle praise messages through ICircleApi.getPraiseMessageList and hands them
 * to an ICirclePraiseView. getData and getMoreData share beginNum: each writes it and the fixed
 * page size into the params map before the request. Each request runs on the IO scheduler with
 * callbacks on the main thread. A page as large as limitNum moves beginNum forward by one, while a
 * smaller page signals loadNoData. Passing isRefresh true to getData starts again at page 1.
 */
package com.ixnoro.presenter.impl.im;

import android.util.ArrayMap;

import com.ixnoro.api.DataResponse;
import com.ixnoro.api.RetrofitService;
import com.ixnoro.api.model.im.CirclePraise;
import com.ixnoro.api.server.ICircleApi;
import com.ixnoro.module.view.im.ICirclePraiseView;
import com.ixnoro.presenter.im.ICirclePraisePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CirclePraisePresenter implements ICirclePraisePresenter {
    /**
     * Page number for the next request. It starts at 1, is set back to 1 by a refresh and grows
     * only after a full page.
     */
    private int beginNum = 1;
    /**
     * Fixed page size, used both as the pageSize parameter and as the full-page test.
     */
    private int limitNum = 10;

    private final ICircleApi mApi;

    private ICirclePraiseView mView;

    public CirclePraisePresenter(ICirclePraiseView view) {
        this.mView = view;
        mApi = RetrofitService.getAPIService(ICircleApi.class);
    }

    @Override
    public void getData(final boolean isRefresh, ArrayMap<String, String> params) {
        // Without a refresh, getData requests the page beginNum already holds rather than page 1.
        if (isRefresh) {
            beginNum = 1;
        }
        // These puts replace any currentPage or pageSize entries in the map the caller passed in.
        params.put("currentPage", beginNum + "");
        params.put("pageSize", limitNum + "");
        // The request executes on Schedulers.io() and results arrive on the Android main thread,
        // where all view methods are called. bindToLife comes from the view and is applied through
        // compose.
        mApi.getPraiseMessageList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe(new Consumer<DataResponse<List<CirclePraise>>>() {
                    @Override
                    public void accept(DataResponse<List<CirclePraise>> circlePraiseMainResponse) throws Exception {
                        // The refresh or loading state is ended first, on every outcome including
                        // a null response.
                        if (isRefresh) {
                            mView.finishRefresh();
                        } else {
                            mView.hideLoading();
                        }
                        if (circlePraiseMainResponse == null) {
                            mView.loadData(null);
                            return;
                        }
                        if (circlePraiseMainResponse.isSuccess()) {
                            List<CirclePraise> data = circlePraiseMainResponse.getData();
                            mView.loadData(data);
                            // Worked case with limitNum 10: 10 items from page 3 set beginNum to
                            // 4, while 7 items trigger loadNoData and beginNum stays 3.
                            if (data.size() < limitNum) {
                                mView.loadNoData();
                            } else {
                                beginNum += 1;
                            }
                        } else {
                            // A token failure produces two calls, tokenFailure followed by
                            // loadDataFailure with the server messages.
                            if (circlePraiseMainResponse.isTokenFailure()) {
                                mView.tokenFailure();
                            }
                            mView.loadDataFailure(circlePraiseMainResponse.getMessages());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The page counter is untouched on error, so calling again retries the
                        // same page.
                        if (isRefresh) {
                            mView.finishRefresh();
                        } else {
                            mView.hideLoading();
                        }
                        mView.loadDataFailure(throwable.getMessage());
                    }
                });
    }


    @Override
    public void getMoreData(ArrayMap<String, String> params) {
        // Uses the current beginNum directly; getMoreData never resets it.
        params.put("currentPage", beginNum + "");
        params.put("pageSize", limitNum + "");
        mApi.getPraiseMessageList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe(new Consumer<DataResponse<List<CirclePraise>>>() {
                    @Override
                    public void accept(DataResponse<List<CirclePraise>> circlePraiseMainResponse) throws Exception {
                        if (circlePraiseMainResponse == null) {
                            mView.loadData(null);
                            return;
                        }
                        if (circlePraiseMainResponse.isSuccess()) {
                            List<CirclePraise> data = circlePraiseMainResponse.getData();
                            // Results are appended via loadMoreData rather than replacing the
                            // list. The same size check moves beginNum forward.
                            mView.loadMoreData(data);
                            if (data.size() < limitNum) {
                                mView.loadNoData();
                            } else {
                                beginNum += 1;
                            }
                        } else {
                            if (circlePraiseMainResponse.isTokenFailure()) {
                                mView.tokenFailure();
                            }
                            mView.loadDataFailure(circlePraiseMainResponse.getMessages());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // This error path passes only the message to the view and makes no
                        // indicator call.
                        mView.loadDataFailure(throwable.getMessage());
                    }
                });
    }
}
