/*
 * Extension helpers that cut down repeated Android UI setup: starting activities with an optional
 * bundle, result code and finish, wiring RecyclerView, SwipeRefreshLayout, Toolbar and adapter
 * animations, linking tab strips to a ViewPager2, and building an options picker. Colors come from
 * SettingUtil through the application context from RunApplication, so these calls follow the app's
 * current color settings. The Toolbar and RecyclerView helpers return their receiver so calls can
 * be chained. The two MagicIndicator binders build a CommonNavigator whose tab count and titles
 * come from whichever list is non-empty, and then forward ViewPager2 page events back to the
 * indicator so it tracks the pager.
 */
package com.ixnoro.ext

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ixnoro.RunApplication
import com.ixnoro.R
import com.ixnoro.api.model.ClassifyResponse
import com.ixnoro.utils.LogAppUtil
import com.ixnoro.utils.SettingUtil
import com.ixnoro.widget.viewpager.ScaleTransitionPagerTitleView

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule

/**
 * 高度封装 Activity的跳转
 */
fun Activity.goActivity(clazz: Class<out Activity> ,isFinish: Boolean=false) {
    // The intent carries no extras; when isFinish is true the caller finishes right after the
    // start call, so it is no longer on the back stack behind the new activity.
    val intent = Intent(this, clazz)
    startActivity(intent)
    if (isFinish) finish()
}

fun Activity.goActivity(clazz: Class<out Activity> ,bundle: Bundle? ,isFinish: Boolean=false) {
    val intent = Intent(this, clazz)
    // The same bundle goes into the intent under the key "bundle", where the target reads it, and
    // is also passed as the second startActivity argument.
    intent.putExtra("bundle", bundle)
    startActivity(intent,bundle)
    if (isFinish) finish()
}

fun Activity.goActivityForResult(clazz: Class<out Activity> ,requestCode:Int, isFinish: Boolean=false) {
    val intent = Intent(this, clazz)
    startActivityForResult(intent,requestCode)
    if (isFinish) finish()
}

/**
 * Same as the bundle variant above, but started for a result with requestCode.
 */
fun Activity.goActivityForResult(clazz: Class<out Activity> ,bundle: Bundle? ,requestCode:Int, isFinish: Boolean=false) {
    val intent = Intent(this, clazz)
    intent.putExtra("bundle", bundle)
    startActivityForResult(intent,requestCode,bundle)
    if (isFinish) finish()
}

fun Fragment.goActivity(clazz: Class<out Activity> ,isFinish: Boolean=false) {
    // Uses the host activity as the context; if the fragment is detached, activity is null and the
    // finish call below is skipped by the safe call.
    val intent = Intent(activity, clazz)
    startActivity(intent)
    if (isFinish) activity?.finish()
}

fun Fragment.goActivity(clazz: Class<out Activity> ,bundle: Bundle? ,isFinish: Boolean=false) {
    val intent = Intent(activity, clazz)
    intent.putExtra("bundle", bundle)
    startActivity(intent,bundle)
    if (isFinish) activity?.finish()
}

fun Fragment.goActivityForResult(clazz: Class<out Activity> ,requestCode:Int, isFinish: Boolean=false) {
    val intent = Intent(activity, clazz)
    startActivityForResult(intent,requestCode)
    if (isFinish) activity?.finish()
}

/**
 * Fragment version of the bundle-and-result start, using the host activity for the intent and for
 * finishing.
 */
fun Fragment.goActivityForResult(clazz: Class<out Activity> ,bundle: Bundle? ,requestCode:Int, isFinish: Boolean=false) {
    val intent = Intent(activity, clazz)
    intent.putExtra("bundle", bundle)
    startActivityForResult(intent,requestCode,bundle)
    if (isFinish) activity?.finish()
}

/**
 *  初始化RecyclerView
 */
