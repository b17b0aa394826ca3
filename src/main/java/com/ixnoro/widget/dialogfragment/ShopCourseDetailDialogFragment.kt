/*
 * Shows a course in a dialog that takes 80% of the screen height. It has a header with the name,
 * the price and a struck-through market price, and two WebViews that render the course detail HTML
 * and notice HTML through CommonUtils' web template. The select button hands the course to the
 * optional callback and closes the dialog. Two tabs follow the ConsecutiveScrollerLayout.
 * Scrolling selects the tab whose section anchor has moved within DISTANCE of the screen top, and
 * tapping a tab scrolls to its anchor. isSelect2Scroll stops the scroll listener from changing
 * tabs during a scroll started by a tap, until the user drags again.
 */
package com.ixnoro.widget.dialogfragment

import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebViewClient

import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout
import com.ixnoro.R
import com.ixnoro.entity.ShopCourse
import com.ixnoro.module.H5Activity
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.DisplayUtils

import kotlinx.android.synthetic.main.dialog_shopcourse_detail.*

class ShopCourseDetailDialogFragment(private var shopCourse: ShopCourse?) : BaseDialogFragment() {
    // When no callback is set, the select button only closes the dialog.
    private var selectBlock: ((ShopCourse?) -> Unit)? = null
    fun setSelectCallback(block: ((ShopCourse?) -> Unit)?) {
        selectBlock = block
    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_shopcourse_detail
    }

    override fun initView(view: View?) {
        super.initView(view)
        H5Activity.initWebView(webview_shopCourseDetail, WebViewClient(), WebChromeClient())
        // The page loads with no base URL; a null productDetail is passed straight to
        // getWebTemplate.
        webview_shopCourseDetail.loadDataWithBaseURL(null, CommonUtils.getWebTemplate(shopCourse?.productDetail), "text/html", "utf-8", null)

        H5Activity.initWebView(webview_shopCourseNotice, WebViewClient(), WebChromeClient())
        webview_shopCourseNotice.loadDataWithBaseURL(null, CommonUtils.getWebTemplate(shopCourse?.notice), "text/html", "utf-8", null)

        iv_shopCourseDetail_close.setOnClickListener {
            this@ShopCourseDetailDialogFragment.dismiss()
        }

        tv_shopCourseDetail_title.text = shopCourse?.productName
        // If shopCourse or its price is null, the string template renders the text "null", for
        // example "¥null".
        tv_shopCourseDetail_price.text = "¥${shopCourse?.productPrice}"
        tv_shopCourseDetail_nickname.text = "市场价：${shopCourse?.advicePrice}"
        // This assignment replaces every existing paint flag with the strike-through flag alone,
        // so anti-aliasing is turned back on afterwards.
        tv_shopCourseDetail_nickname.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
        tv_shopCourseDetail_nickname.paint.isAntiAlias = true
        tv_shopCourseDetail_selectThisCourse.setOnClickListener {
            selectBlock?.invoke(shopCourse)
            this.dismiss()
        }

        val tabs = arrayListOf("课程详情", "购课须知")

        // Tabs are added in list order, so index 0 is the detail section and index 1 the notice
        // section, matching the getTabAt calls below.
        for (tab in tabs) {
            tab_course_detail_fragment.apply {
                addTab(newTab().apply {
                    text = tab
                })
            }
        }
        // Keep the selected tab in sync with the scrolled section unless a tab click started the scroll
        csl_course_detail_fragment.setOnVerticalScrollChangeListener { _, _, _, dragState ->
            if (dragState == ConsecutiveScrollerLayout.SCROLL_STATE_TOUCH_SCROLL) {
                // A finger drag ends tap-driven mode, so the scroll position drives the tab
                // selection again.
                isSelect2Scroll = false
            }
            if (isSelect2Scroll) {
                return@setOnVerticalScrollChangeListener
            }

            val leftTabRect = Rect()
            // The rects are in global screen coordinates, so their tops can be compared directly
            // with the pixel threshold DISTANCE.
            line_shopCourseDetail.getGlobalVisibleRect(leftTabRect)

            val rightTabRect = Rect()
            tv_coachDetail_notice.getGlobalVisibleRect(rightTabRect)

            // The detail anchor is checked first and wins when both anchors are within range. For
            // example, with DISTANCE 300 px, a detail top of 250 selects tab 0 whatever the notice
            // top is.
            if (leftTabRect.top <= DISTANCE) {
                val leftTab = tab_course_detail_fragment.getTabAt(0)
                if (leftTab != null && !leftTab.isSelected) {
                    leftTab.select()
                }
            } else if (rightTabRect.top <= DISTANCE) {
                val leftTab = tab_course_detail_fragment.getTabAt(1)
                if (leftTab != null && !leftTab.isSelected) {
                    leftTab.select()
                }
            }
        }

        view_course_detail_fragment_tab1.setOnClickListener {
            isSelect2Scroll = true
            tab_course_detail_fragment.getTabAt(0)?.select()
            // The offset is the same DISTANCE the scroll listener uses as its threshold.
            csl_course_detail_fragment.scrollToChildWithOffset(line_shopCourseDetail, DISTANCE)
        }

        view_course_detail_fragment_tab2.setOnClickListener {
            isSelect2Scroll = true
            tab_course_detail_fragment.getTabAt(1)?.select()
            csl_course_detail_fragment.scrollToChildWithOffset(tv_coachDetail_notice, DISTANCE)
        }
    }

    // Declared after initView, but property initialisers run at construction, so this flag is set
    // before any listener can fire.
    private var isSelect2Scroll = false

    // This is 100 dp converted to pixels once, when the fragment is constructed.
    private val DISTANCE = DisplayUtils.dp2px(100F)

    override fun getHeight(): Int {
        return (DisplayUtils.realHeight() * 0.8).toInt()
    }

    override fun onDestroy() {
        super.onDestroy()
        H5Activity.releaseWebView(webview_shopCourseDetail)
    }
}
