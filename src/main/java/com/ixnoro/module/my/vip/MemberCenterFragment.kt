/*
 * Shows the membership products for one member type at a chosen store, and takes the user from
 * choosing a product to the purchase screen. Loading is a chain. updateViews finds a store, either
 * the given one or the nearest from lat/lot through the presenter's distance call. distanceSuc
 * then fills the store header and requests products, and productInfoSuc fills the grid and
 * preselects the first product. The buy button checks the product, the store and the agreement
 * box, then asks the presenter whether the user's info is complete. From there it either goes to
 * pay, or opens a visitor-info sheet first and pays once that info is saved. A separate store
 * sheet loads areas and then shops, and a picked shop replaces the shared store field that pay and
 * goOpenMemberActivity read.
 */
package com.ixnoro.module.my.vip

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.framwork.utils.ToastUtils
import com.framwork.utils.helper.recyleview.RecyclerViewHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ixnoro.R
import com.ixnoro.adapter.home.SelectNearStoreAdapter
import com.ixnoro.adapter.home.StoreTagFlAdapter
import com.ixnoro.adapter.my.MemberCenterAdapter
import com.ixnoro.api.model.home.Area
import com.ixnoro.api.model.home.Store
import com.ixnoro.api.model.my.MemberInfo
import com.ixnoro.api.model.my.MemberType
import com.ixnoro.injector.components.my.DaggerMemberCenterComponent
import com.ixnoro.injector.modules.my.MemberCenterModule
import com.ixnoro.module.H5Activity
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.module.home.OpenMemberActivity
import com.ixnoro.module.my.MySingleFaceActivity
import com.ixnoro.module.view.my.IMemberCenterView
import com.ixnoro.presenter.my.IMemberCenterPresenter
import com.ixnoro.utils.Constant
import com.ixnoro.utils.LogAppUtil
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.Utils
import com.ixnoro.widget.EmptyLayout
import com.ixnoro.widget.dialog.CommonDialog
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagFlowLayout

import javax.inject.Inject

/**
 * Implements IMemberCenterView, so every presenter result arrives through the *Suc and *Fail
 * overrides below, and requests go out through the injected mPresenter.
 */
class MemberCenterFragment : BaseFragment<IMemberCenterPresenter>(), IMemberCenterView {
    private val TAG: String = MemberCenterFragment::class.java.simpleName
    private var headView: View? = null
    private var footerView: View? = null
    /**
     * Read from the arguments. Its id sets the footer layout and the onlyTv rule, and is sent to
     * the presenter as a string; when it is null, memberType?.id.toString() sends the text "null".
     */
    private var memberType: MemberType? = null

    @BindView(R.id.rv)
    lateinit var rv: RecyclerView

    @BindView(R.id.home_shop_current_tv)
    lateinit var currentShopTv: TextView

    @BindView(R.id.home_time_tv)
    lateinit var distanceTv: TextView

    @BindView(R.id.home_more_shop_tv)
    lateinit var moreShopTv: TextView
    /**
     * Visible only when the member type id is 1002 and the current store has is_open == 1. The
     * same check runs in initViews, in the store pick and in distanceSuc, so all three must change
     * together.
     */
    private var onlyTv: TextView? = null

    @Inject
    lateinit var adapter: MemberCenterAdapter
    private var policyTv: TextView? = null
    private var memberReadCb: CheckBox? = null
    /**
     * The product the user has selected. It stays null until productInfoSuc runs, and the buy
     * click does nothing while it is null.
     */
    private var memberInfo: MemberInfo? = null
    /**
     * Both areaId and level come from preferences in initInjector, with Int defaults 1 and 2
     * turned into strings. They seed the first area and shop request of the store sheet.
     */
    private var areaId = ""
    private var level = ""
    /**
     * Comes from the arguments, from the nearest-store lookup, or from a pick in the store sheet.
     * The buy button refuses to continue while it is null.
     */
    private var store: Store? = null
    /**
     * Start at the Constant defaults and are replaced by the saved "lat"/"lon" preferences in
     * initInjector before any request uses them.
     */
    private var lat: Double = Constant.DEF_LAT
    private var lot: Double = Constant.DEF_LON
    private var bottomSheetDialog: BottomSheetDialog? = null
    /**
     * Created on the first pay() call and then reused; later calls only update its description to
     * the current store name.
     */
    var commonDialog: CommonDialog? = null
    private var dialogView: View? = null
    private var dialogHeaderView: View? = null
    private var dialogCloseIv: ImageView? = null
    private var dialogTagFl: TagFlowLayout? = null

