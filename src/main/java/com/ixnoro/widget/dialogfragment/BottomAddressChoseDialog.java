/*
 * Bottom dialog for choosing a province, then a city, then an area, each level loaded from the
 * server into its own list view. Choosing an item at one level records it, marks it as the single
 * selected entry, clears the choices below it and requests the next level for the chosen id. The
 * confirm button appears only once an area is picked or a city turns out to have no areas. Confirm
 * passes the three current choices to the OnSureCallback and then dismisses. The city and area
 * buttons stay hidden until the level above them is chosen.
 */
package com.ixnoro.widget.dialogfragment;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixnoro.R;
import com.ixnoro.adapter.HHCAddressChoseAdapter;
import com.ixnoro.api.DataResponse;
import com.ixnoro.api.RetrofitService;
import com.ixnoro.api.model.address.HHCAddressChoseModel;
import com.ixnoro.api.server.IUserApi;
import com.ixnoro.utils.SPUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class BottomAddressChoseDialog extends BaseDialogFragment {
    @BindView(R.id.address_close)
    Button address_close;
    @BindView(R.id.address_chose0)
    Button address_chose0;
    @BindView(R.id.address_chose1)
    Button address_chose1;
    @BindView(R.id.address_chose2)
    Button address_chose2;
    @BindView(R.id.address_sure)
    Button address_sure;


    @BindView(R.id.address_listcontainer0)
    ListView address_listcontainer0;
    @BindView(R.id.address_listcontainer1)
    ListView address_listcontainer1;
    @BindView(R.id.address_listcontainer2)
    ListView address_listcontainer2;


    /// 数据源
    private List<HHCAddressChoseModel> addressList0;
    private List<HHCAddressChoseModel> addressList1;
    private List<HHCAddressChoseModel> addressList2;

    // 当前选中
    private HHCAddressChoseModel provinceModel;
    /**
     * cityModel and areaModel are null until chosen and are reset to null whenever a level above
     * changes. Because of this, the callback can receive null for them.
     */
    private HHCAddressChoseModel cityModel;
    private HHCAddressChoseModel areaModel;

    /**
     * A new adapter is created for each load and kept here so click handlers can refresh the list
     * after changing selection flags.
     */
    private HHCAddressChoseAdapter choseAdapter0;
    private HHCAddressChoseAdapter choseAdapter1;
    private HHCAddressChoseAdapter choseAdapter2;

    private FragmentActivity mContext;

    /**
     * The activity supplies the context for the adapters and colors, and it is what show passes to
     * the base class.
     */
    public BottomAddressChoseDialog(FragmentActivity mContext) {
        this.mContext = mContext;
    }

    private OnSureCallback OnSureCallback;

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_address_bottomwith_chose;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        //先隐藏市、区的选择按钮
        address_chose1.setVisibility(View.INVISIBLE);
        address_chose2.setVisibility(View.INVISIBLE);
        address_listcontainer0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes addressList0 directly, because that is the same list the
                // adapter was built from.
                HHCAddressChoseModel model = addressList0.get(position);
                provinceModel = model;

                address_chose0.setText(model.getName());
                address_chose0.setTextColor(Color.RED);
                // Clearing every flag before setting the clicked one leaves exactly one item
                // flagged. For example, after tapping the second province only index 1 is
                // selected.
                addressList0.forEach(model1 -> {
                    model1.setSelected(false);
                });
                model.setSelected(true);
                choseAdapter0.notifyDataSetChanged();


                //省份切换，下面修改数据
                address_chose1.setVisibility(View.VISIBLE);
                address_chose1.setText("请选择");
                address_chose1.setTextColor(ContextCompat.getColor(mContext, R.color.black_333));
                // Both lower choices are cleared so that a city or area from the previous province
                // cannot reach the callback.
                cityModel = null;
                areaModel = null;
                // The area list is swapped for an empty one with a new adapter so the previous
                // province's areas disappear at once. The city list is left until loadCityData
                // replaces it.
                addressList2 = new ArrayList<>();
                address_chose2.setText("请选择");
                address_chose2.setTextColor(ContextCompat.getColor(mContext, R.color.black_333));
                address_chose2.setVisibility(View.GONE);
                HHCAddressChoseAdapter adapter1 = new HHCAddressChoseAdapter(mContext,addressList2);
                address_listcontainer2.setAdapter(adapter1);
                // Confirm stays hidden until a new area is tapped or the chosen city has no areas.
                address_sure.setVisibility(View.GONE);


                // The request uses the provinceModel set at the top of this handler.
                loadCityData();


            }
        });
        address_listcontainer1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HHCAddressChoseModel model = addressList1.get(position);
                cityModel = model;

                address_chose1.setText(model.getName());
                address_chose1.setTextColor(Color.RED);
                addressList1.forEach(model1 -> {
                    model1.setSelected(false);
                });
                model.setSelected(true);
                choseAdapter1.notifyDataSetChanged();


                //城市切换，下面修改数据
                areaModel = null;
                // Areas of the previous city stay on screen until loadAreaData replaces the list.
                address_chose2.setText("请选择");
                address_chose2.setTextColor(ContextCompat.getColor(mContext, R.color.black_333));
                address_sure.setVisibility(View.GONE);
                //查询下一级---------------
                loadAreaData();
            }
        });
        address_listcontainer2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HHCAddressChoseModel model = addressList2.get(position);
                areaModel = model;

                address_chose2.setText(model.getName());
                address_chose2.setTextColor(Color.RED);
                addressList2.forEach(model1 -> {
                    model1.setSelected(false);
                });
                model.setSelected(true);
                choseAdapter2.notifyDataSetChanged();

                //可以进行确认
                address_sure.setVisibility(View.VISIBLE);

            }
        });



        // The province list is requested once, when the view is set up; the lower levels load only
        // in response to taps.
        loadProvinceData();
    }

    private void loadProvinceData() {
        // The request runs on the io scheduler, and the result is delivered on the main thread,
        // where the list view may be touched. The city and area loads follow the same pattern.
        RetrofitService.getAPIService(IUserApi.class)
                .selectProvinceList(SPUtils.getUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<List<HHCAddressChoseModel>>>() {
                    @Override
                    public void accept(DataResponse<List<HHCAddressChoseModel>> response) throws Exception {
                        List<HHCAddressChoseModel> list = response.getData();
                        addressList0 = list;
                        // A fresh adapter wraps the response list, and addressList0 points to that
                        // same list, so click positions index the data the adapter was given.
                        HHCAddressChoseAdapter adapter0 = new HHCAddressChoseAdapter(mContext,list);
                        address_listcontainer0.setAdapter(adapter0);
                        choseAdapter0 = adapter0;
                    }
                }, new Consumer<Throwable>() {
                    // A failed request changes nothing on screen.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    private void loadCityData() {
        RetrofitService.getAPIService(IUserApi.class)
                .selectCityList(SPUtils.getUserId(),String.valueOf(provinceModel.getId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<List<HHCAddressChoseModel>>>() {
                    @Override
                    public void accept(DataResponse<List<HHCAddressChoseModel>> response) throws Exception {
                        List<HHCAddressChoseModel> list = response.getData();
                        addressList1 = list;
                        HHCAddressChoseAdapter adapter1 = new HHCAddressChoseAdapter(mContext,list);
                        address_listcontainer1.setAdapter(adapter1);
                        choseAdapter1 = adapter1;

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    private void loadAreaData() {
        RetrofitService.getAPIService(IUserApi.class)
                .selectDownList(SPUtils.getUserId(),String.valueOf(cityModel.getId()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DataResponse<List<HHCAddressChoseModel>>>() {
                    @Override
                    public void accept(DataResponse<List<HHCAddressChoseModel>> response) throws Exception {
                        List<HHCAddressChoseModel> list = response.getData();
                        addressList2 = list;

                        HHCAddressChoseAdapter adapter2 = new HHCAddressChoseAdapter(mContext,list);
                        address_listcontainer2.setAdapter(adapter2);
                        choseAdapter2 = adapter2;

                        // A city with no areas can be confirmed at once, with areaModel still
                        // null. Otherwise the area button is shown and confirm waits for an area
                        // tap.
                        if (list.size() == 0) {
                            address_sure.setVisibility(View.VISIBLE);
                        }else {
                            address_chose2.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    public void show() {
        // A fixed tag, so every instance is shown under the same tag.
        super.show(mContext, "address_chose");
    }


    @OnClick({R.id.address_close, R.id.address_chose0, R.id.address_chose1, R.id.address_chose2, R.id.address_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.address_close:
                dismiss();
                break;
            case R.id.address_chose0:
                break;
            case R.id.address_chose1:

                break;
            case R.id.address_chose2:

                break;
            case R.id.address_sure:
                // areaModel may be null here when the city had no areas. With no callback set, the
                // tap just closes the dialog.
                if (OnSureCallback != null) {
                    OnSureCallback.transfer(provinceModel, cityModel, areaModel);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    public void setOnSureCallback(OnSureCallback OnSureCallback) {
        this.OnSureCallback = OnSureCallback;
    }

    // 回调
    public interface OnSureCallback{
        /**
         * The arguments are the province, city and area choices, in that order.
         */
        void transfer(HHCAddressChoseModel model0,HHCAddressChoseModel model1,HHCAddressChoseModel model2);
    }


}