fun RecyclerView.init(
    layoutManger: RecyclerView.LayoutManager,
    bindAdapter: RecyclerView.Adapter<*>,
    isScroll: Boolean = true
): RecyclerView {
    layoutManager = layoutManger
    // Tells RecyclerView that item changes do not resize the view itself, so adapter updates need
    // not trigger a full layout of the parent.
    setHasFixedSize(true)
    adapter = bindAdapter
    // Passing false turns off nested scrolling, which helps when the list sits inside another
    // scrolling container.
    isNestedScrollingEnabled = isScroll
    return this
}

/**
 *  初始化RecyclerView 返回顶部的FloatBtn
 */
fun RecyclerView.initFloatBtn(
    floatbtn: FloatingActionButton
) {
    // This listener only hides the button; it never shows it again, so showing it must be done
    // elsewhere.
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(
            recyclerView: RecyclerView, dx: Int,
            dy: Int
        ) {
            super.onScrolled(recyclerView, dx, dy)
            // canScrollVertically(-1) is false only when the list is already at its top, so the
            // back-to-top button is hidden there.
            if (!this@initFloatBtn.canScrollVertically(-1)) {
                floatbtn.visibility = View.INVISIBLE
            }
        }
    })
    // The button's tint follows the app's color setting, like the toolbar and refresh colors
    // below.
    floatbtn.backgroundTintList = SettingUtil.getOneColorStateList(RunApplication.getContext())
    floatbtn.setOnClickListener (object :View.OnClickListener{
        override fun onClick(view: View) {
            run {
                // The cast throws ClassCastException unless the list uses a LinearLayoutManager or
                // a subclass of it.
                val layoutManager = this@initFloatBtn.layoutManager as LinearLayoutManager
                // Far down the list the jump is instant so the user does not wait through a long
                // animation; for example, with the last visible item at 55 it calls
                // scrollToPosition(0), while at 12 it smooth-scrolls.
                if (layoutManager.findLastVisibleItemPosition() >= 40) {
                    scrollToPosition(0)
                } else {
                    smoothScrollToPosition(0)
                }
            }
        }
    })

}
/**
 *  初始化SwipeRefreshLayout 带下拉事件
 */
fun SwipeRefreshLayout.init(onRefreshListener: () -> Unit) {
    // Wraps the Kotlin lambda in the listener interface; the lambda runs on each pull-to-refresh
    // gesture.
    setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener{
        override fun onRefresh() {
            onRefreshListener()
        }

    })
    // The spinner color follows the same setting color used for toolbars.
    setColorSchemeColors(SettingUtil.getColor(RunApplication.getContext()))
}

/**
 *  初始化ToolBar
 */
fun Toolbar.init(titleStr: String = "") :Toolbar{
    // Background comes from the setting color; the title text keeps the toolbar's default color.
    setBackgroundColor(SettingUtil.getColor(RunApplication.getContext()))
    title = titleStr
    return this
}
/**
 *  初始化ToolBar 白色背景、黑色字体
 */
fun Toolbar.initWhite(titleStr: String = "") :Toolbar{
    // White background with the title color resource, for light screens.
    setBackgroundColor(SettingUtil.getWhiteColor(RunApplication.getContext()))
    setTitle(titleStr)
    setTitleTextColor(ContextCompat.getColor(RunApplication.getContext(),R.color.title))

    return this
}
/**
 * 封装一个Toolbar 基本设置
 */
fun Toolbar.initClose(
    titleStr: String = "",
    backImg: Int = R.mipmap.back_white,
    onBack: ((Toolbar) -> Unit)
):Toolbar{
    setBackgroundColor(SettingUtil.getColor(RunApplication.getContext()))
    // The title is passed through toHtml() first, unlike init and initWhite, which set the raw
    // string.
    setTitle(titleStr.toHtml())
    setTitleTextColor(ContextCompat.getColor(RunApplication.getContext(),R.color.white))
    setNavigationIcon(backImg)
    // The callback gets the toolbar itself, so the caller decides what going back means, for
    // example finishing the activity.
    setNavigationOnClickListener(object : View.OnClickListener{
        override fun onClick(view: View) {
            onBack(this@initClose)
        }

    })
    return this
}

