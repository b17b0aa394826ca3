/*
 * Edits one user shipping address, either a new one or one passed in through the intent, and sends
 * it to the user API to add or update it. initViews reads the mode flag, builds an empty
 * UserAddrData when none arrives, wires the listeners and then fills the form. From then on the
 * save button, the region picker and the pasted-text parser all write into that one userAddr
 * object. Saving checks the form in a fixed order and copies the text fields into userAddr before
 * saveAddr turns it into request parameters. A successful response posts a ModifyAddressEvent and
 * closes the screen, while a failure only hides the loading dialog.
 */
package com.ixnoro.module.addr

import android.annotation.SuppressLint
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.util.Log

import androidx.annotation.RequiresApi
import androidx.fragment.app.FragmentActivity

import com.ixnoro.R
import com.ixnoro.api.BaseRequestEntity
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.address.HHCAddressChoseModel
import com.ixnoro.api.model.address.UserAddrData
import com.ixnoro.api.server.IUserApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.event.ModifyAddressEvent
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.ToastUtils
import com.ixnoro.widget.dialogfragment.BottomAddressChoseDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_address_detail.*

import java.util.regex.Pattern

class AddrDetailActivity : BaseActivity<IBasePresenter>() {

    /**
     * initViews makes this non-null before any listener exists, and every form change is written
     * into it.
     */
    private var userAddr: UserAddrData? = null
    /**
     * These hold the last picks from the region dialog, kept next to the ids that setAddressData
     * writes into userAddr.
     */
    private var privinceData: HHCAddressChoseModel? = null
    private var cityData: HHCAddressChoseModel? = null
    private var areaData: HHCAddressChoseModel? = null
    /**
     * True only when the first launch overload passes true; it decides the toolbar title, whether
     * the form is prefilled, and which endpoint saveAddr calls.
     */
    private var isAdd: Boolean = false
    override fun attachLayoutRes(): Int {
        return R.layout.activity_address_detail
    }

    override fun initInjector() {

    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        tv_default_toolbar_title.text = "新增地址"
        // A missing extra reads as false, so the second launch overload, which sets only the
        // address, opens in edit mode.
        isAdd = intent.getBooleanExtra("user_addr_detail_add", false)
        if (!isAdd) {
            userAddr = intent.getParcelableExtra("user_addr_detail")
            tv_default_toolbar_title.text = "编辑地址"
        }
        // This covers add mode and an edit launch without a parcel; the empty record has isDefault
        // 0 and null province and city ids, so saving asks for a region until one is picked.
        if (userAddr == null) {
            userAddr = UserAddrData(null, null, null, null, null, null, null, 0, null, null, "", "", "")
        }
        // userAddr must already exist here, because both the listeners and data2View read it.
        initListener()
        data2View()
    }

