/*
 * Shows the signed-in user's saved shipping addresses and lets them pick, edit or mark one as
 * default. The list is fetched with IUserApi.selectAddressList for SPUtils.getUserId() on view
 * setup, on every onResume, on each ModifyAddressEvent and after a successful default update, and
 * each fetch replaces the adapter's whole list. All row taps go through one child-click listener
 * that dispatches on the tapped view's id.
 */
package com.ixnoro.module.addr

import android.content.Intent
import android.util.Log

import androidx.recyclerview.widget.LinearLayoutManager

import com.ixnoro.R
import com.ixnoro.adapter.UserAddressAdapter
import com.ixnoro.api.BaseRequestEntity
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.address.UserAddrData
import com.ixnoro.api.server.IUserApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.event.ModifyAddressEvent
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.Constant
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.ToastUtils
import com.ixnoro.widget.EmptyView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_address_list.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

// 收货地址
class AddrListActivity : BaseActivity<IBasePresenter>() {

    /**
     * Set from the "type" extra in initViews with 0 as the fallback, so it is not null after
     * setup. With 0, tapping an address row does nothing; any other value makes that tap return
     * the address to the caller.
     */
    private var type: Int? = null



    private val addrAdapter by lazy { UserAddressAdapter()     }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_address_list;
    }
    override fun initViews() {
        tv_default_toolbar_title.text = "收货地址"
        type = intent.getIntExtra("type" , 0)

        //点击收货地址 返回
        iv_default_toolbar_back.setOnClickListener {
            finish()
        }

        addr_list_add_btn.setOnClickListener {
           AddrDetailActivity.launch(mActivity , true)

        }
        loadData()
        initRv()
    }


    /**
     * Refetching here shows changes made in AddrDetailActivity when the user comes back. On first
     * start this runs after the load already started in initViews.
     */
    override fun onResume() {
        super.onResume()
        loadData()
    }

    private fun initRv() {
        // 1.LayoutManager
        addr_list_recyclerview.layoutManager = LinearLayoutManager(mContext)
        // 2.adapter
        addr_list_recyclerview.adapter = addrAdapter
        // 空数据时显示的视图
        addrAdapter.setEmptyView(EmptyView(mContext))

        //添加item中的 布局的点击事件
        addrAdapter.addChildClickViewIds(R.id.item_addr_ll)   //整个地址布局的id
        // Only the ids registered here reach the child-click listener below, and each has a
        // matching branch in its when.
        addrAdapter.addChildClickViewIds(R.id.item_edit_addr_tv)  //编辑的id
        addrAdapter.addChildClickViewIds(R.id.address_default_cb)  //checkbox的id


        // 3.点击事件 - 所有的item - 子View的点击- { parent, view, position ->  }
        addrAdapter.setOnItemChildClickListener { adapter, view, position ->
            val adapterItem = addrAdapter.getItem(position)  //adapterItem：点击的地址
           when(view.id){
               R.id.item_addr_ll -> {
                   //点击了 地址；从订单页选择收货地址时，返回选中的地址
                   if (type == null || type != 0 ) {
                    val intent = Intent()
                    intent.putExtra("select_address" , addrAdapter.getItem(position))
                    // The caller must match this result code and read the "select_address" extra
                    // to get the chosen address.
                    setResult(Constant.ResultCode.SELECT_ADDRESS , intent)
                    finish()
                   }
               }
               R.id.item_edit_addr_tv -> {
                   //点击了 编辑
                   AddrDetailActivity.launch(mActivity, adapterItem)
               }
               // The item is changed in place to isDefault = 1 before the request is sent. The
               // list is refetched only when the server reports success; otherwise the row keeps
               // the local change.
               R.id.address_default_cb -> {
                   //点击了 勾选的checkbox
                   // 改地址 - api
                   adapterItem.isDefault = 1       //设为默认地址
                   updateAddr(adapterItem)
               }
           }
        }
    }


    /**
     * Runs on the main thread for each non-sticky ModifyAddressEvent. The event's contents are
     * ignored, and the whole list is fetched again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = false)
    fun modifyAddressEvent(modifyAddressEvent: ModifyAddressEvent) {
        loadData()
    }


    // 拉取数据
    private fun loadData() {
       // On success the server's list replaces the adapter's contents. On any error the adapter is
       // given null instead of keeping the previous rows.
       RetrofitService.getAPIService(IUserApi::class.java)
           .selectAddressList(SPUtils.getUserId())
           .subscribeOn(Schedulers.io())
           .observeOn(AndroidSchedulers.mainThread())
           .compose(bindToLife())
           .subscribe({
             addrAdapter.setList(it.data)
           }, {
               addrAdapter.setList(null)
           })
    }

    /**
     * Sends the user id and every field of the address, so the update carries the full record with
     * only isDefault altered on the checkbox path. The map keys, including "adress", are sent as
     * written.
     */
    private fun updateAddr(addrData: UserAddrData?) {
        val body = BaseRequestEntity().also {
            it.put("userId", SPUtils.getUserId())
            it.put("adress", addrData?.adress)                   //地址
            it.put("area", addrData?.area)                       //区
            it.put("city",  addrData?.city)                      //城市
            it.put("contacts", addrData?.contacts)               //接收人
            it.put("isDefault", addrData?.isDefault)             //默认地址
            it.put("phone",addrData?.phone)                      //电话
            it.put("province", addrData?.province)               //所属省份
            it.put("id", addrData?.id)
        }
        Log.d("AddrListActivity" , body.toString())

        RetrofitService.getAPIService(IUserApi::class.java)
            .updateAddress(body.body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                //隐藏加载dialog
                hideLoadingDialog()
                // A null response, or one without isSuccess, ends here with nothing shown. Only
                // success shows the toast and refetches.
                if (null == it) {
                    return@subscribe
                }
                if (it.isSuccess) {
                    ToastUtils.showToast("修改成功")
                    //重新拉取数据
                    loadData()
                }
            }, {
                Log.d("AddrListActivity" , "throwable")
            })
    }

    override fun initInjector() {
    }

    override fun updateViews(isRefresh: Boolean) {
    }
}