/**
 * 封装一个Toolbar 基本设置
 * 透明背景色
 */
fun Toolbar.initTransparentClose(
    titleStr: String = "",
    backImg: Int = R.mipmap.back_white,
    onBack: ((Toolbar) -> Unit)
):Toolbar{
    // Same as initClose, but with a transparent background and white title text from SettingUtil,
    // for toolbars drawn over content.
    setBackgroundColor(SettingUtil.getTransparentColor(RunApplication.getContext()))
    setTitle(titleStr.toHtml())
    setTitleTextColor(SettingUtil.getWhiteColor(RunApplication.getContext()))
    setNavigationIcon(backImg)
    setNavigationOnClickListener(object : View.OnClickListener{
        override fun onClick(view: View) {
            onBack(this@initTransparentClose)
        }

    })
    return this
}

/**
 * 封装一个Toolbar 基本设置
 */
fun Toolbar.initWhiteClose(
    titleStr: String = "",
    backImg: Int = R.drawable.back_left_black_24dp,
    onBack: ((Toolbar) -> Unit)
):Toolbar{
    // White variant of initClose: white background, title color text and a black back arrow by
    // default.
    setBackgroundColor(SettingUtil.getWhiteColor(RunApplication.getContext()))
    setTitle(titleStr.toHtml())
    setTitleTextColor(ContextCompat.getColor(RunApplication.getContext(),R.color.title))
    setNavigationIcon(backImg)
    setNavigationOnClickListener(object : View.OnClickListener{
        override fun onClick(view: View) {
            onBack(this@initWhiteClose)
        }

    })
    return this
}

/**
 *   Adapter 设置基本加载动画
 */
fun BaseQuickAdapter<*, *>.setAdapterAnimation(mode: Int) {
    // Mode 0 turns animation off; any other mode picks an AnimationType by position, so mode 1
    // selects the first enum value and mode 3 the third.
    if (mode == 0) {
        animationEnable = false
    } else {
        animationEnable = true
        // A negative mode or one past the number of enum values throws
        // ArrayIndexOutOfBoundsException.
        setAnimationWithDefault(BaseQuickAdapter.AnimationType.values()[mode - 1])
    }
}

/**
 *   TableLayout 绑定 ViewPager2 dada
 */
fun TabLayout.bindViewPager2(viewPager: ViewPager2,mStringList:ArrayList<String> = ArrayList(),action :(Int) -> Unit ={}){
    // attach() links the tabs and pager so that selecting either one moves the other.
    TabLayoutMediator(this,viewPager,object :TabLayoutMediator.TabConfigurationStrategy{
        override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
            // mStringList needs one entry per pager page; a shorter list throws
            // IndexOutOfBoundsException when that tab is set up.
            tab.text = mStringList[position]
        }

    }).attach()

    // This callback only reports the selected position to action; the scroll overrides just call
    // super.
    viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            action(position)
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
        }



    })
}

/**
 *   MagicIndicator  绑定 ViewPager2 dada
 */
