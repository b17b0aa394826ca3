/*
 * Shows the signed-in user's circle likes as a paged list, following the same flow as the comment
 * screen. initViews creates the presenter, adapter, empty view and a request map with the user id,
 * and updateViews asks for a page with that map. Presenter results come back through the view
 * callbacks, which replace, extend or clear the adapter's data, stop paging when no data remains,
 * and show a toast with the reason when a request fails.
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
import com.ixnoro.adapter.im.CirclePraiseAdapter;
import com.ixnoro.api.model.im.CirclePraise;
import com.ixnoro.module.base.BaseActivity;
import com.ixnoro.module.view.im.ICirclePraiseView;
import com.ixnoro.presenter.impl.im.CirclePraisePresenter;
import com.ixnoro.utils.CommonUtils;
import com.ixnoro.utils.FastClickUtils;
import com.ixnoro.utils.IntentUtils;
import com.ixnoro.utils.SPUtils;
import com.ixnoro.utils.StatusBarUtil;
import com.ixnoro.utils.ViewUtils;

import java.util.List;

public class CirclePraiseActivity extends BaseActivity<CirclePraisePresenter> implements ICirclePraiseView<List<CirclePraise>> {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    private CirclePraiseAdapter mAdapter;
    private ArrayMap<String, String> paramsMap;

    @Override
    protected void initInjector() {

    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_circle_praise;
    }

    @Override
    protected void initViews() {
        StatusBarUtil.setLightMode(this);
        // 设置纵向线性布局
        ViewUtils.initLinearVerticalRecyclerView(recyclerview);
        title.setText("赞");
        //创建Presenter对象和View建立联系
        mPresenter = new CirclePraisePresenter(this);
        //创建业务相关适配器（业务相关的方法写在此类中）
        mAdapter = new CirclePraiseAdapter();
        // 给RecyclerView添加适配器
        recyclerview.setAdapter(mAdapter);
        mAdapter.setEmptyView(R.layout.message_empty_view);
        /**
         * 加载更多
         */
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
               // This listener reads paramsMap only when a load-more fires, by which time the map
               // assigned later in initViews exists.
               mPresenter.getMoreData(paramsMap);
            }
        });
        /**
         * 设置item的点击事件
         */
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // A tap on an item with status 2 returns at once, without reaching the fast-click
                // filter or opening the detail page.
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
        // The user id is read once here; both first-page and load-more requests send this same
        // map.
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
    public void loadData(List<CirclePraise> list) {
        mAdapter.setList(list);
    }

    @Override
    public void loadDataFailure(String reason) {
        // Setting null data on failure makes the adapter show its empty view rather than the
        // previous items.
        mAdapter.setList(null);
        ToastUtils.showToast(reason);
    }

    @Override
    public void loadMoreData(List<CirclePraise> list) {
        // An empty or null page is skipped, yet loadMoreComplete still runs so the footer returns
        // to a state that can load again.
        if (CommonUtils.isNotEmpty(list)) {
            mAdapter.addData(list);
        }
        mAdapter.getLoadMoreModule().loadMoreComplete();
    }

    @Override
    public void loadNoData() {
        // Ending load-more means the adapter stops calling onLoadMore.
        mAdapter.getLoadMoreModule().loadMoreEnd();
    }

    @Override
    public void loadMoreFailed(String reason) {
        // The fail state allows a retry tap.
        mAdapter.getLoadMoreModule().loadMoreFail();
        ToastUtils.showToast(reason);
    }
}
