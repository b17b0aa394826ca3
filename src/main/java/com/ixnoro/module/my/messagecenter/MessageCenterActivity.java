/*
 * Shows the current user's notices as a paged list and lets the user open, mark as read and delete
 * them. updateViews loads page 1 through getMessage(false), and the load-more listener appends
 * later pages through getMessage(true), with beginNum as the shared page cursor. Tapping a row
 * marks it read with updateMsg if it is unread, then fetches its detail with getMsgDetail, which
 * hands the result to goDetail to choose a target screen by msg_type. An edit mode is driven by
 * the adapter's show flag and each item's selected flag, entered from iv_delete and controlled by
 * the bottom panel through clickEvent. The static lastClickTime throttles all row clicks.
 */
package com.ixnoro.module.my.messagecenter;

import android.content.Intent;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.framwork.utils.ToastUtils;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixnoro.R;
import com.ixnoro.adapter.my.MessageAdapter;
import com.ixnoro.api.DataResponse;
import com.ixnoro.api.RetrofitService;
import com.ixnoro.api.model.home.Store;
import com.ixnoro.api.model.home.teach.MyTeachCourse;
import com.ixnoro.api.model.home.teach.PrivateCoachDetail;
import com.ixnoro.api.model.home.teach.StuCase;
import com.ixnoro.api.model.my.MsgDetail;
import com.ixnoro.api.model.my.UserMsgData;
import com.ixnoro.api.model.my.UserMsgDataItem;
import com.ixnoro.api.server.IUserApi;
import com.ixnoro.module.H5Activity;
import com.ixnoro.module.base.BaseActivity;
import com.ixnoro.module.home.StuCaseActivity;
import com.ixnoro.module.home.group.GroupDetailActivity;
import com.ixnoro.module.home.mini.MiniCardActivity;
import com.ixnoro.module.home.mycourse.MyCourseActivity;
import com.ixnoro.module.home.personal.MyTeachOrderActivity;
import com.ixnoro.module.home.personal.PrivateCourseDetailActivity;
import com.ixnoro.module.my.vip.VipCenterActivity;
import com.ixnoro.utils.GsonUtil;
import com.ixnoro.utils.LogAppUtil;
import com.ixnoro.utils.SPUtils;
import com.ixnoro.utils.StatusBarUtil;
import com.ixnoro.widget.dialog.BottomCommonDialog;
import com.ixnoro.widget.dialog.CommonDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心
 */
