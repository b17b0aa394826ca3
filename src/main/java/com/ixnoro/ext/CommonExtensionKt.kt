/*
 * Extension helpers for Android UI code: dp/px conversion, stripping tags from text, clipboard
 * access, starting activities, filling ViewPager2 and FlowLayout, showing AlertDialogFragment
 * confirmations, measuring RecyclerView content and formatting weekday numbers. Every function is
 * stateless and acts only on its receiver and arguments, apart from a few that build views through
 * RunApplication.getContext(). The activity-starting helpers share one convention: a bundle is
 * stored as the "bundle" extra and is also passed as the start options. The three
 * showConfirmDialog variants differ only in how they find the FragmentActivity that hosts the
 * dialog.
 */
package com.ixnoro.ext

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.NonNull
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixnoro.R
import com.ixnoro.RunApplication
import com.ixnoro.utils.DateFormatUtils
import com.ixnoro.utils.DisplayUtils
import com.ixnoro.utils.ImageLoader
import com.ixnoro.widget.FlowLayout
import com.ixnoro.widget.dialogfragment.AlertDialogFragment
import com.ixnoro.widget.dialogfragment.DialogData

import java.util.ArrayList
import java.util.Calendar

fun Context.dp2px(dp: Int): Int {
    // Adding 0.5 before truncating rounds to the nearest pixel for non-negative input: density
    // 2.75 and 10dp give 27.5 + 0.5 = 28.0, so 28. Negative input truncates toward zero instead.
    return (resources.displayMetrics.density * dp + 0.5f).toInt()
}

fun Context.px2dp(px: Int): Int {
    // This is the inverse rounding: 28px at density 2.75 gives 10.18 + 0.5 = 10.68, which
    // truncates to 10.
    return (px / resources.displayMetrics.density + 0.5f).toInt()
}

/**
 * Same formula as the Context version, using the view's own resources.
 */
fun View.dp2px(dp: Int): Int {
    return (resources.displayMetrics.density * dp + 0.5f).toInt()
}

fun View.px2dp(px: Int): Int {
    return (px / resources.displayMetrics.density + 0.5f).toInt()
}

/**
 * 过滤html标签的内容
 */
fun CharSequence.reduceHtmlTag(): CharSequence {
    // The lazy regex removes each span from '<' to the nearest '>', so "<b>Hi</b>" becomes "Hi".
    // "&nbsp" with or without its semicolon becomes a single space.
    return this.replace("\\<.*?>".toRegex(), "").replace("&nbsp;?".toRegex(), " ")
}

/**
 * 给adapter 添加footer
 */
fun BaseQuickAdapter<*, *>.addPureFooter(){
    // A blank spacer built with the application context. It spans the full width and takes its
    // height from R.dimen.dp_20, truncated to whole pixels.
    val footView = View(RunApplication.getContext())
    val params = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        footView.resources.getDimension(R.dimen.dp_20).toInt()
    )
    footView.layoutParams = params
    addFooterView(footView)
}


fun Calendar.format(@NonNull formatter: String): String {
    // Delegates to DateFormatUtils.long2Str with this calendar's epoch milliseconds, so the
    // pattern rules are those of that utility.
    return DateFormatUtils.long2Str(timeInMillis, formatter)
}


/**
 * 拷贝字符串到系统粘贴板
 */
fun Context.copyText2Clipboard(text: CharSequence) {
    val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // Replaces the current primary clip with a plain-text clip that has a null label.
    cm.setPrimaryClip(ClipData.newPlainText(null, text))
}

/**
 * 从系统粘贴板获取字符串
 */
fun Context.getTextFromClipboard(): CharSequence? {
    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clipData = clipboard.primaryClip
    // Returns null when the clipboard holds no clip. Only the first item is read, and its text is
    // null if that item carries only a URI or an Intent.
    return clipData?.getItemAt(0)?.text
}

fun Activity.goActivity(
    clazz: Class<out Activity>?,
    isFinish: Boolean = false
) {
    val intent = Intent(this, clazz)
    startActivity(intent)
    // finish() runs after startActivity, so the new screen opens and the current one leaves the
    // back stack.
    if (isFinish) finish()
}

fun Activity.goActivity(
    clazz: Class<out Activity>?,
    bundle: Bundle?,
    isFinish: Boolean = false
) {
    val intent = Intent(this, clazz)
    // Receivers read the bundle with getBundleExtra("bundle"); the same bundle also goes to
    // startActivity as its options argument.
    intent.putExtra("bundle", bundle)
    startActivity(intent, bundle)
    if (isFinish) finish()
}

fun Activity.goActivityForResult(
    clazz: Class<out Activity>?,
    bundle: Bundle?,
    requestCode: Int,
    isFinish: Boolean = false
) {
    val intent = Intent(this, clazz)
    intent.putExtra("bundle", bundle)
    // The launched activity's result returns to onActivityResult with this requestCode.
    startActivityForResult(intent,requestCode,bundle)
    if (isFinish) finish()
}

