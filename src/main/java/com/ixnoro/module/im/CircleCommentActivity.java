/*
 * Shows the signed-in user's circle comments as a paged list. initViews sets up the list, adapter,
 * presenter and a request map holding the user id. updateViews then asks the presenter for a page,
 * and load-more requests reuse the same map. The presenter answers through the view callbacks: a
 * page replaces or extends the adapter's data, an end-of-data result stops paging, and failures
 * show a toast while clearing the list or marking the footer failed.
 */
package com.ixnoro.module.im;

import android.util.ArrayMap;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.framwork.utils.ToastUtils;
import com.ixnoro.R;
import com.ixnoro.adapter.im.CircleCommentAdapter;
import com.ixnoro.api.model.im.CircleComment;
import com.ixnoro.module.base.BaseActivity;
import com.ixnoro.module.view.im.ICircleCommentView;
import com.ixnoro.presenter.impl.im.CircleCommentPresenter;
import com.ixnoro.utils.CommonUtils;
import com.ixnoro.utils.FastClickUtils;
import com.ixnoro.utils.IntentUtils;
import com.ixnoro.utils.SPUtils;
import com.ixnoro.utils.StatusBarUtil;
import com.ixnoro.utils.ViewUtils;

import java.util.List;

public class CircleCommentActivity extends BaseActivity<CircleCommentPresenter> implements ICircleCommentView<List<CircleComment>> {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    private CircleCommentAdapter mAdapter;
    private ArrayMap<String, String> paramsMap;

    @Override
    protected void initInjector() {

    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_circle_comment;
    }

    @Override
    protected void initViews() {
        StatusBarUtil.setLightMode(this);
        // 设置纵向线性布局
        ViewUtils.initLinearVerticalRecyclerView(recyclerview);
        title.setText("评论");
        //创建Presenter对象和View建立联系
        mPresenter = new CircleCommentPresenter(this);
        //创建业务相关适配器（业务相关的方法写在此类中）
        mAdapter = new CircleCommentAdapter();
        // 给RecyclerView添加适配器
        recyclerview.setAdapter(mAdapter);
        mAdapter.setEmptyView(R.layout.message_empty_view);
        /**
         * 设置item的点击事件
         */
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Items whose status is 2 do nothing when tapped, and the check comes before the
                // fast-click filter.
                if (mAdapter.getItem(position).getStatus() == 2) {
                    return;
                }
                //避免快速点击 过滤操作
                if (FastClickUtils.isFastClicked()) {
                    return;
                }
                IntentUtils.gotoMessageDetailPage(mAdapter.getItem(position).getMsgId());
            }
        });
        /**
         * 加载更多
         */
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
               // paramsMap is assigned further down in initViews, which is fine because this only
               // runs on a later load-more event, after the map exists.
               mPresenter.getMoreData(paramsMap);
            }
        });
        // The map carries only the user id and is shared by first-page and load-more requests.
        paramsMap = new ArrayMap<>();
        paramsMap.put("userId", SPUtils.getUserId());
    }

    @Override
    protected void updateViews(boolean isRefresh) {
        mPresenter.getData(isRefresh,paramsMap);
    }

    @OnClick(R.id.back_iv)
    public void onClick() {
        finish();
    }

    @Override
    public void loadData(List<CircleComment> list) {
        mAdapter.setList(list);
    }

    @Override
    public void loadDataFailure(String reason) {
        // Clearing the data on failure lets the empty view set in initViews appear instead of
        // stale items.
        mAdapter.setList(null);
        ToastUtils.showToast(reason);
    }

    @Override
    public void loadMoreData(List<CircleComment> list) {
        // A null or empty page adds nothing, but the load-more is still marked complete so the
        // footer can trigger another request.
        if (CommonUtils.isNotEmpty(list)) {
            mAdapter.addData(list);
        }
        mAdapter.getLoadMoreModule().loadMoreComplete();
    }

    @Override
    public void loadNoData() {
        // Ending load-more stops further onLoadMore calls until the module is reset.
        mAdapter.getLoadMoreModule().loadMoreEnd();
    }

    @Override
    public void loadMoreFailed(String reason) {
        // The fail state lets the footer offer a retry.
        mAdapter.getLoadMoreModule().loadMoreFail();
        ToastUtils.showToast(reason);
    }
}
