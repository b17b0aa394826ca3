/*
 * Renders the expandable top-level row of a body check list: a title, an icon and, when a result
 * exists, a colored result label and an arrow. Tapping the row asks the node adapter to expand or
 * collapse it with payload 110. The adapter's partial rebind for that payload animates the arrow
 * to its new angle, while a full bind sets the angle directly.
 */
package com.ixnoro.adapter.motion.provider

import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView

import androidx.core.view.ViewCompat

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ixnoro.R
import com.ixnoro.api.model.motion.health.HealthCheckDataFirst

class BodyPartFirstProvider : BaseNodeProvider() {

    /**
     * The cast in convert assumes that every node the adapter gives this type id is a
     * HealthCheckDataFirst.
     */
    override val itemViewType: Int get() {
        return 1
    }

    override val layoutId: Int get() {
        return R.layout.bodypart_item_first
    }

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val entity = item as HealthCheckDataFirst
        helper.setText(R.id.tv_title11, entity.title)
        helper.setImageResource(R.id.iv_left, entity.img)
        // Both views are hidden at the start of every bind, so a recycled row with no result does
        // not keep an earlier label or arrow.
        helper.setVisible(R.id.tv_result1, false)
        helper.setVisible(R.id.iv_down, false)
        if (entity.checkResult != null) {
            // Results other than these three keep whatever background the view already had.
            when (entity.checkResult) {
                "标准" -> {
                    helper.setBackgroundResource(R.id.tv_result1, R.drawable.check_result_bg_green)
                }
                "偏低" -> {
                    helper.setBackgroundResource(R.id.tv_result1, R.drawable.check_result_bg_yellow)
                }
                "偏高" -> {
                    helper.setBackgroundResource(R.id.tv_result1, R.drawable.check_result_bg_orange)
                }
            }
            helper.setText(R.id.tv_result1, entity.checkResult)
            helper.setVisible(R.id.tv_result1, true)
            helper.setVisible(R.id.iv_down, true)
        }
        // The angle is set without animation, so a newly bound or recycled row shows the arrow at
        // its final angle at once.
        setArrowSpin(helper, item, false)
    }

    override fun convert(helper: BaseViewHolder, item: BaseNode, payloads: List<Any>) {
        super.convert(helper, item, payloads)
        for (payload in payloads) {
            // 110 is the payload sent by onClick when the item is expanded or collapsed
            if (payload is Int && payload == 110) {
                setArrowSpin(helper, item, true)
            }
        }
    }

    /**
     * Rotates the arrow according to the expand state of the item: 0 degrees when the item is expanded,
     * 90 degrees when it is collapsed, animated or set directly.
     */
    private fun setArrowSpin(helper: BaseViewHolder, data: BaseNode, isAnimate: Boolean) {
        val entity = data as HealthCheckDataFirst
        val imageView = helper.getView<ImageView>(R.id.iv_down)
        if (entity.isExpanded) {
            if (isAnimate) {
                ViewCompat.animate(imageView).setDuration(200).setInterpolator(DecelerateInterpolator()).rotation(0f)
                    .start()
            } else {
                imageView.rotation = 0f
            }
        } else {
            if (isAnimate) {
                ViewCompat.animate(imageView).setDuration(200).setInterpolator(DecelerateInterpolator()).rotation(90f)
                    .start()
            } else {
                imageView.rotation = 90f
            }
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        super.onClick(helper, view, data, position)
        // The arguments ask for animation and notification and pass 110 as the payload. This makes
        // the adapter call the payload overload of convert for this row instead of doing a full
        // rebind.
        getAdapter()!!.expandOrCollapse(position, true, true, 110)
    }
}
