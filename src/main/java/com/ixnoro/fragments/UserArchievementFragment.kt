/*
 * Shows a user's achievements in a three-column grid list. getInstance stores the user id under
 * the "user_id" argument, and initViews reads it back before setting up the list. The adapter and
 * API client are created lazily, on first access.
 */
package com.ixnoro.fragments

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import com.ixnoro.R
import com.ixnoro.adapter.UserArchievementAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.ICircleApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.widget.itemdecoration.GridSectionAverageGapItemDecoration
import kotlinx.android.synthetic.main.fragment_user_archievement.*

class UserArchievementFragment : BaseFragment<IBasePresenter>() {

    private val archievementAdapter by lazy {
        UserArchievementAdapter()
    }

    private val circleApi by lazy {
        RetrofitService.getAPIService(ICircleApi::class.java)
    }

    // Set only in initViews, so reading it before the view setup has run throws.
    private lateinit var userId:String

    override fun initInjector() {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        // The `!!` throws if the fragment was built without a "user_id" argument, so create it
        // through getInstance.
        userId = arguments?.getString("user_id")!!

        initRv()


    }

    private fun initRv() {
        // Items fill SPAN_COUNT columns per row, so 7 achievements lay out as rows of 3, 3 and 1.
        rv_user_archievement.layoutManager = GridLayoutManager(mContext, SPAN_COUNT)
        rv_user_archievement.addItemDecoration(
            GridSectionAverageGapItemDecoration(
                10f,
                10f,
                18f,
                0f
            )
        )
        rv_user_archievement.adapter = archievementAdapter

        archievementAdapter.setOnItemClickListener { _, _, _ ->

        }

    }


    override fun updateViews(isRefresh: Boolean) {

    }

    override fun attachLayoutRes() = R.layout.fragment_user_archievement

    companion object {
        const val SPAN_COUNT = 3

        /**
         * Writes the id under the same "user_id" key that initViews reads, so the two keys must
         * change together.
         */
        @JvmStatic
        fun getInstance(userId: String): UserArchievementFragment {
            val bundle = Bundle()
            bundle.putString("user_id", userId)
            return UserArchievementFragment().apply {
                arguments = bundle

            }
        }
    }


}