fun MagicIndicator.bindViewPager2(
    viewPager: ViewPager2, mDataList: ArrayList<ClassifyResponse> = ArrayList() ,
    mStringList :ArrayList<String> = ArrayList(),action :(Int) -> Unit ={}
) {
    // The navigator is built on the application context, while the title and indicator views get
    // the context passed in by the adapter.
    val  commonNavigator = CommonNavigator(
        RunApplication.getContext()
    )
    commonNavigator.adapter = object : CommonNavigatorAdapter() {
        override fun getCount(): Int {
            // Classify data wins when present: with 3 ClassifyResponse items and 5 strings the
            // strip shows 3 tabs titled by the item names.
            return if(mDataList.size !=0){
                mDataList.size
            }else{
                mStringList.size
            }
        }

        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            val badgePagerTitleView = BadgePagerTitleView(context)
            val simplePagerTitleView =
                ScaleTransitionPagerTitleView(RunApplication.getContext())
            // The title index follows the same list choice as getCount, so both lists stay in step
            // with the tab count.
            simplePagerTitleView.text = if(mDataList.size !=0){
                mDataList.get(index).name.toHtml()
            }else{
                mStringList.get(index)
            }
            // getDimension already returns pixels, so the size is set in PX units; setting it as
            // SP would scale it a second time.
            val size = context.resources.getDimension(R.dimen.sp_17)
            simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
            LogAppUtil.d("TAG", "size=" + size)
            simplePagerTitleView.setTextColor(ContextCompat.getColor(context, R.color.tab_def_color))
            simplePagerTitleView.normalColor = ContextCompat.getColor(context, R.color.tab_def_color)
            simplePagerTitleView.selectedColor = ContextCompat.getColor(context, R.color.title)
            // A tap moves the pager and calls action right away; if the page changes,
            // onPageSelected below calls action again for the same index.
            simplePagerTitleView.setOnClickListener{
                viewPager.setCurrentItem(index)
                action(index)
            }
            return simplePagerTitleView
        }

        override fun getIndicator(context: Context): IPagerIndicator {
            val indicator = LinePagerIndicator(context)
            indicator.mode = 1
            indicator.lineHeight = UIUtil.dip2px(RunApplication.getContext(),3.0).toFloat()
            indicator.lineWidth = UIUtil.dip2px(RunApplication.getContext(),30.0).toFloat()
            indicator.roundRadius = UIUtil.dip2px(RunApplication.getContext(),6.0).toFloat()
            indicator.startInterpolator = AccelerateInterpolator()
            indicator.endInterpolator = DecelerateInterpolator(2.0f)
            indicator.setColors(ContextCompat.getColor(context, R.color.tab_color_selected))
            return indicator
        }
    }
    // Setting the navigator makes the indicator draw the adapter's titles and line.
    navigator = commonNavigator

    // MagicIndicator does not listen to ViewPager2 itself, so each page event is passed on by hand
    // to keep the line and title colors in step with swipes.
    viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            this@bindViewPager2.onPageSelected(position)
            action(position)
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            this@bindViewPager2.onPageScrolled(position, positionOffset, positionOffsetPixels)

        }

        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            this@bindViewPager2.onPageScrollStateChanged(state)
        }



    })
}


/**
 *   MagicIndicator  绑定 ViewPager2 dada
 *   大号字体
 */
