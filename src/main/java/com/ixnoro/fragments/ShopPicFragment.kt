/*
 * Shows a swipeable pager of pictures, one PicFragment for each URL in the arguments that
 * getInstance builds. The "index" argument chooses the opening page, and currentIndex tracks the
 * selected page. A tap on a picture posts a VREvent with its URL in VR mode. Otherwise it opens
 * BigPhotoActivity with the whole list at currentIndex.
 */
package com.ixnoro.fragments

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.ixnoro.R
import com.ixnoro.adapter.MyFragmentStatePagerAdapter
import com.ixnoro.base.IBasePresenter
import com.ixnoro.event.VREvent
import com.ixnoro.module.BigPhotoActivity
import com.ixnoro.module.base.BaseFragment

class ShopPicFragment : BaseFragment<IBasePresenter>() {
    override fun initInjector() {}
    override fun updateViews(isRefresh: Boolean) {}
    override fun attachLayoutRes() = R.layout.fragment_shoppic
    private var isVR = false
    private var picList = ArrayList<String>()
    private var picIndex = 0
    private var vpPic: ViewPager? = null
    private val tabTitleList = ArrayList<String>()
    private val fragments = ArrayList<Fragment>()
    override fun initViews(savedInstanceState: Bundle?) {
        // All arguments are read with !!, so the fragment must be created through getInstance;
        // without arguments or "pic_list" it throws.
        isVR = arguments!!.getBoolean("is_vr")
        picList = arguments!!.getStringArrayList("pic_list")!!
        picIndex = arguments!!.getInt("index")
        vpPic = mRootView?.findViewById(R.id.vP_pic)
        fragments.clear()

        picList.forEach {
            val instance = PicFragment.getInstance(isVR, it)
            // The listener reads currentIndex at tap time, so it uses the page selected then, not
            // the page that existed when the listener was made.
            instance.setListener { _, imageUrl ->
                if (isVR) {
                    VREvent(imageUrl).post()
                } else {
                    BigPhotoActivity.launch(instance.mActivity, picList, currentIndex)
                }
            }
            fragments.add(instance)
            // Each URL doubles as its page title, keeping titles and fragments index-aligned.
            tabTitleList.add(it)
        }

        vpPic?.adapter = MyFragmentStatePagerAdapter(childFragmentManager, tabTitleList, fragments)

        // An index of 0 or below skips the jump. The jump itself has no animation.
        if (picIndex > 0)
            vpPic?.setCurrentItem(picIndex, false)
        // The listener is added only after the jump, so the opening page is read back here; for
        // example, index 3 gives currentIndex 3.
        currentIndex = vpPic?.currentItem ?: 0

        vpPic?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // currentIndex follows each page selection; the opening page is recorded right
                // after the initial jump.
                currentIndex = position
            }
        })
    }

    private var currentIndex: Int = 0

    companion object {
        @JvmStatic
        fun getInstance(isVR: Boolean, picList: ArrayList<String>, picIndex: Int): ShopPicFragment {
            val mFragment = ShopPicFragment()
            val args = Bundle()
            args.putBoolean("is_vr", isVR)
            args.putStringArrayList("pic_list", picList)
            args.putInt("index", picIndex)
            mFragment.arguments = args
            return mFragment
        }
    }
}