    private var dialogEmptyView: EmptyLayout? = null
    private var storeRv: RecyclerView? = null

    var tagAdapter: StoreTagFlAdapter? = null

    /**
     * Assigned only inside initBottomDialog. shopsByAreaIdSuc and shopsByAreaIdFail touch it,
     * which is fine because shop requests come only from the store sheet, and that sheet is built
     * before its first area request.
     */
    lateinit var selectNearStoreAdapter: SelectNearStoreAdapter

    private var infoDialogView: View? = null
    private var bottomInfoDialog: BottomSheetDialog? = null
    private var infoNameEt: EditText? = null
    private var infoPhoneEt: EditText? = null
    private var infoAreaEt: EditText? = null
    private var infoAddressEt: EditText? = null
    private var infoCloseIv: ImageView? = null
    private var saveBtn: Button? = null

    /**
     * Reads the arguments and preferences before Dagger injects the adapter and presenter. The
     * casts assume the preferences hold Int and Double values; any other stored type throws
     * ClassCastException.
     */
    override fun initInjector() {
        val arguments = arguments
        if (arguments != null) {
            memberType = arguments.getParcelable(ARG_MEMBER_TYPE)
            store = arguments.getParcelable("store")
        }
        areaId = (SPUtils.get("areaId", 1) as Int).toString()
        level = (SPUtils.get("level", 2) as Int).toString()
        lat = SPUtils.get("lat", Constant.DEF_LAT) as Double
        lot = SPUtils.get("lon", Constant.DEF_LON) as Double
        DaggerMemberCenterComponent
                .builder()
                .applicationComponent(appComponent)
                .memberCenterModule(MemberCenterModule(this))
                .build()
                .inject(this)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_member_center
    }

