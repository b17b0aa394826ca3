package com.ixnoro.module

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.ixnoro.R
import com.ixnoro.adapter.PhotoPagerAdapter
import com.ixnoro.base.IBasePresenter
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.StatusBarUtil

/**
 * 大图查看：按传入的图片地址列表分页显示，从给定位置开始，单击图片关闭
 */
class BigPhotoActivity : BaseActivity<IBasePresenter>() {

    companion object {
        fun launch(context: Context?, imgList: List<String?>?, position: Int) {
            context ?: return
            val intent = Intent(context, BigPhotoActivity::class.java)
            intent.putStringArrayListExtra("img_list", ArrayList((imgList ?: emptyList()).map { it ?: "" }))
            intent.putExtra("position", position)
            context.startActivity(intent)
        }
    }

    override fun attachLayoutRes(): Int = R.layout.activity_big_photo

    override fun initInjector() {
    }

    override fun initViews() {
        StatusBarUtil.setDarkMode(this)
        val imgList = intent.getStringArrayListExtra("img_list") ?: arrayListOf()
        val position = intent.getIntExtra("position", 0)
        val tvIndex = findViewById<TextView>(R.id.tv_big_photo_index)
        val adapter = PhotoPagerAdapter(this, imgList)
        adapter.setTapListener { finish() }
        findViewById<ViewPager>(R.id.vp_big_photo).apply {
            this.adapter = adapter
            addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    tvIndex.text = "${position + 1}/${imgList.size}"
                }
            })
            if (position in imgList.indices) currentItem = position
        }
        tvIndex.text = if (imgList.isEmpty()) "" else "${(if (position in imgList.indices) position else 0) + 1}/${imgList.size}"
    }

    override fun updateViews(isRefresh: Boolean) {
    }
}
