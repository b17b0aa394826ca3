/*
 * Shows a timed rest screen between exercise motions, with a countdown bar and a preview of the
 * next motion. When the countdown runs out, or the user taps the next-motion text, the fragment
 * posts a result and pops itself. newInstance packs orientation, motion index, picture, name and
 * duration into the arguments bundle, and attachLayoutRes and initViews read them back under the
 * same keys. The timer starts in initViews and is cancelled in onDestroyView.
 */
package com.ixnoro.fragments

import android.os.Bundle
import android.os.CountDownTimer
import android.widget.TextView
import com.ixnoro.R
import com.ixnoro.base.IBasePresenter
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.utils.ImageLoader
import com.ixnoro.widget.ProgressBarView
import com.makeramen.roundedimageview.RoundedImageView

class RelaxFragment : BaseFragment<IBasePresenter>() {
    private var timer: CountDownTimer? = null
    private lateinit var pbvRelax: ProgressBarView
    private lateinit var tvRelaxTipc: TextView
    private lateinit var tvRelaxNextMotion: TextView
    private lateinit var rivRelax: RoundedImageView
    private lateinit var tvRelaxNextMotionName: TextView

    override fun attachLayoutRes(): Int {
        // Only an orientation of 0 selects the landscape layout. Any other value, or missing
        // arguments (null is not 0), selects the portrait layout.
        return if (arguments?.getInt("orientation") == 0) R.layout.activity_relax_land else R.layout.activity_relax_port
    }

    override fun initInjector() {
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val index = arguments?.getInt("index", 0) ?: 0
        val pic = arguments?.getString("pic")
        val motionName = arguments?.getString("motion_name")
        val relaxTime = arguments?.getInt("duration", 0) ?: 0
        pbvRelax = findViewById(R.id.pbv_relax)
        tvRelaxTipc = findViewById(R.id.tv_training_relax_tipc)
        tvRelaxNextMotion = findViewById(R.id.tv_training_relax_nextMotion)
        tvRelaxNextMotionName = findViewById(R.id.tv_training_relax_motionName)
        rivRelax = findViewById(R.id.riv_training_relax)
        // The duration is in seconds and is converted to milliseconds. The timer ticks every 50
        // ms, so the bar animates smoothly.
        timer = object : CountDownTimer(relaxTime * 1000L, 50) {
            override fun onTick(millisUntilFinished: Long) {
                // The percentage of time remaining: with relaxTime 30 and 15000 ms left, 15000 /
                // 30000f * 100 gives 50.
                pbvRelax.setProgress((millisUntilFinished / (relaxTime * 1000f) * 100).toInt())
                // Integer division truncates, so 2999 ms left shows "2".
                pbvRelax.setTextProgress((millisUntilFinished / 1000).toString())
            }

            override fun onFinish() {
                pbvRelax.setProgress(0)
                pbvRelax.setTextProgress("0")
                // The result is set before popping, the same order the tap handler uses.
                setResult()
                pop()
            }
        }
        timer?.start()
        // The index is zero-based, so the tip shows index+1 as the motion just finished and
        // index+2 as the next one.
        tvRelaxTipc.text =
            "“喵~你很不错哦，现在已经完成了第${index + 1}个动作了，休息一下，准备开始第${index + 2}个动作，加油~喵~”"
        tvRelaxNextMotion.setOnClickListener {
            setResult()
            pop()
        }
        tvRelaxNextMotionName.text = motionName
        ImageLoader.load(rivRelax, pic)
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    private fun setResult() {
        // Result code -1 is sent with no data bundle.
        setFragmentResult(-1, null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling stops later ticks and onFinish, so setResult and pop are not called after the
        // view is gone.
        timer?.cancel()
    }

    companion object {
        @JvmStatic
        fun newInstance(
            orientation: Int,
            currentVideoIndex: Int,
            nextVideoPic: String?,
            nextVideoName: String?,
            relaxTime: Int
        ): RelaxFragment {
            val instance = RelaxFragment()
            val arguments = Bundle()
            arguments.putInt("orientation", orientation)
            arguments.putInt("index", currentVideoIndex)
            arguments.putString("pic", nextVideoPic)
            arguments.putString("motion_name", nextVideoName)
            arguments.putInt("duration", relaxTime)
            instance.arguments = arguments
            return instance
        }
    }
}