    /**
     * Checks run in order: a product must be loaded, a store must be chosen, and the agreement box
     * must be ticked. Only then does the presenter check whether the user's info is complete, and
     * its answer arrives in isCompleteUserInfoSuc or isCompleteUserInfoFail.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onlyTv = requireView().findViewById(R.id.member_only_tv)
        val tv = requireView().findViewById<TextView>(R.id.member_buy_tv)
        tv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (memberInfo == null) {
                    return
                }
                if (store == null) {
                    ToastUtils.showToast(getString(R.string.select_store_hint))
                    return
                }
                // memberReadCb comes from the footer inflated in initViews, so this click relies
                // on initViews having run.
                if (!memberReadCb!!.isChecked()) {
                    ToastUtils.showToast(getString(R.string.agree_protocol_hint))
                    return
                }
                // If no user id is saved, an empty string is sent.
                val user_id = SPUtils.get("user_id", "") as String
                mPresenter.isCompleteUserInfo(memberInfo!!.product_id.toString(), store!!.shopId.toString(), user_id)
            }
        })
    }

    /**
     * Starts the grid at 4 columns. productInfoSuc later resizes it to fit the real product count,
     * and the header and footer are attached here, before any products arrive.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        val params = rv.layoutParams as FrameLayout.LayoutParams
        val itemSpace = context?.resources?.getDimension(R.dimen.dp_21)?.toInt()!!
        RecyclerViewHelper.initRecyclerViewG(activity, rv, adapter, 4)
        adapter.setColum(4)
        adapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                LogAppUtil.d(TAG, "position=$position")
                // A tap on the product that is already highlighted is ignored. Any other tap moves
                // the adapter index, updates memberInfo, shows that product's price and redraws
                // the grid.
                if (this@MemberCenterFragment.adapter.index == position) return
                memberInfo = adapter.getItem(position) as MemberInfo
                val tv = requireView().findViewById<TextView>(R.id.member_price_tv)
                tv.text = "￥" + memberInfo!!.product_price
                this@MemberCenterFragment.adapter.index = position
                this@MemberCenterFragment.adapter.notifyDataSetChanged()
            }
        })
        //HEADER
        headView = layoutInflater.inflate(R.layout.header_vip_center, rv, false)
        // First run of the onlyTv rule, using the store passed in through the arguments.
        if (memberType != null && memberType!!.id == 1002) {
            if (store != null && store!!.is_open == 1) {
                if (onlyTv != null) onlyTv!!.visibility = View.VISIBLE
            } else {
                if (onlyTv != null) onlyTv!!.visibility = View.GONE
            }
        } else {
            if (onlyTv != null) onlyTv!!.visibility = View.GONE
        }
        adapter.addHeaderView(headView!!)
        moreShopTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                ToastUtils.showToast("select store")
            }
        })
        // Builds the store sheet on first use, shows it, then requests areas. The result arrives
        // in areasByAreaIdSuc, which goes on to fill the sheet's tags and store list.
        moreShopTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                if (bottomSheetDialog == null) {
                    initBottomDialog()
                }
                bottomSheetDialog?.show()
                mPresenter.areasByAreaId(areaId)
            }
        })
        //FOOTER
        if (memberType == null || memberType!!.id != 1001) {
            footerView = layoutInflater.inflate(R.layout.footer_member_commity, rv, false)
        } else {
            footerView = layoutInflater.inflate(R.layout.footer_member, rv, false)
        }
        policyTv = footerView?.findViewById(R.id.member_privacy_policy_tv)
        // Opens H5Activity, passing a fixed page URL and title as the "url" and "title_name"
        // extras.
        policyTv?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(activity, H5Activity::class.java)
                intent.putExtra("url", "http://www.fitness-app.example:8000/activity/protocal.html")
                intent.putExtra("title_name", "星辰健身使用条款")
                startActivity(intent)
            }
        })
        memberReadCb = footerView?.findViewById(R.id.member_read_cb)
        adapter.addFooterView(footerView!!)
    }

    /**
     * 弹窗展示 填写访客信息
     */
    private fun initBottomInfoDialog() {
        // Built once and reused afterwards. The peek height is the real screen height minus dp_70;
        // for example, a 2340 px screen with dp_70 at 210 px gives a peek of 2130 px, so the sheet
        // opens almost full height.
        if (bottomInfoDialog == null) {
            bottomInfoDialog = if (activity != null) BottomSheetDialog((activity as Context?)!!) else null
            infoDialogView = layoutInflater.inflate(R.layout.dialog_comlete_card_info, null)
            bottomInfoDialog?.setContentView(infoDialogView!!)
            bottomInfoDialog!!.window!!.findViewById<FrameLayout>(R.id.design_bottom_sheet).setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val parent = infoDialogView!!.parent as View
            val behavior = BottomSheetBehavior.from(parent)
            val dm1 = DisplayMetrics()
            //獲取屏幕寬高用
            if (activity != null) activity!!.windowManager?.getDefaultDisplay()?.getRealMetrics(dm1)
            val screenW = dm1.widthPixels
            val actualHeight = dm1.heightPixels
            val clickHeight = actualHeight.toFloat() - context?.resources?.getDimension(R.dimen.dp_70)!!
            behavior.peekHeight = clickHeight.toInt()
            infoCloseIv = infoDialogView?.findViewById(R.id.info_close_iv)
            infoCloseIv?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (bottomInfoDialog != null) bottomInfoDialog!!.dismiss()
                }
            })
            infoNameEt = infoDialogView?.findViewById(R.id.name_et)
            infoPhoneEt = infoDialogView?.findViewById(R.id.phone_et)
            // The phone field is filled from the "identifier" preference and locked, so the user
            // cannot edit it. The empty check below still stops the save when that preference is
            // missing.
            infoPhoneEt?.setText(SPUtils.get("identifier", "") as String)
            infoPhoneEt?.setEnabled(false)
            infoAreaEt = infoDialogView?.findViewById(R.id.area_et)
            infoAddressEt = infoDialogView?.findViewById(R.id.address_et)
            saveBtn = infoDialogView?.findViewById(R.id.save_btn)
            saveBtn?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Fields are checked in order: name, phone, area, address. The first empty one
                    // shows its toast and stops the save.
                    val name = infoNameEt?.getText().toString() //姓名
                    if (name.isEmpty()) {
                        ToastUtils.showToast("请输入姓名")
                        return
                    }
                    val phone = infoPhoneEt?.getText().toString() //联系电话
                    if (phone.isEmpty()) {
                        ToastUtils.showToast("手机号码为空")
                        return
                    }
                    val area = infoAreaEt?.getText().toString() //小区
                    if (area.isEmpty()) {
                        ToastUtils.showToast("请输入小区名称")
                        return
                    }
                    val address = infoAddressEt?.getText().toString() //地址
                    if (address.isEmpty()) {
                        ToastUtils.showToast("请输入楼栋、单元以及门牌号")
                        return
                    }
                    val user_id = SPUtils.get("user_id", "") as String
                    //网络请求提交信息
                    mPresenter.completeUserInfo(area, address, phone, name, store?.shopId.toString(), user_id)
                }
            })
        }
    }

    /**
     * Built once on the first tap of moreShopTv. The sheet's layout height and its peek height are
     * both set to the screen height minus dp_80, so it opens at full size; for example, 2340 px
     * minus 240 px gives 2100 px.
     */
    private fun initBottomDialog() {
        if (bottomSheetDialog == null) {
            bottomSheetDialog = if (activity != null) BottomSheetDialog((activity as Context?)!!) else null
            dialogView = layoutInflater.inflate(R.layout.layout_rv_empty, null)
            val bgcolor = context?.let { ContextCompat.getColor(it, R.color.white) }
            if (bgcolor != null) {
                val rootLayout = dialogView?.findViewById<FrameLayout>(R.id.rv_fl)
                rootLayout?.setBackgroundColor(bgcolor)
            }
            if (bottomSheetDialog != null) bottomSheetDialog!!.setContentView(dialogView!!)
            storeRv = dialogView?.findViewById(R.id.rv)
            dialogEmptyView = dialogView?.findViewById(R.id.empty_layout)
            // Retry repeats the area request, which then reloads the shops as well.
            dialogEmptyView?.setRetryListener(object : EmptyLayout.OnRetryListener {
                override fun onRetry() {

                    mPresenter.areasByAreaId(areaId)
                }
            })
            val parent = dialogView!!.parent as View
            val behavior = BottomSheetBehavior.from(parent)
            val viewLp = dialogView?.getLayoutParams()
            val dm1 = DisplayMetrics()
            //獲取屏幕寬高用
            if (activity != null) activity!!.windowManager?.getDefaultDisplay()?.getRealMetrics(dm1)
            val screenW = dm1.widthPixels
            val actualHeight = dm1.heightPixels
            val clickHeight = actualHeight - context?.resources?.getDimension(R.dimen.dp_80)!!.toInt()
            if (viewLp != null) {
                viewLp.height = clickHeight
            }
            dialogView?.setLayoutParams(viewLp)
            behavior.peekHeight = clickHeight
            //DIALOG TRANS BG
            bottomSheetDialog!!.window!!.findViewById<FrameLayout>(R.id.design_bottom_sheet).setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            //INIT HEADER
            dialogHeaderView = layoutInflater.inflate(R.layout.header_vip_select_store, null)
            dialogTagFl = dialogHeaderView?.findViewById(R.id.tag_fl)
            dialogCloseIv = dialogHeaderView?.findViewById(R.id.vip_store_close_iv)
            dialogCloseIv?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (bottomSheetDialog != null) bottomSheetDialog?.dismiss()
                }
            })
            selectNearStoreAdapter = SelectNearStoreAdapter(R.layout.item_select_near_store)
            RecyclerViewHelper.initRecyclerViewV(activity, storeRv, selectNearStoreAdapter)
            // The header holds the area tags and the close button, so it scrolls with the store
            // list.
            selectNearStoreAdapter.addHeaderView(dialogHeaderView!!)
            selectNearStoreAdapter.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // A picked store replaces the shared store, reruns the onlyTv rule, updates
                    // the name and distance, and closes the sheet. Products are not reloaded here;
                    // only distanceSuc requests them.
                    store = selectNearStoreAdapter.getItem(position)

                    if (memberType != null && memberType!!.id == 1002) {
                        if (store != null && store!!.is_open == 1) {
                            if (onlyTv != null) onlyTv!!.visibility = View.VISIBLE
                        } else {
                            if (onlyTv != null) onlyTv!!.visibility = View.GONE
                        }
                    } else {
                        if (onlyTv != null) onlyTv!!.visibility = View.GONE
                    }

                    currentShopTv.text = store!!.shopName
                    // The distance is passed through Utils.getDistanceByScale with 2 as the first
                    // argument, then placed between the title and unit strings.
                    val distance = Utils.getDistanceByScale(2, store!!.distance)
                    distanceTv.setText(getString(R.string.distance_title) + distance.toString() + getString(R.string.distance_unit))
                    if (bottomSheetDialog != null) bottomSheetDialog?.dismiss()
                }
            })
        }
    }

    /**
     * Both branches end in distanceSuc. Without a store, the presenter looks up the nearest one
     * from lat/lot; with a store, it is reused directly. Either way the product request follows.
     */
    override fun updateViews(isRefresh: Boolean) {
        if (store == null) {
            mPresenter.distance(lat.toString(), lot.toString(), memberType?.id.toString(), "")
        } else {
            distanceSuc(store!!)
        }
    }

    override fun distanceSuc(s: Store) {
        store = s
        if (memberType != null && memberType!!.id == 1002) {
            if (store?.is_open == 1) {
                if (onlyTv != null) onlyTv!!.visibility = View.VISIBLE
            } else {
                if (onlyTv != null) onlyTv!!.visibility = View.GONE
            }
        } else {
            if (onlyTv != null) onlyTv!!.visibility = View.GONE
        }
        currentShopTv.text = store?.shopName
        val distance = Utils.getDistanceByScale(2, s.distance)
        distanceTv.setText(getString(R.string.distance_title) + distance.toString() + getString(R.string.distance_unit))
        // Requests products for the saved areaId, with the fixed second argument "1" and the
        // member type id.
        mPresenter.productInfo(areaId, "1", memberType?.id.toString())
    }

    override fun distanceFail(msg: String?) {
        ToastUtils.showToast(msg)
        // Stops the loading indicator; the product grid is left as it was.
        hideLoading()
    }

    override fun productInfoSuc(memberInfos: MutableList<MemberInfo>) {
        hideLoading()
        if (memberInfos.isEmpty()) {
            return
        }
        //产品
        if (memberInfos.size < 4) {
            RecyclerViewHelper.initRecyclerViewG(activity, rv, adapter, memberInfos.size)
            adapter.setColum(memberInfos.size)
        } else {
            RecyclerViewHelper.initRecyclerViewG(activity, rv, adapter, 4)
            adapter.setColum(4)
        }
        adapter.setNewInstance(memberInfos)
        // The first product becomes the selection used by the buy button, and its price fills the
        // price label. An empty list returns early and leaves memberInfo unchanged.
        memberInfo = memberInfos[0]
        val tv = requireView().findViewById<TextView>(R.id.member_price_tv)
        tv.text = "￥" + memberInfo?.product_price.toString()
    }

    override fun productInfoFail(msg: String?) {
        ToastUtils.showToast(msg)
        hideLoading()
    }

    override fun areasByAreaIdSuc(areaList: MutableList<Area>) {
        //区域
        mPresenter.shopsByAreaId(areaId, level, memberType?.id.toString(), "", lat, lot)
        tagAdapter = if (activity != null) StoreTagFlAdapter(areaList, (activity as Context?)!!) else null
        dialogTagFl?.setAdapter(tagAdapter)
        // Only one area tag can be selected at a time.
        dialogTagFl?.setMaxSelectCount(1)
        //区域点击切换门店
        dialogTagFl?.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View, position: Int, parent: FlowLayout): Boolean {
                val area = areaList[position]
                // A tap loads shops for the tapped area's id and level. Returning true marks the
                // tap as handled.
                mPresenter.shopsByAreaId(area.areaId.toString(), area.level.toString(), memberType?.id.toString(), "", lat, lot) //区域
                return true
            }
        })
    }

    override fun areasByAreaIdFail(msg: String?) {
        ToastUtils.showToast(msg)
        if (dialogEmptyView != null) {
            // Sets status 3 on the empty layout, the same status the shop failure uses, and its
            // retry listener requests areas again.
            dialogEmptyView!!.setEmptyStatus(3)
        }
    }

    override fun shopsByAreaIdSuc(storeList: List<Store>) {
        selectNearStoreAdapter.setList(storeList)

        if (dialogEmptyView != null) {
            dialogEmptyView!!.hide()
        }
    }

    override fun shopsByAreaIdFail(msg: String?) {
        ToastUtils.showToast(msg)
        // Clears the list, so shops from the previous area are not left on screen.
        selectNearStoreAdapter.setList(null)
        if (dialogEmptyView != null) {
            dialogEmptyView!!.setEmptyStatus(3)
        }
    }

    override fun isCompleteUserInfoSuc() {
        pay()
    }

    override fun isCompleteUserInfoFail(errorCode: Int, msg: String?) {
        // Code 20002 shows the toast and opens the visitor-info sheet. Code 60010 goes straight to
        // pay, like success. Any other code only shows the message.
        if (errorCode == 20002) {
            ToastUtils.showToast(msg) //需要填写访客信息
            initBottomInfoDialog()
            if (bottomInfoDialog != null) bottomInfoDialog?.show()
        } else if (errorCode == 60010) {
            pay()
        } else {
            ToastUtils.showToast(msg)
        }
    }

    override fun completeUserInfoSuc() {
        ToastUtils.showToast("完善成功")
        pay()
    }

    override fun completeUserInfoFail(msg: String?) {
        ToastUtils.showToast(msg)
    }

    /**
     * Closes the info sheet if it is open. A face_flag of 0, which is also the value when the flag
     * was never saved, sends the user to face capture instead of showing the confirm dialog.
     */
    private fun pay() {
        if (bottomInfoDialog != null) bottomInfoDialog?.dismiss()
        val pay_type: Int? = SPUtils.get("face_flag", 0)
        if (pay_type == 0) {
            ToastUtils.showToast("请先录入人脸后再开通会员")
            startActivity(Intent(activity, MySingleFaceActivity::class.java))
            return
        }
        if (commonDialog == null) {
            // The dialog text is the current store name in curly quotes. Confirm opens the
            // purchase screen; cancel only closes the dialog.
            commonDialog = CommonDialog(mContext, R.layout.common_vip_dialog, intArrayOf(R.id.tv_cancel, R.id.tv_Confirm), "“${store?.shopName}”")
            commonDialog!!.setOnCenterItemClickListener(object : CommonDialog.OnCenterItemClickListener {
                override fun OnCenterItemClick(dialog: CommonDialog?, view: View) {
                    when (view.id) {
                        R.id.tv_cancel -> {
                            commonDialog?.dismiss()
                        }
                        R.id.tv_Confirm -> {
                            goOpenMemberActivity()
                            commonDialog?.dismiss()
                        }
                    }
                }
            })
        } else {
            commonDialog!!.setDesc("“${store?.shopName}”")
        }
        commonDialog?.show()
    }

    /**
     * Turns product_days into a quantity: 30→1, 90→3, 180→6, 360→12, 0→4, and any other value→1.
     * For example, product_days 90 with give_days 10 sends quantity 3 and days 100.
     */
    private fun goOpenMemberActivity() {
        var quantity = 1
        quantity = when (memberInfo!!.product_days) {
            0 -> {
                4
            }
            30 -> {
                1
            }
            90 -> {
                3
            }
            180 -> {
                6
            }
            360 -> {
                12
            }
            else -> {
                1
            }
        }
        val openMemberIntent = Intent(activity, OpenMemberActivity::class.java)
        openMemberIntent.putExtra("quantity", quantity)
        // The days extra is the product days plus the gift days.
        openMemberIntent.putExtra("days", memberInfo!!.product_days + memberInfo!!.give_days) //totalDays = days + days_give
        openMemberIntent.putExtra("product", memberInfo!!.product_id.toString())
        openMemberIntent.putExtra("payFee", memberInfo!!.product_price)
        openMemberIntent.putExtra("store", store)
        openMemberIntent.putExtra("comments", memberType?.dict_value)
        // Passes the selected store object, the member type's dict_value, and its order_type as a
        // string; with a null type, the order_type extra is the text "null".
        openMemberIntent.putExtra("orderType", memberType?.order_type.toString())
        startActivity(openMemberIntent)
    }

    fun showBottomSheet() {
    }

    /**
     * Cancels every dialog that was created, so none stays open after the fragment is gone. Only
     * bottomSheetDialog is also set back to null.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (bottomSheetDialog != null) {
            bottomSheetDialog!!.cancel()
            bottomSheetDialog = null
        }
        if (bottomInfoDialog != null) bottomInfoDialog!!.cancel()
        if (commonDialog != null) commonDialog!!.cancel()
    }

    companion object {
        private const val ARG_MEMBER_TYPE = "arg_member_type"
        /**
         * Passes only the member type, so updateViews has no store and looks one up from lat/lot.
         */
        @JvmStatic
        fun newInstance(memberType: MemberType): MemberCenterFragment {
            val membershipFragment = MemberCenterFragment()
            val bundle = Bundle()
            bundle.putParcelable(ARG_MEMBER_TYPE, memberType)
            membershipFragment.arguments = bundle
            return membershipFragment
        }

        /**
         * Also passes a store under "store", so updateViews skips the lookup and goes straight to
         * distanceSuc with it.
         */
        @JvmStatic
        fun newInstance(memberType: MemberType, store: Store): MemberCenterFragment {
            val membershipFragment = MemberCenterFragment()
            val bundle = Bundle()
            bundle.putParcelable(ARG_MEMBER_TYPE, memberType)
            bundle.putParcelable("store", store)
            membershipFragment.arguments = bundle
            return membershipFragment
        }
    }
}
