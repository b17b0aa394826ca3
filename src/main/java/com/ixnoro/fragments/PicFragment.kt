/*
 * Shows one picture, either a URL loaded through ImageLoader or a fixed VR placeholder drawable,
 * and reports taps on it to a callback supplied by the host. getInstance stores both values in the
 * arguments, and initViews reads them back; the picture string reaches the callback even in VR
 * mode.
 */
package com.ixnoro.fragments

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.ixnoro.R
import com.ixnoro.base.IBasePresenter
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.utils.ImageLoader
import kotlinx.android.synthetic.main.fragment_pic.*

class PicFragment : BaseFragment<IBasePresenter>() {
    override fun initInjector() {
    }

    override fun attachLayoutRes(): Int = R.layout.fragment_pic
    override fun updateViews(isRefresh: Boolean) {
    }

    companion object {
        @JvmStatic
        fun getInstance(isVR: Boolean, pic: String): PicFragment {
            val instance = PicFragment()
            val bundle = Bundle()
            bundle.putBoolean("is_vr", isVR)
            bundle.putString("pic", pic)
            instance.arguments = bundle
            return instance
        }
    }

    private var isVR = false
    private lateinit var pic: String
    override fun initViews(savedInstanceState: Bundle?) {
        isVR = arguments!!.getBoolean("is_vr")
        pic = arguments!!.getString("pic")!!
        // VR mode shows the drawable cropped to fill the view, while a normal picture is fitted
        // whole inside it.
        if (isVR) {
            iv_shoppic?.setImageResource(R.drawable.vr_default)
            iv_shoppic?.scaleType = ImageView.ScaleType.CENTER_CROP
        } else {
            ImageLoader.load(iv_shoppic, pic)
            iv_shoppic?.scaleType = ImageView.ScaleType.FIT_CENTER
        }
        iv_shoppic?.setOnPhotoTapListener { view, _, _ ->
            listener(view, pic)
        }
    }

    // setListener has to be called before the first tap, because Kotlin throws when a lateinit
    // property is read before it is set.
    private lateinit var listener: (View, String) -> Unit
    fun setListener(listener: (View, String) -> Unit) {
        this.listener = listener
    }
}