fun Fragment.goActivity(
    clazz: Class<out Activity>?,
    isFinish: Boolean = false
) {
    val intent = Intent(this.activity, clazz)
    startActivity(intent)
    // finish() is skipped when the fragment is not attached to an activity.
    if (isFinish) activity?.finish()
}

fun Fragment.goActivity(
    clazz: Class<out Activity>?,
    bundle: Bundle?,
    isFinish: Boolean = false
) {
    val intent = Intent(this.activity, clazz)
    intent.putExtra("bundle", bundle)
    startActivity(intent, bundle)
    if (isFinish) activity?.finish()
}

fun ViewPager2.init(
    activity: FragmentActivity,
    fragments: ArrayList<Fragment>,
    isUserInputEnabled: Boolean = true
): ViewPager2 {
    this.isUserInputEnabled = isUserInputEnabled
    // The adapter returns the stored fragment instances instead of creating new ones. The item
    // count is read live from the list, so three fragments give positions 0 to 2.
    this.adapter = object : FragmentStateAdapter(activity) {
        override fun getItemCount(): Int {
            return fragments.size
        }

        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }
    }
    return this
}

fun ViewPager2.init(
    fragment: Fragment,
    fragments: ArrayList<Fragment>,
    isUserInputEnabled: Boolean = true
): ViewPager2 {
    this.isUserInputEnabled = isUserInputEnabled
    // Built from a Fragment, the adapter uses that fragment's child fragment manager and lifecycle
    // rather than the activity's.
    this.adapter = object : FragmentStateAdapter(fragment) {
        override fun getItemCount(): Int {
            return fragments.size
        }

        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }
    }
    return this
}