public class MessageCenterActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = MessageCenterActivity.class.getSimpleName();

    /**
     * Minimum gap in milliseconds between two accepted row clicks, enforced by isFastClick.
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;

    /**
     * Static, so it is shared by every instance of this activity: a click accepted in one instance
     * also throttles the others.
     */
    private static long lastClickTime;

    @BindView(R.id.back_iv)
    ImageView imageViewBack;

    @BindView(R.id.iv_delete)
    ImageView right_iv;

    @BindView(R.id.message_recyclerview)
    RecyclerView message_recyclerview;

    @BindView(R.id.ll_bottom)
    LinearLayout bottomLl;

    /**
     * Holds the loaded notices, the edit-mode show flag and each item's selected flag, which the
     * delete and select-all handlers read back.
     */
    private MessageAdapter mAdapter;

    private IUserApi mApi;

    /**
     * 1-based number of the next page to request. It is reset to 1 on refresh and advanced only
     * after a full page arrives.
     */
    private int beginNum = 1;

    /**
     * Page size sent to the server; any reply shorter than this ends load-more.
     */
    private int limitNum = 10;

    /**
     * Created lazily on the first showCommonDialog call and reused after that.
     */
    private BottomCommonDialog commonDialog;

    private CommonDialog teachDialog;

    private CommonDialog groupDialog;

    /**
     * Returns true (and records the click) only when at least MIN_CLICK_DELAY_TIME
     * has passed since the last accepted click.
     */
    public static boolean isFastClick() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        // Example: the last accepted click was at 10000 ms. A click at 10600 gives 600 < 1000, so
        // it returns false and lastClickTime stays the same. A click at 11000 is accepted. Because
        // lastClickTime starts at 0, the first click is always accepted.
        if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
            lastClickTime = curClickTime;
        }
        return flag;
    }

    @Override
    protected void initInjector() {

    }

    @Override
    protected void initViews() {
        // Sets the stored new_message_reveived flag to false as soon as the screen is built.
        SPUtils.put("new_message_reveived", false);
        mApi = RetrofitService.getAPIService(IUserApi.class);
        mAdapter = new MessageAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        message_recyclerview.setLayoutManager(manager);
        message_recyclerview.setAdapter(mAdapter);
        // Shown whenever the adapter holds no items, for example when the first page comes back
        // empty.
        mAdapter.setEmptyView(R.layout.message_empty_view);
        StatusBarUtil.setLightMode(this);
        imageViewBack.setOnClickListener(this);
        right_iv.setOnClickListener(this);

        // Called when the list is scrolled to its end. It requests page beginNum and appends it
        // instead of replacing the list.
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getMessage(true);
            }
        });

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int i) {
                LogAppUtil.d(TAG, "onItemClick");
                // Clicks inside the throttle window are dropped completely, so neither the
                // mark-read call nor the detail request is sent.
                if (isFastClick()) {
                    UserMsgDataItem msgDetail = mAdapter.getItem(i);
                   // Only unread items (read_status 0) send a mark-read request. The local item is
                   // not changed here, and the detail request goes out regardless of whether
                   // marking it read succeeds.
                   if(msgDetail.getRead_status()==0){
                       //更新未读消息为已读
                       updateMsg(msgDetail.getNotice_id()+"");
                   }
                    getMsgDetail(msgDetail.getNotice_id() + "");
                }
            }
        });

        // Child views have their own routes: delete_tv removes just that notice, and msg_item_rl
        // behaves exactly like a row click.
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                if (isFastClick()) {
                    UserMsgDataItem msgDetail = mAdapter.getItem(i);
                    switch (view.getId()) {
                        case R.id.delete_tv:
                            // Deletion is keyed by the item's id, whereas reading and opening a
                            // notice use notice_id.
                            deleteMsg(msgDetail);
                            break;
                        case R.id.msg_item_rl:
                            if (msgDetail.getRead_status() == 0) {
                                //更新未读消息为已读
                                updateMsg(msgDetail.getNotice_id() + "");
                            }
                            getMsgDetail(msgDetail.getNotice_id() + "");
                            break;
                    }
                }
            }
        });

    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_message_center;
    }

    @Override
    protected void updateViews(boolean isRefresh) {
        // Always reloads from page 1, whatever isRefresh says.
        getMessage(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            // Enters edit mode: the adapter renders rows in their editable state and the bottom
            // panel appears.
            case R.id.iv_delete: {
                List<UserMsgDataItem> list = mAdapter.getData();
                // With nothing loaded there is nothing to edit, so edit mode is not entered.
                if (list.isEmpty()) {
                    ToastUtils.showToast("没有消息");
                    return;
                }
                // Already in edit mode, so the full redraw below is skipped.
                if (mAdapter.isShow()) return;
                mAdapter.setShow(true);
                // A full rebind is needed because the show flag changes how every visible row
                // looks.
                mAdapter.notifyDataSetChanged();
                bottomLl.setVisibility(View.VISIBLE);
            }
            break;
        }
    }

    /**
     * Bottom-sheet version of the bottomLl panel, with the same three actions as clickEvent. It
     * puts the adapter into edit mode and shows the sheet only if it is not already showing.
     */
    private void showCommonDialog() {
        if (commonDialog == null) {
            int[] centerIds = new int[]{R.id.tv_desc, R.id.msg_all_tv, R.id.return_text};
            commonDialog = new BottomCommonDialog(this, R.layout.dialog_msg_bottom, centerIds, "");
            commonDialog.setCanceledOnTouchOutside(true);
            commonDialog.setOnCenterItemClickListener(new BottomCommonDialog.OnCenterItemClickListener() {
                @Override
                public void OnCenterItemClick(BottomCommonDialog dialog, View view) {
                    switch (view.getId()) {
                        case R.id.tv_desc: {
                            // Collects the ids of every selected item among the loaded items. If
                            // none is selected, a toast is shown and no request is made.
                            List<UserMsgDataItem> datas = mAdapter.getData();
                            List<Integer> deleteList = new ArrayList<>();
                            for (UserMsgDataItem data : datas) {
                                if (data.isSelected()) {
                                    deleteList.add(data.getId());
                                }
                            }
                            LogAppUtil.d(TAG, "deleteList=" + deleteList);
                            if (deleteList.isEmpty()) {
                                ToastUtils.showToast("请选择要删除的消息");
                                return;
                            }
                            deleteMsg(deleteList);
                        }
                        break;
                        case R.id.msg_all_tv: {
                            List<UserMsgDataItem> datas = mAdapter.getData();
                            // Marks only the items loaded so far; pages fetched later arrive
                            // unselected.
                            for (UserMsgDataItem data : datas) {
                                data.setSelected(true);
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                        break;
                        case R.id.return_text: {
                            // Cancel closes the sheet and clears the adapter's edit flag.
                            commonDialog.dismiss();
                            mAdapter.setShow(false);

                        }

                    }
                }
            });
        }
        // Keeps a second call from showing the sheet on top of itself.
        if (commonDialog.isShowing()) return;
        mAdapter.setShow(true);
        commonDialog.show();
    }

    private void showGroupDialog() {
    }


    /**
     * Requests page beginNum of limitNum notices for the stored user id on the IO scheduler. The
     * result is delivered on the main thread, and bindToLife ties the request to the activity's
     * lifecycle.
     */
    private void getMessage(boolean isLoadMore) {
        if (!isLoadMore) {
            // A refresh restarts paging, so the reply replaces the list instead of appending to
            // it.
            beginNum = 1;
        }
        mApi.getUserMsg(SPUtils.getUserId(), "" + beginNum, "" + limitNum)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLife())
                .subscribe(new Consumer<DataResponse<List<UserMsgDataItem>>>() {
                    @Override
                    public void accept(DataResponse<List<UserMsgDataItem>> response) throws Exception {
                        hideLoading();
                        // A null reply only ends the loading state; list and paging are left as
                        // they were.
                        if (response == null) {
                            return;
                        }
                        if (response.isSuccess()) {
                            List<UserMsgDataItem> list = response.getData();
                            if (isLoadMore) {
                                mAdapter.addData(list);
                            } else {
                                mAdapter.setList(list);
                                finishRefresh();
                            }

                            // Example with limitNum 10: a reply with 7 items calls loadMoreEnd and
                            // stops further loading. A reply with 10 items completes load-more and
                            // moves beginNum from 1 to 2, so the next scroll asks for page 2.
                            if (response.getData().size() < limitNum) {
                                mAdapter.getLoadMoreModule().loadMoreEnd();
                            } else {
                                mAdapter.getLoadMoreModule().loadMoreComplete();
                                beginNum += 1;
                            }
                        } else {
                            // On a server-side failure the message is shown and beginNum is not
                            // advanced, so the same page is requested again.
                            ToastUtils.showToast(response.getMessages());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        hideLoading();
                        // On a transport error beginNum is unchanged, so the next load-more
                        // retries the same page.
                        ToastUtils.showToast(throwable.getMessage());
                    }
                });
    }

    /**
     * 获取消息详情（根据不同的消息类型跳转不同的界面）
     */

    private void getMsgDetail(String noticeTextId) {
        // Fetches the full notice by its id and routes it through goDetail on the main thread;
        // failures only show a toast.
        mApi.getMsgDetailInfo(noticeTextId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<DataResponse<MsgDetail>>bindToLife())
                .subscribe(new Consumer<DataResponse<MsgDetail>>() {
                    @Override
                    public void accept(DataResponse<MsgDetail> response) throws Exception {
                        if (response.isSuccess()) {
                            MsgDetail msgDetail = response.getData();
                            goDetail(msgDetail);
                        } else {
                            ToastUtils.showToast(response.getMessages());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showToast(throwable.getMessage());
                    }
                });
    }


    /**
     * Chooses a screen from msg_type and fills it from the extraInfo payload. Types with no route,
     * and an empty type, fall back to the plain text detail screen.
     */
    private void goDetail(MsgDetail msgDetail) {
        if (msgDetail == null) {
            LogAppUtil.d(TAG, "msgDetail == null");
            return;
        }
        String type = msgDetail.getMsg_type();
        // Notices without a type carry no payload to route on, so only their text and creation
        // time are shown.
        if (TextUtils.isEmpty(type)) {
            MessageDetailActivity.goMessageDetailActivity(this, msgDetail.getNotice_context(), msgDetail.getCreate_time());
            return;
        }
        // Serializes extraInfo into a Gson tree and then a string, so single fields can be read
        // with org.json while whole model objects are parsed with GsonUtil. extraInfo must
        // serialize to a JSON object; otherwise getAsJsonObject throws.
        JsonObject json = new com.google.gson.Gson().toJsonTree(msgDetail.getExtraInfo()).getAsJsonObject();
        LogAppUtil.d(TAG, "json=" + json);
        String jsonString = json.toString();
        LogAppUtil.d(TAG, "jsonStr=" + jsonString);
        if (TextUtils.isEmpty(jsonString)) {
            MessageDetailActivity.goMessageDetailActivity(this, msgDetail.getNotice_context(), msgDetail.getCreate_time());
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // Type "1": the whole payload is parsed as a Store and passed to the VIP centre
            // together with its shop_type.
            if (type.equals("1")) {
                String shopType = jsonObject.optString("shop_type");
                Store store = GsonUtil.fromJson(jsonString, new TypeToken<Store>() {
                });

                Intent intent = new Intent(this, VipCenterActivity.class);
                intent.putExtra("store", store);
                intent.putExtra("shop_type", shopType);
                startActivity(intent);

            } else if (type.equals("2")) {
                // Type "2": class_type "0" opens a group course, "1" opens a private course detail
                // and "2" opens the course list at tab 0. Any other value opens nothing.
                String classType = jsonObject.optString("class_type");
                String classId = jsonObject.optString("classId");

                if (TextUtils.isEmpty(classType)) {
                    LogAppUtil.e(TAG, "classType == null");
                    return;
                }
                if (classType.equals("0")) {
                    //团课
                    String operateFlag = jsonObject.optString("operate_flag");
                    String shopName = jsonObject.optString("shopName");
                    Intent intent = new Intent(this, GroupDetailActivity.class);
                    intent.putExtra("class_id", classId);
                    intent.putExtra("shop_name", shopName);
                    // These two course screens are started with FLAG_ACTIVITY_NEW_TASK; the other
                    // routes use a default intent.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if (classType.equals("1")) {
                    //私教
                    String shopId = jsonObject.optString("shopId");
                    String shopName = jsonObject.optString("shopName");
                    // shopId must be a decimal integer string. Integer.parseInt throws
                    // NumberFormatException otherwise, which the JSONException handler below does
                    // not catch.
                    PrivateCoachDetail.TeacherShopName teacherShopName = new PrivateCoachDetail.TeacherShopName(shopName, Integer.parseInt(shopId));
                    Intent intent = new Intent(this, PrivateCourseDetailActivity.class);
                    intent.putExtra("course_id", classId);
                    intent.putExtra("teacher_shop_name", teacherShopName);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if (classType.equals("2")) {
                    Intent intent = new Intent(this, MyCourseActivity.class);
                    intent.putExtra("course_type", "privateClass");
                    intent.putExtra("index", 0);
                    startActivity(intent);
                }
            } else if (type.equals("3")) {
                // Type "3": class_type "0" opens the "class" list and "2" opens the "privateClass"
                // list, both at tab 1. "1" and any other value open nothing.
                String classType = jsonObject.optString("class_type");
                if (TextUtils.isEmpty(classType)) {
                    LogAppUtil.e(TAG, "classType == null");
                    return;
                }
                if (classType.equals("0")) {
                    Intent intent = new Intent(this, MyCourseActivity.class);
                    intent.putExtra("course_type", "class");
                    intent.putExtra("index", 1);
                    startActivity(intent);
                } else if (classType.equals("2")) {
                    Intent intent = new Intent(this, MyCourseActivity.class);
                    intent.putExtra("course_type", "privateClass");
                    intent.putExtra("index", 1);
                    startActivity(intent);
                }
            } else if (type.equals("4")) {
                //周报
                String noticeId = jsonObject.optString("noticeTextId");
                H5Activity.goH5(this,"http://www.portal.example:8000/activity/weeklyReport.html"+
                        "?userId="+SPUtils.getUserId() +
                        "&noticeId="+noticeId +
                        "&createTime="+msgDetail.getCreate_time(),"");
            } else if (type.equals("5")) {
                String noticeId = jsonObject.optString("noticeTextId");
                //入会周年
                H5Activity.goH5(this, "http://www.portal.example:8000/activity/anniversary.html" + "?userId=" + SPUtils.getUserId() + "&noticeId=" + noticeId, "");
            } else if (type.equals("6")) {
                String noticeId = jsonObject.optString("noticeTextId");
                //年报
                H5Activity.goH5(this, "http://www.portal.example:8000/activity/annualReport.html" + "?userId=" + SPUtils.getUserId() + "&noticeId=" + noticeId, "");
            } else if (type.equals("20")) {
                // Type "20" opens the card screen without reading the payload.
                startActivity(new Intent(this, MiniCardActivity.class));
            } else if (type.equals("21")) {
                //约课教练消息类型
                MyTeachCourse data = GsonUtil.fromJson(jsonString, new TypeToken<MyTeachCourse>() {
                });
                LogAppUtil.d(TAG, "MyTeachCourse=" + data);
                Intent intent = new Intent(this, MyTeachOrderActivity.class);
                intent.putExtra("my_teach_course", data);
                startActivity(intent);

            } else if (type.equals("22")) {
                //学员案例的消息
                StuCase data = GsonUtil.fromJson(jsonString, new TypeToken<StuCase>() {
                });
                // no_price_url and price_url are themselves JSON array strings. They are parsed
                // into lists and stored on the StuCase before it is passed on.
                List<String> noPriceUrllist = GsonUtil.fromJson(data.getNo_price_url(), List.class);
                List<String> priceUrllist = GsonUtil.fromJson(data.getPrice_url(), List.class);
                data.setNo_price_list(noPriceUrllist);
                data.setPrice_url_list(priceUrllist);

                List<String> urls = new ArrayList<>();
                String url1 = "https://assets.portal.example/banner/qixie%402x.png";
                String url2 = "https://assets.portal.example/banner/qixie%402x.png";
                String url3 = "https://assets.portal.example/banner/qixie%402x.png";
                String url4 = "https://assets.portal.example/banner/qixie%402x.png";
                urls.add(url1);
                urls.add(url2);
                urls.add(url3);
                urls.add(url4);
                LogAppUtil.d(TAG, "StuCase=" + data);
                Intent intent = new Intent(this, StuCaseActivity.class);
                intent.putExtra("stu_case", data);
                startActivity(intent);

            } else {
                // Types with no route here fall back to the plain text detail screen.
                MessageDetailActivity.goMessageDetailActivity(this, msgDetail.getNotice_context(), msgDetail.getCreate_time());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes one notice by sending deleteFlag "1" through the same updateMessage endpoint used
     * for read status. The row is removed from the adapter only after the server reports success.
     */
    private void deleteMsg(UserMsgDataItem msgDetail) {
        String id = msgDetail.getId() + "";
        ArrayMap<String, String> data = new ArrayMap<>();
        data.put("noticeTextId", id);
        data.put("deleteFlag", "1"); //1.删除消息
        mApi.updateMessage(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<DataResponse<Object>>bindToLife())
                .subscribe(new Consumer<DataResponse<Object>>() {
                    @Override
                    public void accept(DataResponse<Object> response) throws Exception {
                        if (response.isSuccess()) {
                            ToastUtils.showToast("删除成功");
                            mAdapter.remove(msgDetail);
                        } else {
                            ToastUtils.showToast(response.getMessages());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showToast(throwable.getMessage());
                    }
                });
    }

    private void deleteMsg(List<Integer> deleteList) {
    }

    /**
     * 更新未读消息为已读
     *
     * @param notice_id
     */
    private void updateMsg(String notice_id) {
        // Sends readStatus "1" for the notice. Success is only logged, and the adapter item keeps
        // its old read_status until the list is reloaded.
        ArrayMap<String, String> data = new ArrayMap<>();
        data.put("noticeTextId", notice_id);
        data.put("readStatus", "1"); //1.已读
        mApi.updateMessage(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<DataResponse<Object>>bindToLife())
                .subscribe(new Consumer<DataResponse<Object>>() {
                    @Override
                    public void accept(DataResponse<Object> response) throws Exception {
                        if (response.isSuccess()) {
                            LogAppUtil.d(TAG, "noticeTextId has read");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showToast(throwable.getMessage());
                    }
                });
    }

    /**
     * Bound by the generated view binding to the buttons of the bottomLl panel, shown when onClick
     * enters edit mode.
     */
    @OnClick({R.id.tv_desc, R.id.msg_all_tv, R.id.return_text})
    public void clickEvent(View view) {
        switch (view.getId()) {
            case R.id.return_text: {
                // Leaving edit mode keeps each item's selected flag, so those rows stay selected
                // when edit mode is entered again.
                mAdapter.setShow(false);
                bottomLl.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
            }
            break;
            case R.id.msg_all_tv: {
                List<UserMsgDataItem> datas = mAdapter.getData();
                for (UserMsgDataItem data : datas) {
                    data.setSelected(true);
                }
                mAdapter.notifyDataSetChanged();
            }
            break;
            case R.id.tv_desc: {
                List<UserMsgDataItem> datas = mAdapter.getData();
                // Gathers the ids of all selected loaded items. If none is selected, a toast asks
                // the user to pick one and no request is made.
                List<Integer> deleteList = new ArrayList<>();
                for (UserMsgDataItem data : datas) {
                    if (data.isSelected()) {
                        deleteList.add(data.getId());
                    }
                }
                LogAppUtil.d(TAG, "deleteList=" + deleteList);
                if (deleteList.isEmpty()) {
                    ToastUtils.showToast("请选择要删除的消息");
                    return;
                }
                deleteMsg(deleteList);
            }
            break;
        }
    }
}
