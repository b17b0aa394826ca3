/*
 * Renders the detail row under a body check item: the description text and a three-segment bar for
 * low, standard and high around the item's standard range, with the marker at the current reading.
 */
package com.ixnoro.adapter.motion.provider

import android.graphics.Color

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.motion.health.HealthCheckDataSecond
import com.zhouyou.view.segmentedbar.Segment
import com.zhouyou.view.segmentedbar.SegmentedBarView

class BodyPartSecondProvider:BaseNodeProvider() {
    /**
     * The cast in convert assumes that every node given this type id is a HealthCheckDataSecond.
     */
    override val itemViewType: Int get() {
        return 2
    }

    override val layoutId: Int get() {
        return R.layout.bodypart_item_second
    }

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val data = item as HealthCheckDataSecond
        helper.setText(R.id.tv_result, data.desc)
        createBarViewTest2(helper.getView<SegmentedBarView>(R.id.slider_type_bar_view_thumb2), data)

    }
    //第二种：
    private fun createBarViewTest2(barView2: SegmentedBarView, item: HealthCheckDataSecond) {
        // The low and high segments each take the width of the standard range. With leftNum 10 and
        // rightNum 20, diff is 10 and the segments span 0 to 10, 10 to 20 and 20 to 30.
        val diff = item.rightNum.toFloat() - item.leftNum.toFloat()
        val colors = intArrayOf(
                Color.parseColor("#F6AA22"),
                Color.parseColor("#80C152"),
                Color.parseColor("#EE7624"))
        val list: MutableList<Segment> = ArrayList()
        list.add(Segment(item.leftNum.toFloat() - diff, item.leftNum.toFloat(), "", colors[0])
                .setDescriptionText("").setTopDescriptionText("偏低"))
        list.add(Segment(item.leftNum.toFloat(), item.rightNum.toFloat(), "", colors[1])
                .setDescriptionText("${item.leftNum}&${item.rightNum}").setTopDescriptionText("标准"))
        list.add(Segment(item.rightNum.toFloat(), item.rightNum.toFloat() + diff, "", colors[2])
                .setDescriptionText("").setTopDescriptionText("偏高"))
        barView2.setShowDescriptionText(true)
        var value: Float
        // The marker is clamped to the ends of the bar, so with the range above a reading of 35
        // shows at 30 and a reading of -5 shows at 0.
        value = if (item.currentPoint.toFloat() < item.leftNum.toFloat() - diff) {
            item.leftNum.toFloat() - diff
        } else if (item.currentPoint.toFloat() > item.rightNum.toFloat() + diff) {
            item.rightNum.toFloat() + diff
        } else {
            item.currentPoint.toFloat()
        }
        barView2.setValue(value)
        barView2.setSegments(list)
    }
}