fun hideSoftKeyboard(activity: Activity?) {
    activity?.let {
        val currentFocus = activity.currentFocus
        // Nothing happens when the activity is null or no view has focus, because the window token
        // comes from the focused view.
        if (currentFocus != null) {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(currentFocus.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }
}

/**
 * Each callback defaults to a no-op and is wrapped in the matching DialogData listener. The dialog
 * is shown on the fragment's host activity with data.tag as its tag.
 */
fun Fragment.showConfirmDialog(data:DialogData,positive: () -> Unit = {},negative: () -> Unit = {},dismiss:() -> Unit = {}){
    AlertDialogFragment().apply {
        setDialogData(data)
        data.setOnPositiveButtonClickListener {
            positive()
        }
        data.setOnNegativeButtonClickListener {
            negative()
        }
        data.setOnDismissListener {
            dismiss()
        }
        show(this@showConfirmDialog.activity,data.tag)
    }
}

fun View.showConfirmDialog(data:DialogData,positive: () -> Unit = {},negative: () -> Unit = {},dismiss:() -> Unit = {}){
    AlertDialogFragment().apply {
        setDialogData(data)
        data.setOnPositiveButtonClickListener {
            positive()
        }
        data.setOnNegativeButtonClickListener {
            negative()
        }
        data.setOnDismissListener {
            dismiss()
        }
        (this@showConfirmDialog.context as? FragmentActivity)?.let {
            show(it,data.tag)
        }
    }
}

fun FragmentActivity.showConfirmDialog(data:DialogData,positive: () -> Unit = {},negative: () -> Unit = {},dismiss:() -> Unit = {}){
    AlertDialogFragment().apply {
        setDialogData(data)
        data.setOnPositiveButtonClickListener {
            positive()
        }
        data.setOnNegativeButtonClickListener {
            negative()
        }
        data.setOnDismissListener {
            dismiss()
        }
        // Same flow as the other variants, using this activity directly as the host.
        show(this@showConfirmDialog,data.tag)
    }
}

/**
 * 获取横向滚动的recycleview的总width
 */
fun RecyclerView.getTotalWidth(): Float {
    // Returns 0 for a non-linear or vertical layout manager. It also returns 0 with no adapter,
    // since itemCount is then null.
    if (this.layoutManager !is LinearLayoutManager) return 0.0f
    val layoutManager = this.layoutManager as LinearLayoutManager
    if (layoutManager.orientation != LinearLayoutManager.HORIZONTAL) return 0.0f
    var totalWidth = 0.0f
    val itemCount = this.adapter?.itemCount
    // Every item is counted with the width of the first visible view. For example, 10 items with a
    // 120px view give 1200.
    val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
    val firstView = layoutManager.findViewByPosition(firstVisibleItemPosition)
    itemCount?.let {
        for (position in 0 until it) {
            // The !! throws when itemCount is above zero but no first visible view is attached.
            totalWidth += firstView?.width!!
        }
    }
    return totalWidth
}

fun FlowLayout.createTag(list: List<String>){
    // A non-empty list clears the layout and rebuilds one chip per string. An empty list only
    // hides the layout and leaves the old children in place.
    if (list.isNotEmpty()) {
        visibility = View.VISIBLE
        removeAllViews()
        val dp2Vertical = context.resources.getDimension(R.dimen.dp_2).toInt()
        val dp2Horizontal = context.resources.getDimension(R.dimen.dp_5).toInt()
        list.forEachIndexed { _, s ->
            val word = TextView(context)
            val marginParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            word.setPadding(dp2Horizontal, dp2Vertical, dp2Horizontal, dp2Vertical)
            word.layoutParams = marginParams
            // setTextSize(float) takes SP units, so this is 10sp.
            word.textSize = 10.0f
            word.text = s
            word.setBackgroundResource(R.drawable.shape_round4_solid_grey)
            word.setTextColor(ContextCompat.getColor(context,R.color.black_light))
            addView(word)
        }
    } else {
        visibility = View.GONE
    }
}

fun FlowLayout.createTag(list: List<String>?,resId:Int){
    // A null or empty list hides the layout without clearing it.
    if (!list.isNullOrEmpty()){
        visibility = View.VISIBLE
        removeAllViews()
        list.forEach {
            val layoutInflater = LayoutInflater.from(RunApplication.getContext())
            // Inflating with attachToRoot false applies this layout's params but leaves the view
            // unattached, so the parent check below passes and addView runs. The cast throws if
            // resId's root is not a TextView.
            val word = layoutInflater.inflate(resId, this, false) as TextView?
            word?.text = it
            if (word?.parent == null) {
                addView(word)
            }
        }
    }else{
        visibility = View.GONE
    }
}

fun View.setVisible(){
    visibility = View.VISIBLE
}

fun View.setInVisible(){
    visibility = View.INVISIBLE
}

fun View.setGone(){
    visibility = View.GONE
}

fun View.setEnable(){
    isEnabled = true
}

fun View.setUnEnable(){
    isEnabled = false
}

fun ImageView.setImageData(imgUrl:String?,@DrawableRes errorResId: Int = R.drawable.banner_default) {
    // errorResId defaults to banner_default and is handed to ImageLoader.load together with the
    // URL.
    ImageLoader.load(this, imgUrl,errorResId)
}

fun ImageView.setImageData(bitmap: Bitmap?) {
    ImageLoader.load(this, bitmap)
}

/**
 * 判断view是否在屏幕上
 */
fun View.checkViewInScreen():Boolean{
    val screenWidth = DisplayUtils.realWidth()
    val screenHeight = DisplayUtils.realHeight()
    val rect = Rect(0, 0, screenWidth, screenHeight)
    val location = IntArray(2)
    this.getLocationInWindow(location)
    // getLocalVisibleRect returns true when some part of the view is not clipped by its ancestors.
    // It overwrites rect with that visible area in the view's own coordinates.
    return this.getLocalVisibleRect(rect)
}

/**
 * 获取纵向recycleview的总height
 */
fun RecyclerView.getRecyclerViewHeight():Int{
    if (layoutManager !is LinearLayoutManager) return 0
    val layoutManager = layoutManager as LinearLayoutManager
    if (layoutManager.orientation != RecyclerView.VERTICAL) return 0
    var recyclerViewHeight = 0
    // The !! throws if no adapter is set.
    val itemCount = adapter!!.itemCount
    for (position in 0 until itemCount){
        // findViewByPosition returns null for positions that are not attached, so only laid-out
        // rows count. With 20 items of which 6 are attached at 100px each, the result is 600.
        val view = layoutManager.findViewByPosition(position)
        view?.let {
            recyclerViewHeight += it.height
        }
    }
    return recyclerViewHeight
}

fun RecyclerView.getRecyclerViewWidth():Int{
    if (layoutManager !is LinearLayoutManager) return 0
    val layoutManager = layoutManager as LinearLayoutManager
    if (layoutManager.orientation != RecyclerView.HORIZONTAL) return 0
    var recyclerViewWidth = 0
    val itemCount = adapter!!.itemCount
    for (position in 0 until itemCount){
        // Same rule as the height version: only attached children add their width.
        val view = layoutManager.findViewByPosition(position)
        view?.let {
            recyclerViewWidth += it.width
        }
    }
    return recyclerViewWidth
}

/**
 * 星期几
 */
fun Int.formatWeek(): String {
    // 1 to 6 give the Chinese numerals one to six, used after 星期 for Monday to Saturday. Both 0
    // and 7 give 日 for Sunday, and any other value gives an empty string.
    return when(this){
        1 -> "一"
        2 -> "二"
        3 -> "三"
        4 -> "四"
        5 -> "五"
        6 -> "六"
        0,7 -> "日"
        else -> ""
    }
}
