/*
 * Runs when a spec selection dialog is confirmed. It stores the three selection maps on the parent
 * CardDetailFragment, then walks the SKU map to build a comma-joined id list and a "name:value"
 * spec text. The spec text is shown in the fragment's selectContentTvNew and, with the equity
 * content appended, becomes the card's goodsProperty. Both prices are rounded to two decimals, the
 * parent's setItem listener receives the updated card and product, and the dialog is dismissed
 * last.
 */
package com.ixnoro.fragments

import android.view.View
import com.ixnoro.api.model.act.CardInfo
import com.ixnoro.api.model.act.GoodsProperty
import com.ixnoro.api.model.act.ProductInfo
import com.ixnoro.api.model.act.SkuInfo
import com.ixnoro.widget.dialogfragment.GoodsSpecDialogFragment
import java.math.BigDecimal
import kotlin.jvm.functions.Function4
import kotlin.jvm.internal.Ref

/**
 * 规格选择确认后，回写卡片的SKU、规格文案与价格
 */
internal class CardDetailSpecDialogCallback(
    val dialog: GoodsSpecDialogFragment,
    val parent: CardDetailFragment,
    private val item: CardInfo,
    private val goodsProperty: Ref.ObjectRef<GoodsProperty>,
    private val productInfo: ProductInfo
) : Function4<Map<String, SkuInfo>?, Map<String, String>?, Map<String, String>?, BigDecimal?, Unit> {
    override fun invoke(
        map: Map<String, SkuInfo>?,
        map1: Map<String, String>?,
        map2: Map<String, String>?,
        decimal: BigDecimal?
    ) {
        parent.selectMap = map as MutableMap<String, SkuInfo>
        parent.selectV = map1 as MutableMap<String, String>
        parent.selectR = map2 as MutableMap<String, String>
        val builderSku = StringBuilder()
        val builderSkuQ = StringBuilder()
        // Entries are visited in the map's own iteration order, so that order decides the order of
        // both the ids and the spec text.
        map.entries.forEach {
            val key = it.key
            val value = it.value
            // The first id goes in without a leading comma, so entries with ids 7 and 9 give
            // "7,9".
            if (builderSkuQ.isEmpty()) {
                builderSkuQ.append(value.id.toString())
            } else {
                builderSkuQ.append(",").append(value.id.toString())
            }
            if (!key.contains(",")) {
                // A plain key is preceded by a comma when earlier spec text is already present.
                if (builderSku.isNotEmpty()) {
                    builderSku.append(",")
                }
                // A plain key pairs with the whole codeName, so key "weight" with codeName "1kg"
                // adds "weight:1kg".
                builderSku.append(key).append(":${value.codeName}")
            } else {
                // 组合规格：规格名与规格值按逗号一一对应
                val split1 = key.split(",")
                // codeName is split the same way as the key, and index i of both lists forms one
                // pair. For example, key "color,size" with codeName "red,L" adds
                // "color:red,size:L".
                val split2 = value.codeName?.split(",")
                val size = split1.size
                if (size > 0) {
                    var i = 0
                    do {
                        if (builderSku.isNotEmpty()) {
                            builderSku.append(",")
                        }
                        builderSku.append(split1[i])
                            .append(":${split2!![i]}")
                        ++i
                    } while (i < size)
                }
            }
        }
        item.selectSku = map
        // skuId holds the ids in the same order as the spec text pairs.
        item.skuId = builderSkuQ.toString()
        parent.selectContentTvNew!!.text = builderSku.toString()
        // The label was set from the builder just before this append, so it shows only the spec
        // pairs, while goodsProperty also ends with "-" plus the equity content.
        item.goodsProperty = builderSku.append("-${goodsProperty.element.equityContent}").toString()
        parent.changeContentTvNew?.visibility = View.VISIBLE
        // The advice price text is parsed and rounded half-up, so "12.345" becomes "12.35".
        item.advicePrice = BigDecimal(productInfo.advicePrice!!).setScale(2, BigDecimal.ROUND_HALF_UP)
            .toString()
        // The selected price is rounded the same way, and a null decimal produces the text "null".
        item.orderPrice =
            (decimal?.setScale(2, BigDecimal.ROUND_HALF_UP)).toString()
        // The listener is called only if the parent has one set.
        parent.setItem?.onSetItem(item, productInfo)
        dialog.dismiss()
    }
}
