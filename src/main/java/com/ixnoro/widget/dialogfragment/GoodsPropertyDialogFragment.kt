/*
 * Shows a goods picture in a sheet and, when type is 1, lets the user pick one style and one size
 * before reporting the choice to a callback. The constructor values are copied into the arguments,
 * and initView reads them back. initView parses goodProperty as JSON, fills the style and size
 * lists, and hands them to two grid adapters in initRv. Tapping an item stores its title in
 * styleText or sizeText. The OK button checks those values and passes a combined string to
 * okBlock, which must be set through setOkCallback before the sheet is shown.
 */
package com.ixnoro.widget.dialogfragment

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixnoro.R
import com.ixnoro.adapter.my.PropertyAdapter
import com.ixnoro.api.model.my.PropertyInfo
import com.ixnoro.module.H5Activity
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.DisplayUtils
import com.ixnoro.utils.ToastUtils
import com.ixnoro.widget.itemdecoration.CommonItemDecoration
import org.json.JSONObject

/**
 * goodProperty is a JSON object holding goodsPic, plus size and style arrays when type is 1;
 * shopName is shown after the pickup-point label.
 */
class GoodsPropertyDialogFragment(
    var goodProperty: String = "",
    var type: Int = 0,
    var shopName: String = ""
) : BaseDialogFragment() {

    init {
        // Also kept in the arguments: the fragment manager makes this dialog again through the
        // no-argument constructor and gives the arguments back, which initView reads.
        arguments = Bundle().apply {
            putString("good_property", goodProperty)
            putInt("type", type)
            putString("shop_name", shopName)
        }
    }

    /**
     * Not kept in the arguments, so a sheet rebuilt by the system comes back without it.
     */
    private var okBlock: ((property: String) -> Unit)? = null
    /**
     * Title of the style item tapped last; it stays null until a tap, which is what the OK check
     * tests.
     */
    var styleText: String? = null
    var sizeText: String? = null
    /**
     * Rebuilt on each initView from the size array and then handed to sizeAdapter through setList.
     */
    private val sizeList = mutableListOf<PropertyInfo>()
    private val styleList = mutableListOf<PropertyInfo>()

    fun setOkCallback(block: ((property: String) -> Unit)?) {
        okBlock = block
    }

    /**
     * Created on first use inside initRv.
     */
    val sizeAdapter by lazy {
        PropertyAdapter()
    }

    val styleAdapter by lazy {
        PropertyAdapter()
    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_good_property
    }

    /**
     * Parcelable holder for a phone number, a code and a TextView; the parcel constructor reads
     * the fields in the same order writeToParcel writes them, and the two must stay matched.
     */
    data class BindPhone(
        val phone: String? = "",
        val smsCod: String? = "",
        val textView: TextView? = null
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readValue(BindPhone::class.java.classLoader) as TextView?
        ) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(phone)
            parcel.writeString(smsCod)
            parcel.writeValue(textView)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Named CREATOR so the Parcelable machinery can find it and rebuild instances from a
         * parcel.
         */
        companion object CREATOR : Parcelable.Creator<BindPhone> {
            override fun createFromParcel(parcel: Parcel): BindPhone {
                return BindPhone(parcel)
            }

            override fun newArray(size: Int): Array<BindPhone?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        arguments?.let {
            // Each value in the arguments replaces the field; a key that is missing falls back to
            // the field's current value.
            goodProperty = it.getString("good_property", goodProperty)
            type = it.getInt("type", type)
            shopName = it.getString("shop_name", shopName)
        }
        // Made again by the system, a picker (type 1) has no callback to report the choice to, so
        // it closes; the view-only sheet shows again.
        if (type == 1 && okBlock == null) {
            dismiss()
            return
        }
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        requireView().findViewById<TextView>(R.id.tv_shop_name).text = "提货点：$shopName"
        // Throws JSONException when goodProperty is not a JSON object. goodsPic is read for every
        // type, while size and style are read only for type 1.
        val productInfo = JSONObject(goodProperty)
        // Only type 1 offers style and size selection
        if (type == 1) {
            requireView().findViewById<Button>(R.id.btn_ok).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.titleTv).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.styleTv).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.styleRlv).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.sizeTv).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.sizeRlv).visibility = View.VISIBLE
            // getJSONArray throws if the key is absent; an array that is present but empty leaves
            // its list empty, so the OK check skips that list.
            val sizes = productInfo.getJSONArray("size")
            val styles = productInfo.getJSONArray("style")

            // Cleared first so a repeated initView does not add the same entries twice.
            sizeList.clear()
            styleList.clear()
            // Each element goes through toString, so numeric sizes work too; for example, [38, 39]
            // gives the titles "38" and "39".
            if (sizes.length() > 0) {
                (0 until sizes.length()).forEach { index ->
                    sizeList.add(
                        PropertyInfo(
                            false,
                            "",
                            sizes.get(index).toString(),
                            1,
                            1,
                            true,
                            null
                        )
                    )
                }
            }
            if (styles.length() > 0) {
                (0 until styles.length()).forEach { index ->
                    styleList.add(
                        PropertyInfo(
                            false,
                            "",
                            styles.get(index).toString(),
                            1,
                            1,
                            true,
                            null
                        )
                    )
                }
            }
            // Runs after both lists are filled, because initRv passes these lists to the adapters.
            initRv()

            // The style check runs before the size check, so only one prompt shows per tap; this
            // listener never dismisses the sheet.
            requireView().findViewById<Button>(R.id.btn_ok).setOnClickListener {
                if (styleList.size > 0 && styleText == null) {
                    ToastUtils.showToast("请选择款式")
                    return@setOnClickListener
                }
                if (sizeList.size > 0 && sizeText == null) {
                    ToastUtils.showToast("请选择尺寸")
                    return@setOnClickListener
                }
                // Reached only once every non-empty list has a pick; a list that came back empty
                // leaves its text null, which then gives an empty slot in the string.
                // For style "Red" and size "M" the string is "Red，尺码M".
                okBlock?.invoke("${styleText.orEmpty()}，尺码${sizeText.orEmpty()}")
            }
        } else {
            requireView().findViewById<Button>(R.id.btn_ok).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.titleTv).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.styleTv).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.styleRlv).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.sizeTv).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.sizeRlv).visibility = View.GONE
        }
        // The picture URL is wrapped in a paragraph whose img is limited to the view width, then
        // passed through CommonUtils.getWebTemplate and loaded with no base URL.
        var src = productInfo.getString("goodsPic")
        val width = DisplayUtils.width()
        val html =
            "<html><body><style type=\"text/css\">body{morgin:0px;}</style><img id=\"img\" src=\"$src\"" + "width=\"$width\"" + "/><body><html>"
        src = "<p><img src=\"${src}\" style=\"max-width:100%;\" contenteditable=\"false\"/></p>"
        // The WebView is set up with default clients before it loads the content.
        H5Activity.initWebView(requireView().findViewById(R.id.webView_pic), WebViewClient(), WebChromeClient())
        requireView().findViewById<WebView>(R.id.webView_pic).loadDataWithBaseURL(
            null, CommonUtils.getWebTemplate(src),
            "text/html", "utf-8", null
        )
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Styles use a three-column grid and sizes a four-column grid, both with transparent 5dp
     * spacing; each adapter shows the empty_no_data layout when its list is empty.
     */
    private fun initRv() {
        val propertyRlv = requireView().findViewById<RecyclerView>(R.id.styleRlv)
        val propertyLayoutManager =
            GridLayoutManager(
                propertyRlv.context,
                3
            )
        propertyLayoutManager.orientation = RecyclerView.VERTICAL
        propertyLayoutManager.isAutoMeasureEnabled = true
        propertyRlv.layoutManager = propertyLayoutManager

        propertyRlv.addItemDecoration(
            CommonItemDecoration(
                ContextCompat.getColor(this.mContext, R.color.transparent),
                propertyRlv.resources.getDimension(R.dimen.dp_5).toInt(),
                propertyRlv.resources.getDimension(R.dimen.dp_5).toInt(),
                false,
                false
            )
        )
        propertyRlv.adapter = styleAdapter
        styleAdapter.setEmptyView(R.layout.empty_no_data)
        // Single choice: every item's flag is rewritten, and only the tapped one becomes true.
        // Tapping position 2 of four items gives false, false, true, false; the full redraw then
        // shows the new selection.
        styleAdapter.setOnItemClickListener { adapter, view, position ->
            styleAdapter.data.forEachIndexed { index: Int, any: Any ->
                (any as PropertyInfo).isSelected = (index == position)
            }
            val data = adapter.getItem(position) as PropertyInfo
            this.styleText = data.title
            styleAdapter.notifyDataSetChanged()
        }
        // Data is set last, after the layout manager, decoration and click listener are in place.
        styleAdapter.setList(styleList)

        val sizeRlv = requireView().findViewById<RecyclerView>(R.id.sizeRlv)
        val sizeLayoutManager =
            GridLayoutManager(
                sizeRlv.context,
                4
            )
        sizeLayoutManager.orientation = RecyclerView.VERTICAL
        sizeLayoutManager.isAutoMeasureEnabled = true
        sizeRlv.layoutManager = sizeLayoutManager
        sizeRlv.addItemDecoration(
            CommonItemDecoration(
                ContextCompat.getColor(this.mContext, R.color.transparent),
                sizeRlv.resources.getDimension(R.dimen.dp_5).toInt(),
                sizeRlv.resources.getDimension(R.dimen.dp_5).toInt(),
                false,
                false
            )
        )

        sizeRlv.adapter = sizeAdapter
        sizeAdapter.setEmptyView(R.layout.empty_no_data)
        // Same single-choice handling as the style grid, but it stores the title in sizeText.
        sizeAdapter.setOnItemClickListener { adapter, view, position ->
            sizeAdapter.data.forEachIndexed { index: Int, any: Any ->
                (any as PropertyInfo).isSelected = (index == position)
            }
            val data = adapter.getItem(position) as PropertyInfo
            this.sizeText = data.title
            sizeAdapter.notifyDataSetChanged()
        }
        sizeAdapter.setList(sizeList)
    }

    /**
     * The sheet takes 85 percent of the real screen height; for example, 2400 px gives 2040 px,
     * with the fraction cut off by toInt.
     */
    override fun getHeight(): Int {
        return (DisplayUtils.realHeight() * 0.85).toInt()
    }
}
