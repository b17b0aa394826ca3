/*
 * Runs a membership purchase screen: it settles on a store, loads the membership products for the
 * member type, shows them in a grid with a header and footer, and hands the chosen product to a
 * checkout activity. Data arrives through the IMemberCenterView callbacks, each one a reply to a
 * presenter request made here, so the flow is a chain. A passed-in store or a distance lookup
 * leads to productInfo, the store picker's areasByAreaId leads to shopsByAreaId, and the buy
 * button leads to isCompleteUserInfo, sometimes completeUserInfo, and then pay. The fields
 * memberInfo and store hold the current selection, shared by the grid click handler, the store
 * picker, the header and pay. Two bottom sheets, one for picking a store and one for contact
 * details, are built on first use and then reused.
 */
package com.ixnoro.module.my.vip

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
import butterknife.ButterKnife
import butterknife.Unbinder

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
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagFlowLayout

import javax.inject.Inject

/**
 * Implements IMemberCenterView so the injected presenter can call back into it. The header and
 * footer views are found by id in layouts inflated here, while rv comes from ButterKnife.
 */
class MemberCenterFragment2 : BaseFragment<IMemberCenterPresenter>(), IMemberCenterView {

    private val TAG = MemberCenterFragment2::class.java.simpleName;
    @BindView(R.id.rv)
    lateinit var rv: RecyclerView;
    @Inject
    lateinit var adapter: MemberCenterAdapter;
    /**
     * The currently selected product. It is set to the first item when products load and replaced
     * on grid clicks, and pay() dereferences it with !!.
     */
    private var memberType: MemberType? = null;
    private var memberInfo: MemberInfo? = null;
    private var memberReadCb: CheckBox? = null;
    /**
     * The store the purchase is for. It stays null until it comes from the arguments, from
     * distanceSuc or from the picker sheet, and the buy button refuses to go on while it is null.
     */
    private var store: Store? = null;
    private var headView: View? = null;
    private var headerViewHolder: HeaderViewHolder? = null;
    private var onlyTv: TextView? = null;
    lateinit var selectNearStoreAdapter: SelectNearStoreAdapter;
    private var bottomSheetDialog: BottomSheetDialog? = null;
    private var bottomInfoDialog: BottomSheetDialog? = null;
    private var dialogView: View? = null;
    private var dialogHeaderView: View? = null;
    private var dialogCloseIv: ImageView? = null;
    private var dialogTagFl: TagFlowLayout? = null;
    var tagAdapter: StoreTagFlAdapter? = null;
    /**
     * Area id and level as strings for presenter requests; initInjector replaces these defaults
     * with values from preferences.
     */
    private var areaId: String = "";
    private var level: String = "";
    private var storeRv: RecyclerView? = null;
    /**
     * Location sent with the store lookup and store-list requests. It defaults to the Constant
     * values until read from preferences.
     */
    private var lat: Double = Constant.DEF_LAT;
    private var lot: Double = Constant.DEF_LON;
    private var dialogEmptyView: EmptyLayout? = null;
    private var footerView: View? = null;
    private var policyTv: TextView? = null;
    private var infoCloseIv: ImageView? = null;
    private var infoDialogView: View? = null;
    private var infoNameEt: EditText? = null;
    private var infoPhoneEt: EditText? = null;
    private var infoAreaEt: EditText? = null;
    private var infoAddressEt: EditText? = null;
    private var saveBtn: Button? = null;

