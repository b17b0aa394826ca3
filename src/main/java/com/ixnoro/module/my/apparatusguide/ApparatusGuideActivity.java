/*
 * Shows a list of guide items fetched from the mine API in a RecyclerView, and opens
 * GuideDetailActivity for a tapped item. initViews creates the API client, sets up the toolbar,
 * status bar, adapter and click listener, and then calls getData. getData depends on mApi and
 * mAdapter already being assigned, because its callback writes into mAdapter. The request runs on
 * the io scheduler and delivers its result on the main thread. A tap hands the item's device type
 * to the detail screen as a string extra.
 */
package com.ixnoro.module.my.apparatusguide;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.framwork.utils.ToastUtils;
import com.ixnoro.adapter.my.GuideAdapter;
import com.ixnoro.api.DataResponse;
import com.ixnoro.api.RetrofitService;
import com.ixnoro.api.model.my.GuideData;
import com.ixnoro.api.model.my.GuideItem;
import com.ixnoro.api.server.IMineApi;
import com.ixnoro.module.base.BaseActivity;
import com.ixnoro.utils.StatusBarUtil;
import com.luck.picture.lib.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ApparatusGuideActivity extends BaseActivity {

    private final String TAG = ApparatusGuideActivity.class.getSimpleName();
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(com.ixnoro.R.id.my_setting_guide_recycle)
    RecyclerView mRecycleView;

    private GuideAdapter mAdapter;

    /**
     * Holds the list from the last successful response. A new response replaces it instead of
     * appending to it.
     */
    private List<GuideItem> mListData = new ArrayList<>();

    private IMineApi mApi;

    @Override
    protected void initInjector() {

    }

    @Override
    protected int attachLayoutRes() {
        return com.ixnoro.R.layout.activity_device_guide;
    }

    @Override
    protected void initViews() {

        // This must be assigned before the getData call at the end of this method, because getData
        // calls through mApi.
        mApi = RetrofitService.getAPIService(IMineApi.class);

        initToolBar(toolbar, true, ""); //设备指南
        StatusBarUtil.setLightMode(this);

        mAdapter = new GuideAdapter();

        LinearLayoutManager liearLayoutManager = new LinearLayoutManager(this);
        mRecycleView.setLayoutManager(liearLayoutManager);
        mRecycleView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                Intent intent = new Intent(ApparatusGuideActivity.this, GuideDetailActivity.class);
                // The item is read from the adapter's own data at the clicked position, not from
                // mListData. The "" + concatenation turns the device type into a String, so a null
                // value is sent as the text "null".
                intent.putExtra("device_type", "" + ((GuideItem) adapter.getData().get(position)).getDevice_type());
                startActivity(intent);
            }
        });

        // This is called last, so the adapter and its listener already exist when a response
        // arrives.
        getData();
    }

    @Override
    protected void updateViews(boolean isRefresh) {

    }

    /**
     * 获取设备指南
     */
    private void getData() {

        // Results are observed on the main thread, so setList and the toasts touch views only on
        // the UI thread. The bindToLife transformer is applied before subscribing.
        mApi.getGuideList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe(new Consumer<DataResponse<List<GuideItem>>>() {
                    @Override
                    public void accept(DataResponse<List<GuideItem>> listDataResponse) throws Exception {

                        // A null response is ignored: the list keeps its previous contents and no
                        // message is shown.
                        if (listDataResponse != null) {
                            if (listDataResponse.isSuccess()) {
                                mListData = listDataResponse.getData();
                                mAdapter.setList(mListData);
                            } else {
                                // When the server reports failure, its message is shown and the
                                // current list stays as it was.
                                ToastUtils.showToast(listDataResponse.getMessages());
                            }
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network and parsing errors arrive here instead of in the success
                        // consumer, and only their message is shown.
                        ToastUtils.showToast(throwable.getMessage());
                    }
                });

    }
}