fun MagicIndicator.bindViewPager24(
    viewPager: ViewPager2,
    mDataList: ArrayList<ClassifyResponse> = ArrayList(),
    mStringList :ArrayList<String> = ArrayList(),action :(Int) -> Unit ={}
) {
    val  commonNavigator = CommonNavigator(
        RunApplication.getContext()
    )
    // Same count rule as in bindViewPager2: classify data first, strings otherwise.
    commonNavigator.adapter = object : CommonNavigatorAdapter() {
        override fun getCount(): Int {
            return if(mDataList.size !=0){
                mDataList.size
            }else{
                mStringList.size
            }
        }

        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            val badgePagerTitleView = BadgePagerTitleView(context)
            val simplePagerTitleView =
                ScaleTransitionPagerTitleView(RunApplication.getContext())
            simplePagerTitleView.text = if(mDataList.size !=0){
                mDataList.get(index).name.toHtml()
            }else{
                mStringList.get(index)
            }
            // Larger 24 sp titles, again applied in pixels because getDimension returns pixels.
            val size = context.resources.getDimension(R.dimen.sp_24)
            simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
            LogAppUtil.d("TAG","size="+size)
            simplePagerTitleView.setTextColor(ContextCompat.getColor(context, R.color.tab_def_color));
            simplePagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.tab_def_color));
            simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.title));

            simplePagerTitleView.setOnClickListener {
                viewPager.setCurrentItem(index)
                action(index)
                badgePagerTitleView.badgeView = null
            }
            // The scaling title is wrapped in a badge container, and that container is what the
            // strip shows.
            badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView)

            if (index != 1) {
                badgePagerTitleView.badgeView = null // don't need badge
            } else {
                val badgeTextView = LayoutInflater.from(context).inflate(R.layout.simple_red_dot_badge_layout, null) as ImageView
                badgePagerTitleView.badgeView = null
            }

            if (index == 1) {
                // Only the tab at index 1 gets anchor rules, which place a badge 3 dp from the
                // right and top edges of the title text.
                badgePagerTitleView.xBadgeRule = BadgeRule(BadgeAnchor.CONTENT_RIGHT, UIUtil.dip2px(context, 3.0))
                badgePagerTitleView.yBadgeRule = BadgeRule(BadgeAnchor.CONTENT_TOP, UIUtil.dip2px(context, 3.0))
            }

            // With auto-cancel off, a badge stays after its tab is selected unless code clears it.
            badgePagerTitleView.isAutoCancelBadge = false
            return badgePagerTitleView
        }

        override fun getIndicator(context: Context): IPagerIndicator {
            val indicator = LinePagerIndicator(context)
            indicator.mode = 1
            indicator.lineHeight = UIUtil.dip2px(RunApplication.getContext(),3.0).toFloat()
            indicator.lineWidth = UIUtil.dip2px(RunApplication.getContext(),30.0).toFloat()
            indicator.roundRadius = UIUtil.dip2px(RunApplication.getContext(),6.0).toFloat()
            indicator.startInterpolator = AccelerateInterpolator()
            indicator.endInterpolator = DecelerateInterpolator(2.0f)
            indicator.setColors(ContextCompat.getColor(context, R.color.tab_color_selected))
            return indicator
        }
    }
    navigator = commonNavigator

    // Forwards page events to this indicator and reports selections to action, as in
    // bindViewPager2.
    viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            this@bindViewPager24.onPageSelected(position)
            action(position)
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            this@bindViewPager24.onPageScrolled(position, positionOffset, positionOffsetPixels)

        }

        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)
            this@bindViewPager24.onPageScrollStateChanged(state)
        }



    })
}






/**
 *   OptionsPickerView init
 */
fun <T> getOptionsPickerView(
    activity: AppCompatActivity,
    decorView: ViewGroup? = null, text:String, anyList: List<T>, faction:(options1:Int, options2:Int, options3:Int, view1:View) -> Unit): OptionsPickerView<T> {
    //条件选择器
    val pvOptions = OptionsPickerBuilder(activity, object : OnOptionsSelectListener {
        // The library reports the chosen index for each of its three levels; all three and the
        // clicked view are passed on unchanged.
        override fun onOptionsSelect(options1: Int, options2: Int, options3: Int, view: View) {
            // 返回的分别是三个级别的选中位置
            faction(options1, options2, options3, view)
        }

    }).setTitleText(text).apply {
        // setDecorView is called only when a container is given; otherwise the builder keeps its
        // default placement.
        decorView?.let { setDecorView(decorView) }
    }.build<T>()
    // A single list is set, so options1 is the index into anyList.
    pvOptions.setPicker(anyList)
    // The picker is built and filled but not shown; the caller must call show().
    return pvOptions
}


fun closeOptionsPickerView(optionsPickerView: OptionsPickerView<Any>?) {
    // Null-safe dismiss: does nothing for a null picker or one that is not showing.
    if (optionsPickerView != null) {
        if (optionsPickerView.isShowing) {
            optionsPickerView.dismiss()
        }
    }
}