    /**
     * Only edit mode copies the record into the form; the area line joins the three names with no
     * separator, e.g. 广东省, 深圳市 and 南山区 give 广东省深圳市南山区, and it shows the placeholder when any one
     * of them is empty.
     */
    private fun data2View() {
        if (!isAdd) {
            address_et_name.setText(Editable.Factory.getInstance().newEditable(userAddr?.contacts))
            address_et_phone.setText(userAddr?.phone)
            address_et_detail.setText(userAddr?.adress)
            address_tv_area.text = ((if (userAddr?.provinceName.isNullOrEmpty() || userAddr?.cityName.isNullOrEmpty() || userAddr?.areaName.isNullOrEmpty())
                "请选择"
            else "${userAddr?.provinceName}${userAddr?.cityName}${userAddr?.areaName}"))
        }
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun initListener() {
        iv_default_toolbar_back.setOnClickListener { finish() }
        address_area.setOnClickListener { openAreaPicker() }
        // The switch keeps userAddr.isDefault at 1 or 0, and saveAddr sends that value unchanged.
        address_default.setOnCheckedChangeListener { buttonView, isChecked ->
            userAddr?.let {
                if (isChecked) {
                    it.isDefault = 1
                } else {
                    it.isDefault = 0
                }
            }
        }
        // The checks run in this order and stop at the first failure with a single toast: name,
        // phone, province id, city id, detail text; the area id is not required.
        address_save.setOnClickListener {
            if (null == address_et_name.text || address_et_name.text.isEmpty()) {
                ToastUtils.showToast("请输入收件人")
            } else if (null == address_et_phone.text || address_et_phone.text.isEmpty()) {
                ToastUtils.showToast("请输入手机号")
            } else if (userAddr?.province == null) {
                ToastUtils.showToast("请选择省份")
            } else if (userAddr?.city == null) {
                ToastUtils.showToast("请选择城市")

            } else if (null == address_et_detail.text || address_et_detail.text.isEmpty()) {
                ToastUtils.showToast("请输入详细地址")
            } else {
                // The text fields are copied into userAddr only after every check passes, so
                // saveAddr reads the current form.
                userAddr?.contacts = address_et_name.text.toString()
                userAddr?.phone = address_et_phone.text.toString()
                userAddr?.adress = address_et_detail.text.toString()
                saveAddr(userAddr)
            }
        }
        // Each edit of address_ai that leaves text in it reruns the parser on the whole text, so
        // pasting a complete block fills the form in one step.
        address_ai.addTextChangedListener(object : TextWatcher {
            @RequiresApi(Build.VERSION_CODES.O)
            override fun afterTextChanged(s: Editable?) {
                val aiAddr = s.toString()
                if (aiAddr.isNotEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    addressResolution(aiAddr)
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // Puts the first clipboard item's text into address_ai, which fires the watcher above and
        // so the parser; an empty clipboard changes nothing.
        address_ai_btn.setOnClickListener {
            (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)?.apply {
                if (hasPrimaryClip()) {
                    if (primaryClip!!.itemCount > 0) {
                        val addressPasted = primaryClip!!.getItemAt(0).text
                        address_ai.setText(addressPasted)
                    }
                }
            }
        }
    }

    /**
     * The confirm callback shows the names joined without spaces, with a null or empty area name
     * shown as nothing, then stores the picked ids through setAddressData.
     */
    private fun openAreaPicker() {
        val dialog = BottomAddressChoseDialog(mActivity as FragmentActivity)
        dialog.setOnSureCallback { province, city, area ->
            val provinceName = province.name
            val cityName = city.name
            val areaName = if (area?.name.isNullOrEmpty()) "" else area?.name.toString()
            address_tv_area.text = "$provinceName$cityName$areaName"
            setAddressData(province, city, area)
        }
        dialog.show()
    }

    fun setAddressData(
        province: HHCAddressChoseModel?,
        city: HHCAddressChoseModel?,
        area: HHCAddressChoseModel?
    ) {
        // A null area leaves userAddr.area null, since the save checks only require province and
        // city.
        privinceData = province
        cityData = city
        areaData = area
        // A null id is stored as null, so the province and city null checks at save catch a
        // missing id.
        userAddr?.province = province?.id?.toString()
        userAddr?.city = cityData?.id?.toString()
        userAddr?.area = areaData?.id?.toString()
    }

    @SuppressLint("CheckResult")
    private fun saveAddr(userAddr: UserAddrData?){
        // Whichever call runs, its success and error handlers both hide this dialog.
        showLoadingDialog("保存中")
        // Parameters mirror the userAddr fields under their own keys; id is added only when
        // present, so a new address sends none.
        val params = BaseRequestEntity()
        params.put("userId", SPUtils.getUserId())
        params.put("adress", userAddr?.adress)
        params.put("area", userAddr?.area)
        params.put("city", userAddr?.city)
        params.put("contacts", userAddr?.contacts)
        params.put("isDefault", userAddr?.isDefault)
        params.put("phone", userAddr?.phone)
        params.put("province", userAddr?.province)
        userAddr?.id?.let {
            params.put("id", it)
        }
        Log.d("AddrDetailActivity", params.toString())
        // isAdd, not whether an id is present, picks the update or the add endpoint.
        if (!isAdd) {
            RetrofitService.getAPIService(IUserApi::class.java)
                .updateAddress(params.body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLife())
                .subscribe({
                    hideLoadingDialog()
                    // A null or unsuccessful response leaves the screen open with no message.
                    if (it == null) return@subscribe
                    if (it.isSuccess()) {
                        // Posts ModifyAddressEvent before finishing so that subscribers learn of
                        // the change.
                        ModifyAddressEvent().post()
                        ToastUtils.showToast("编辑成功")
                        finish()
                    }
                }, { throwable ->
                    Log.d("AddrListActivity", "throwable")
                    hideLoadingDialog()
                })
        } else {
            RetrofitService.getAPIService(IUserApi::class.java)
                .addAddress(params.body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLife())
                .subscribe({
                    hideLoadingDialog()
                    if (it == null) return@subscribe
                    if (it.isSuccess()) {
                        ModifyAddressEvent().post()
                        ToastUtils.showToast("保存成功")
                        finish()
                    }
                }, { throwable ->
                    Log.d("", "throwable")
                    hideLoadingDialog()
                })
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    fun addressResolution(address: String): List<Map<String, String>> {
        val pattern = Pattern.compile(
            "收件人:(?<name>.*)\n" +
                    "手机号码:(?<phone>.*)\n" +
                    "所在地区:(?<province>[^省]+自治区|.*?省|.*?行政区|.*?市)" +
                    "(?<city>[^市]+自治州|.*?地区|.*?行政单位|.+盟|市辖区|.*?市|.*?县)" +
                    "(?<county>[^县]+县|.+区|.+市|.+旗|.+海域|.+岛)?" +
                    "(?<town>[^区]+区|.+镇)?" +
                    "(?<village>.*)?\n" +
                    "详细地址:(?<address>.*)"
        )
        val matcher = pattern.matcher(address)
        val results: MutableList<Map<String, String>> = ArrayList()
        var name: String? = null
        var phone: String? = null
        var provinceStr: String? = null
        var city: String? = null
        var county: String? = null
        var detailAddress:String?=null
        // The variables declared above the loop are overwritten on each match, so the form is
        // filled from the last match.
        while (matcher.find()) { // 处理单个地址信息
            val result: MutableMap<String, String> = LinkedHashMap()
            name = matcher.group("name")
            result["name"] = if (name != null) name.trim { it <= ' ' } else ""
            phone = matcher.group("phone")
            result["phone"] = if (phone != null) phone.trim { it <= ' ' } else ""
            provinceStr = matcher.group("province")
            result["province"] = if (provinceStr != null) provinceStr.trim { it <= ' ' } else ""
            city = matcher.group("city")
            result["city"] = if (city != null) city.trim { it <= ' ' } else ""
            county = matcher.group("county")
            result["county"] = if (county != null) county.trim { it <= ' ' } else ""
            detailAddress = matcher.group("address")
            result["address"] = if (detailAddress != null) detailAddress.trim { it <= ' ' } else ""
            results.add(result)
        }
        // If nothing matched, the form is left as it is.
        if (results.isEmpty()) return results
        // The name, phone and detail fields get the untrimmed group values; only the returned maps
        // are trimmed.
        userAddr?.contacts=name
        userAddr?.phone=phone
        address_et_name.setText(name)
        address_et_phone.setText(phone)
        // The parsed region names are no ids: they are shown, and the ids are cleared, so the
        // region is picked (its ids) before saveAddr sends it.
        userAddr?.provinceName=provinceStr
        userAddr?.cityName=city
        userAddr?.areaName=county
        userAddr?.province=null
        userAddr?.city=null
        userAddr?.area=null
        userAddr?.adress = detailAddress
        // Unlike data2View, this joins the names with two spaces and shows the placeholder when
        // the county is absent.
        address_tv_area.text = ((if (userAddr?.provinceName.isNullOrEmpty() || userAddr?.cityName.isNullOrEmpty() || userAddr?.areaName.isNullOrEmpty())
            "请选择"
        else "${userAddr?.provinceName}  ${userAddr?.cityName}  ${userAddr?.areaName}"))
        address_et_detail.setText(userAddr?.adress)
        return results
    }

    companion object {
        /**
         * Used for adding: it passes only the flag, so initViews builds an empty record.
         */
        fun launch(context: Context, isAdd: Boolean) {
            val intent = Intent(
                context,
                AddrDetailActivity::class.java
            ).apply {
                putExtra("user_addr_detail_add", isAdd)
            }
            context.startActivity(intent)
        }

        /**
         * Used for editing: it sends the record without the flag, which initViews then reads as
         * false.
         */
        fun launch(context: Context, addrInfo: UserAddrData) {
            val intent = Intent(
                context,
                AddrDetailActivity::class.java
            ).apply {
                putExtra("user_addr_detail", addrInfo)
            }
            context.startActivity(intent)
        }
    }
}
