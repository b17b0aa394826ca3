/*
 * Drives page-numbered loading for a BRVAH adapter. The adapter's load-more module triggers
 * loadMore, which advances the page and calls requestBlock; the caller's network code answers by
 * calling setData. currentPage is the state both sides share. setData uses it to decide whether to
 * replace or append rows and how to end the load-more footer. Subclasses only fix which kind of
 * adapter is accepted.
 */
package com.ixnoro.utils.helper;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.BaseLoadMoreModule;
import com.ixnoro.api.DataResponse;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * 列表分页加载（BRVAH LoadMoreModule）：firstLoad 请求第 1 页，滑到底部时请求下一页；
 * 请求由 requestBlock(页码, 每页条数) 发出，结果通过 setData 交回。
 * setData(null) 表示请求失败；接口返回非成功状态时交给 errorBlock(状态码, 提示)。
 */
public abstract class AdapterLoadMoreHelper<T> {

    public static final int FIRST_PAGE = 1;
    public static final int DEFAULT_PAGE_SIZE = 10;

    private final BaseQuickAdapter<T, ?> adapter;
    private final int pageSize;
    /**
     * Holds the page being requested or just delivered. setData reads it, so it must not change
     * between the request and its response.
     */
    private int currentPage = FIRST_PAGE;
    private Function2<? super Integer, ? super Integer, Unit> requestBlock;
    private Function2<? super Integer, ? super String, Unit> errorBlock;
    private DataResponse<? extends List<T>> data;

    protected AdapterLoadMoreHelper(BaseQuickAdapter<T, ?> adapter) {
        this.adapter = adapter;
        this.pageSize = DEFAULT_PAGE_SIZE;
        // The listener is registered once, here, so the adapter must already expose a load-more
        // module when the helper is built.
        loadMoreModule().setOnLoadMoreListener(this::loadMore);
    }

    private BaseLoadMoreModule loadMoreModule() {
        return adapter.getLoadMoreModule();
    }

    public Function2<? super Integer, ? super Integer, Unit> getRequestBlock() {
        return requestBlock;
    }

    public void setRequestBlock(Function2<? super Integer, ? super Integer, Unit> requestBlock) {
        this.requestBlock = requestBlock;
    }

    public void setErrorBlock(Function2<? super Integer, ? super String, Unit> errorBlock) {
        this.errorBlock = errorBlock;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * 从第 1 页重新加载（下拉刷新也用它）
     */
    public void firstLoad() {
        currentPage = FIRST_PAGE;
        request();
    }

    private void loadMore() {
        // The page is advanced before the request so that setData knows a later page is arriving;
        // setData steps it back if that page fails.
        currentPage++;
        request();
    }

    private void request() {
        if (requestBlock != null) {
            requestBlock.invoke(currentPage, pageSize);
        }
    }

    public DataResponse<? extends List<T>> getData() {
        return data;
    }

    /**
     * 当前页的请求结果：第 1 页替换列表，之后的页追加；不足一页时不再加载更多
     */
    public void setData(DataResponse<? extends List<T>> response) {
        this.data = response;
        // A null response means the request itself failed and goes straight to the footer
        // handling. A non-success response is first reported to errorBlock.
        if (response == null || !response.isSuccess()) {
            if (response != null && errorBlock != null) {
                errorBlock.invoke(response.getStatus(), response.getMessages());
            }
            // Example: if page 3 fails, currentPage goes back to 2 and the footer shows failure,
            // so the next load-more retries page 3. A failed first page just completes the footer.
            if (currentPage > FIRST_PAGE) {
                currentPage--;
                loadMoreModule().loadMoreFail();
            } else {
                loadMoreModule().loadMoreComplete();
            }
            return;
        }
        // The rows are copied so the adapter does not share the response's list; a null list
        // counts as an empty page.
        List<T> list = response.getData() == null ? new ArrayList<>() : new ArrayList<>(response.getData());
        if (currentPage == FIRST_PAGE) {
            adapter.setList(list);
        } else {
            adapter.addData(list);
        }
        // With pageSize 10, a page 1 with 4 rows calls loadMoreEnd(true), and a page 3 with 4 rows
        // calls loadMoreEnd(false). Exactly 10 rows leaves loading on, so an empty next page ends
        // it.
        if (list.size() < pageSize) {
            loadMoreModule().loadMoreEnd(currentPage == FIRST_PAGE);
        } else {
            loadMoreModule().loadMoreComplete();
        }
    }

    /**
     * 没有更多数据了
     */
    public void endLoadMore() {
        loadMoreModule().loadMoreEnd();
    }
}