    companion object {
        private const val ARG_MEMBER_TYPE = "arg_member_type"

        /**
         * Builds the fragment with only a member type. With no store argument, updateViews asks
         * the presenter for a store by distance.
         */
        @JvmStatic
        fun newInstance(memberType: MemberType): MemberCenterFragment2 {
            val args = Bundle()
            args.putParcelable(ARG_MEMBER_TYPE, memberType)
            val fragment = MemberCenterFragment2()
            fragment.arguments = args
            return fragment
        }

        /**
         * Also puts a store under the key "store", which updateViews then uses directly instead of
         * looking one up.
         */
        @JvmStatic
        fun newInstance(memberType: MemberType, store: Store): MemberCenterFragment2 {
            val args = Bundle()
            args.putParcelable(ARG_MEMBER_TYPE, memberType)
            args.putParcelable("store", store)
            val fragment = MemberCenterFragment2()
            fragment.arguments = args
            return fragment
        }


    }

    override fun initInjector() {
        arguments?.let {
            memberType = it.getParcelable(ARG_MEMBER_TYPE);
            store = it.getParcelable("store");
        }
        // Preferences hold areaId and level as Int, so a stored 5 becomes "5", and with nothing
        // stored the defaults give "1" and "2". The casts throw if a value of another type was
        // saved under these keys.
        areaId = (SPUtils.get("areaId", 1) as Int).toString();
        level = (SPUtils.get("level", 2) as Int).toString();
        lat = SPUtils.get("lat", Constant.DEF_LAT) as Double;
        lot = SPUtils.get("lon", Constant.DEF_LON) as Double;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The buy button does nothing until a product is selected. It then needs a store and a
        // checked agreement box before asking the presenter whether the user's info is complete;
        // the reply lands in isCompleteUserInfoSuc or isCompleteUserInfoFail.
        view.findViewById<TextView>(R.id.member_buy_tv).setOnClickListener {
            memberInfo?.let { member ->
                store?.let {
                    if (!memberReadCb!!.isChecked) {
                        ToastUtils.showToast(getString(R.string.agree_protocol_hint));
                    } else {
                        val userId = SPUtils.get("user_id", "") as String;
                        mPresenter.isCompleteUserInfo(member.product_id.toString(), it.shopId.toString(), userId);
                    }
                } ?: ToastUtils.showToast(getString(R.string.select_store_hint))
            }
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val lp = rv.layoutParams as FrameLayout.LayoutParams;
        val x = context?.resources!!.getDimension(R.dimen.dp_21).toInt();
        // Starts with a four-column grid; productInfoSuc rebuilds it with fewer columns when fewer
        // products arrive.
        RecyclerViewHelper.initRecyclerViewG(activity, rv, adapter, 4);
        adapter.setColum(4);
        // Clicking a different product card stores it as memberInfo, shows its price and moves the
        // adapter's highlight index. Clicking the highlighted card again changes nothing.
        adapter.setOnItemClickListener { adapter, _, position ->
            LogAppUtil.d(TAG, "position=$position");
            if (this@MemberCenterFragment2.adapter.index != position) {
                memberInfo = adapter.getItem(position) as MemberInfo;
                getView()!!.findViewById<TextView>(R.id.member_price_tv).text = "￥${memberInfo!!.product_price}";
                this@MemberCenterFragment2.adapter.index = position;
                this@MemberCenterFragment2.adapter.notifyDataSetChanged();
            }
        }
        headView = layoutInflater.inflate(R.layout.header_vip_center, rv, false);
        onlyTv = headView?.findViewById(R.id.vip_store_only_tv);
        // The store-only label in the header shows only for member type 1002 when the store's
        // is_open is 1. distanceSuc and the store picker repeat the same test whenever the store
        // changes.
        if (memberType?.id == 1002) {
            if (store?.is_open == 1) {
                onlyTv?.visibility = View.VISIBLE;
            } else onlyTv?.visibility = View.GONE;
        } else onlyTv?.visibility = View.GONE;
        // HeaderViewHolder binds the header's store name, distance and more-stores views, which
        // distanceSuc and the picker update later.
        headerViewHolder = HeaderViewHolder(headView!!);
        adapter.addHeaderView(headView!!);
        headerViewHolder?.moreShopTv?.setOnClickListener {
            ToastUtils.showToast("select store");
        };
        // Opens the store picker, building it on first use. It requests the area list on every
        // open, so the tags and store list are reloaded each time the sheet is shown.
        headerViewHolder?.moreShopTv?.setOnClickListener {
            if (bottomSheetDialog == null) {
                initBottomDialog();
            }
            bottomSheetDialog?.show();
            mPresenter.areasByAreaId(areaId);
        }
        // Member type 1001 gets its own footer layout. The policy link and the agreement checkbox
        // that the buy button reads are looked up in whichever footer is inflated.
        if (memberType?.id == 1001) {
            footerView = layoutInflater.inflate(R.layout.footer_member, rv, false);
        } else {
            footerView = layoutInflater.inflate(R.layout.footer_member_commity, rv, false);
        }
        policyTv = footerView?.findViewById(R.id.member_privacy_policy_tv);
        policyTv?.setOnClickListener {
            val policy = Intent(activity, H5Activity::class.java);
            policy.putExtra("url", "http://www.fitness.example:8000/activity/protocal.html");
            policy.putExtra("title_name", "星辰健身使用条款");
            startActivity(policy);
        }
        memberReadCb = footerView?.findViewById(R.id.member_read_cb);
        adapter.addFooterView(footerView!!);
    }

    /**
     * Builds the contact-details sheet once. Later calls find it already set and return, so
     * listeners are attached a single time and the same fields are reused.
     */
    private fun initBottomInfoDialog() {
        if (bottomInfoDialog == null) {
            bottomInfoDialog = activity?.run {
                BottomSheetDialog(this);
            }
            infoDialogView = layoutInflater.inflate(R.layout.dialog_comlete_card_info, null);
            bottomInfoDialog?.setContentView(infoDialogView!!);
            // Transparent sheet background
            bottomInfoDialog!!.window!!.findViewById<FrameLayout>(R.id.design_bottom_sheet).setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // BottomSheetBehavior is taken from the content view's parent, which only exists after
            // setContentView, so this step must come after it.
            val behavior = BottomSheetBehavior.from(infoDialogView!!.parent as View);
            val dm = DisplayMetrics();
            activity?.windowManager?.defaultDisplay?.getRealMetrics(dm);

            val winWidth = dm.widthPixels;         //获取屏幕宽度

            val winHeight = dm.heightPixels; //获取屏幕高度
            val offset = context?.resources?.getDimension(R.dimen.dp_70);
            // The peek height is the screen height minus a fixed margin, so the sheet opens nearly
            // full screen. On a 2000 px screen with a 210 px margin it peeks at 1790 px.
            behavior.peekHeight = (winHeight - offset!!).toInt();
            infoCloseIv = infoDialogView?.findViewById(R.id.info_close_iv);
            infoCloseIv?.setOnClickListener {
                bottomInfoDialog?.dismiss();
            }
            infoNameEt = infoDialogView?.findViewById(R.id.name_et);
            infoPhoneEt = infoDialogView?.findViewById(R.id.phone_et);
            // The phone field is filled from the stored identifier and locked, so the empty-phone
            // check below only trips when that preference is empty.
            infoPhoneEt?.setText(SPUtils.get("identifier", "") as String);
            infoPhoneEt?.isEnabled = false;
            infoAreaEt = infoDialogView?.findViewById(R.id.area_et);
            infoAddressEt = infoDialogView?.findViewById(R.id.address_et);
            saveBtn = infoDialogView?.findViewById(R.id.save_btn);
            // Fields are checked in the order name, phone, area, address, and the first empty one
            // shows its message and stops. Only when all four are filled does completeUserInfo go
            // to the presenter, with the current store's shopId.
            saveBtn?.setOnClickListener {
                var name = infoNameEt?.text.toString();
                if (name.isEmpty()) {
                    ToastUtils.showToast("请输入姓名");
                    return@setOnClickListener;
                }
                var phone = infoPhoneEt?.text.toString();
                if (phone.isEmpty()) {
                    ToastUtils.showToast("手机号码为空");
                    return@setOnClickListener;
                }
                var area = infoAreaEt?.text.toString();
                if (area.isEmpty()) {
                    ToastUtils.showToast("请输入小区名称");
                    return@setOnClickListener;
                }
                var address = infoAddressEt?.text.toString();
                if (address.isEmpty()) {
                    ToastUtils.showToast("请输入楼栋、单元以及门牌号");
                    return@setOnClickListener;
                }
                val userId = SPUtils.get("user_id", "") as String;
                mPresenter.completeUserInfo(area, address, phone, name, store?.shopId.toString(), userId);
            }
        }

    }

    /**
     * Builds the store-picker sheet once. It holds a list with an empty-state layout, a header
     * with the area tags and a close button, and a click handler that selects a store.
     */
    private fun initBottomDialog() {
        if (bottomSheetDialog == null) {
            bottomSheetDialog = activity?.run {
                BottomSheetDialog(this);
            }
            dialogView = layoutInflater.inflate(R.layout.layout_rv_empty, null);
            context?.let {
                val color = ContextCompat.getColor(it, R.color.white);
                dialogView?.findViewById<FrameLayout>(R.id.rv_fl)?.setBackgroundColor(color);
            }
            bottomSheetDialog?.setContentView(dialogView!!);
            storeRv = dialogView?.findViewById(R.id.rv);
            dialogEmptyView = dialogView?.findViewById(R.id.empty_layout);
            // Retrying from the empty state restarts the chain at the area list, and a successful
            // area load then reloads the stores.
            dialogEmptyView?.setRetryListener(object : EmptyLayout.OnRetryListener {
                override fun onRetry() {
                    mPresenter.areasByAreaId(areaId);
                }
            })
            val behavior = BottomSheetBehavior.from(dialogView!!.parent as View);
            val layoutParams = dialogView?.layoutParams;
            val dm = DisplayMetrics();
            activity?.windowManager?.defaultDisplay?.getRealMetrics(dm);

            val winWidth = dm.widthPixels;         //获取屏幕宽度

            val winHeight = dm.heightPixels; //获取屏幕高度
            val offset = context?.resources?.getDimension(R.dimen.dp_80);

            // The content view is given the same height as the peek height, screen height minus
            // the margin. The sheet therefore opens at a fixed size instead of wrapping the list.
            val height = winHeight - offset!!.toInt();
            layoutParams?.height = height;
            dialogView?.layoutParams = layoutParams;
            behavior.peekHeight = height;
            // Transparent sheet background
            bottomSheetDialog!!.window!!.findViewById<FrameLayout>(R.id.design_bottom_sheet).setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialogHeaderView = layoutInflater.inflate(R.layout.header_vip_select_store, null);
            dialogTagFl = dialogHeaderView?.findViewById(R.id.tag_fl);
            dialogCloseIv = dialogHeaderView?.findViewById(R.id.vip_store_close_iv);
            dialogCloseIv?.setOnClickListener {
                bottomSheetDialog?.dismiss();
            }
            selectNearStoreAdapter = SelectNearStoreAdapter(R.layout.item_select_near_store);
            RecyclerViewHelper.initRecyclerViewV(activity, storeRv, selectNearStoreAdapter);
            selectNearStoreAdapter.addHeaderView(dialogHeaderView!!);
            // Choosing a store replaces the shared store, refreshes the header's label, name and
            // distance the same way distanceSuc does, and closes the sheet. Products are not
            // reloaded.
            selectNearStoreAdapter.setOnItemClickListener { adapter, view, position ->
                store = selectNearStoreAdapter.getItem(position);

                if (memberType?.id == 1002) {
                    if (store?.is_open == 1) {
                        onlyTv?.visibility = View.VISIBLE;
                    } else onlyTv?.visibility = View.GONE;
                } else onlyTv?.visibility = View.GONE;

                headerViewHolder?.currentShopTv?.text = store!!.shopName;
                // Utils formats the distance with scale 2, and the result is wrapped in the title
                // and unit strings.
                val distance = Utils.getDistanceByScale(2, store!!.distance);
                headerViewHolder?.distanceTv?.text = "${getString(R.string.distance_title)}${distance}${getString(R.string.distance_unit)}"
                bottomSheetDialog?.dismiss();

            }
        }
    }

    /**
     * A store passed in the arguments skips the lookup and goes straight to distanceSuc. Otherwise
     * the presenter looks up a store from the saved location and member type and replies to
     * distanceSuc or distanceFail.
     */
    override fun updateViews(isRefresh: Boolean) {
        store?.let {
            distanceSuc(it);
        } ?: mPresenter.distance(lat.toString(), lot.toString(), memberType?.id.toString(), "");

    }

    fun showBottomSheet() {
    }

    /**
     * Whichever path produced the store, this records it and updates the header. It then requests
     * the products for the area and member type, which continues in productInfoSuc.
     */
    override fun distanceSuc(store: Store) {
        this.store = store;
        if (memberType?.id == 1002) {
            if (store.is_open == 1) {
                onlyTv?.visibility = View.VISIBLE;
            } else onlyTv?.visibility = View.GONE;
        } else onlyTv?.visibility = View.GONE;

        headerViewHolder?.currentShopTv?.text = store.shopName;
        val distance = Utils.getDistanceByScale(2, store.distance);
        headerViewHolder?.distanceTv?.text = "${getString(R.string.distance_title)}${distance}${getString(R.string.distance_unit)}"
        mPresenter.productInfo(areaId, "1", memberType?.id.toString());
    }

    /**
     * A failed store lookup only reports the message and hides loading, so no products are
     * requested.
     */
    override fun distanceFail(msg: String?) {
        ToastUtils.showToast(msg);
        hideLoading();
    }

    /**
     * An empty list leaves the grid and selection as they were. Otherwise the column count is the
     * item count capped at four: 3 products give 3 columns and 6 give 4. The first product becomes
     * the selection and its price is shown.
     */
    override fun productInfoSuc(memberInfoList: MutableList<MemberInfo>) {
        hideLoading();
        if (memberInfoList.isEmpty()) return;
        if (memberInfoList.size < 4) {
            RecyclerViewHelper.initRecyclerViewG(activity, rv, adapter, memberInfoList.size);
            adapter.setColum(memberInfoList.size);
        } else {
            RecyclerViewHelper.initRecyclerViewG(activity, rv, adapter, 4);
            adapter.setColum(4);
        }
        adapter.setNewInstance(memberInfoList);
        memberInfo = memberInfoList[0];
        getView()!!.findViewById<TextView>(R.id.member_price_tv).text = "￥${memberInfo?.product_price}";
    }

    override fun productInfoFail(msg: String?) {
        ToastUtils.showToast(msg);
        hideLoading();
    }

    override fun attachLayoutRes(): Int = R.layout.fragment_member_center

    /**
     * Loads stores for the saved area right away, then shows the areas as single-select tags.
     * Tapping a tag reloads the stores for that area's own id and level.
     */
    override fun areasByAreaIdSuc(areaList: MutableList<Area>) {
        mPresenter.shopsByAreaId(areaId, level, memberType?.id.toString(), "", lat, lot);
        tagAdapter = activity?.let { StoreTagFlAdapter(areaList, it) };
        dialogTagFl?.adapter = tagAdapter;
        dialogTagFl?.setMaxSelectCount(1);
        dialogTagFl?.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                val area = areaList[position];
                mPresenter.shopsByAreaId(area.areaId.toString(), area.level.toString(), memberType?.id.toString(), "", lat, lot);
                return true;
            }

        });
    }

    /**
     * On failure the message is shown and the empty layout gets status 3; its retry listener
     * requests the areas again.
     */
    override fun areasByAreaIdFail(msg: String?) {
        ToastUtils.showToast(msg);
        dialogEmptyView?.setEmptyStatus(3);
    }

    override fun shopsByAreaIdSuc(storeList: List<Store>) {
        selectNearStoreAdapter.setList(storeList);
        dialogEmptyView?.hide();
    }

    /**
     * Clears the list so stores from an earlier area do not stay visible next to the failure
     * state.
     */
    override fun shopsByAreaIdFail(msg: String?) {
        ToastUtils.showToast(msg);
        selectNearStoreAdapter.setList(null);
        dialogEmptyView?.setEmptyStatus(3);
    }

    override fun isCompleteUserInfoSuc() {
        pay();
    }

    /**
     * Flag 20002 opens the contact-details sheet, and completeUserInfoSuc then carries on to pay.
     * Flag 60010 goes straight to pay. Any other flag only shows the message.
     */
    override fun isCompleteUserInfoFail(flag: Int, msg: String?) {
        if (flag == 20002) {
            ToastUtils.showToast(msg);
            initBottomInfoDialog();
            bottomInfoDialog?.show();
        } else if (flag == 60010) {
            pay();
        } else ToastUtils.showToast(msg);
    }

    override fun completeUserInfoSuc() {
        ToastUtils.showToast("完善成功");
        pay();
    }

    override fun completeUserInfoFail(msg: String?) {
        ToastUtils.showToast(msg);
    }

    /**
     * Checkout step reached from all three success paths. It closes the details sheet if one
     * exists, then sends the user to face enrolment instead while the face_flag preference is 0.
     */
    private fun pay() {
        bottomInfoDialog?.run {
            dismiss();
        }
        val flag = SPUtils.get("face_flag", 0);
        if (flag == 0) {
            ToastUtils.showToast("请先录入人脸后再开通会员");
            startActivity(Intent(activity, MySingleFaceActivity::class.java));
        } else {
            // Quantity follows product_days: 30, 90, 180 and 360 days give 1, 3, 6 and 12, 0 gives
            // 4, and any other value keeps 1.
            var quantity = 1;
            when (memberInfo!!.product_days) {
                0 -> {
                    quantity = 4;
                }
                30 -> {
                    quantity = 1;
                }
                90 -> {
                    quantity = 3;
                }
                180 -> {
                    quantity = 6;
                }
                360 -> {
                    quantity = 12;
                }
            }
            val openMember = Intent(activity, OpenMemberActivity::class.java);
            openMember.putExtra("quantity", quantity);
            // days adds the gift days to the product days, so a 90-day product with 10 give_days
            // sends 100 days with quantity 3.
            openMember.putExtra("days", memberInfo!!.product_days + memberInfo!!.give_days);
            openMember.putExtra("product", memberInfo!!.product_id.toString());
            openMember.putExtra("payFee", memberInfo!!.product_price);
            openMember.putExtra("store", store);
            openMember.putExtra("comments", memberType?.dict_value);
            openMember.putExtra("orderType", memberType?.order_type.toString());
            startActivity(openMember);
        }
    }

    /**
     * Cancels whichever bottom sheets were created when the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        bottomSheetDialog?.run {
            cancel();
            bottomSheetDialog = null;
        }
        bottomInfoDialog?.run {
            cancel();
        }
    }

    /**
     * Holds the header's views. ButterKnife binds the annotated fields during construction, so
     * they are ready as soon as the constructor returns.
     */
    class HeaderViewHolder(headerView: View) {
        @BindView(R.id.home_more_shop_tv)
        lateinit var moreShopTv: TextView;
        @BindView(R.id.home_shop_current_tv)
        lateinit var currentShopTv: TextView;
        @BindView(R.id.home_time_tv)
        lateinit var distanceTv: TextView;
        private val unBinder: Unbinder = ButterKnife.bind(this, headerView);
    }
}
