/*
 * Loads pages of circle comment messages through ICircleApi.getCommentMessageList and pushes them
 * to an ICircleCommentView. Both getData and getMoreData write the shared page counter beginNum
 * and the fixed page size into the caller's params map. They run the request on the IO scheduler
 * and handle the result on the Android main thread. A full page advances the counter so the next
 * getMoreData asks for the following page, while a short page tells the view there is nothing
 * more. getData with isRefresh true restarts from page 1.
 */
package com.ixnoro.presenter.impl.im;

import android.util.ArrayMap;

import com.ixnoro.api.DataResponse;
import com.ixnoro.api.RetrofitService;
import com.ixnoro.api.model.im.CircleComment;
import com.ixnoro.api.server.ICircleApi;
import com.ixnoro.module.view.im.ICircleCommentView;
import com.ixnoro.presenter.im.ICircleCommentPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CircleCommentPresenter implements ICircleCommentPresenter {
    /**
     * Next page number to request, starting at 1. Only a full page advances it, and a refresh
     * resets it.
     */
    private int beginNum = 1;
    /**
     * Page size sent with each request, and also the size a reply must reach to count as a full
     * page.
     */
    private int limitNum = 10;

    private final ICircleApi mApi;

    private ICircleCommentView mView;

    public CircleCommentPresenter(ICircleCommentView view) {
        this.mView = view;
        mApi = RetrofitService.getAPIService(ICircleApi.class);
    }

    @Override
    public void getData(final boolean isRefresh, ArrayMap<String, String> params) {
        // Only a refresh rewinds to page 1. A non-refresh getData reloads whatever page beginNum
        // currently points at.
        if (isRefresh) {
            beginNum = 1;
        }
        // Overwrites any currentPage and pageSize already in params, so the caller's map is
        // changed by this call.
        params.put("currentPage", beginNum + "");
        params.put("pageSize", limitNum + "");
        // subscribeOn runs the request on the IO scheduler and observeOn delivers both callbacks
        // on the main thread, so every view call below happens there. The view's bindToLife
        // transformer is composed in before subscribing.
        mApi.getCommentMessageList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe(new Consumer<DataResponse<List<CircleComment>>>() {
                    @Override
                    public void accept(DataResponse<List<CircleComment>> circleCommentMainResponse) throws Exception {
                        // Closes whichever indicator this call started, refresh or loading, before
                        // the response is examined, so it also happens for a null response.
                        if (isRefresh) {
                            mView.finishRefresh();
                        } else {
                            mView.hideLoading();
                        }
                        if (circleCommentMainResponse == null) {
                            mView.loadData(null);
                            return;
                        }
                        if (circleCommentMainResponse.isSuccess()) {
                            List<CircleComment> data = circleCommentMainResponse.getData();
                            mView.loadData(data);
                            // Example with limitNum 10: page 1 returns 10 items, so beginNum
                            // becomes 2 for the next getMoreData. A page of 4 items calls
                            // loadNoData and leaves beginNum unchanged.
                            if (data.size() < limitNum) {
                                mView.loadNoData();
                            } else {
                                beginNum += 1;
                            }
                        } else {
                            // On a token failure the view gets tokenFailure and then the failure
                            // message as well.
                            if (circleCommentMainResponse.isTokenFailure()) {
                                mView.tokenFailure();
                            }
                            mView.loadDataFailure(circleCommentMainResponse.getMessages());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A thrown error leaves beginNum as it was, so a repeated call asks for
                        // the same page.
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
        // Continues from beginNum as left by the last full page, without resetting it.
        params.put("currentPage", beginNum + "");
        params.put("pageSize", limitNum + "");
        mApi.getCommentMessageList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mView.bindToLife())
                .subscribe(new Consumer<DataResponse<List<CircleComment>>>() {
                    @Override
                    public void accept(DataResponse<List<CircleComment>> circleCommentMainResponse) throws Exception {
                        if (circleCommentMainResponse == null) {
                            mView.loadData(null);
                            return;
                        }
                        if (circleCommentMainResponse.isSuccess()) {
                            List<CircleComment> data = circleCommentMainResponse.getData();
                            // Appends through loadMoreData instead of replacing through loadData.
                            // The same full-page rule then decides whether beginNum advances.
                            mView.loadMoreData(data);
                            if (data.size() < limitNum) {
                                mView.loadNoData();
                            } else {
                                beginNum += 1;
                            }
                        } else {
                            if (circleCommentMainResponse.isTokenFailure()) {
                                mView.tokenFailure();
                            }
                            mView.loadDataFailure(circleCommentMainResponse.getMessages());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Only the error message reaches the view on this path, and no indicator
                        // method is called.
                        mView.loadDataFailure(throwable.getMessage());
                    }
                });

    }
}
