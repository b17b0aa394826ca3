/*
 * Shows a paged list of posts, either for a user's home page or for a topic, depending on the
 * entrance argument. MomentsHelper handles the list and paging. It calls loadMomentsList with a
 * page and size, and each result is passed back through setData, or null on failure. initViews
 * must read the arguments before initRv, since initRv reads entrance and topicType and firstLoad
 * starts the first request. An EventBus handler inserts newly added posts, but only for the topic
 * entrance.
 */
package com.ixnoro.fragments

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.ixnoro.R
import com.ixnoro.api.DataResponse
import com.ixnoro.api.NetCode
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.ICircleApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.MemberPost
import com.ixnoro.event.AddPostEvent
import com.ixnoro.ext.setGone
import com.ixnoro.ext.setVisible
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.helper.MomentsHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserMomentsFragment : BaseFragment<IBasePresenter>() {

    companion object {
        const val TYPE_RECOMMEND = 0
        const val TYPE_NEWEST = 1

        const val ENTRANCE_TOPIC_DETAIL = 2
        const val ENTRANCE_USER_CENTER = 5

        /**
         * Stores all four values in the arguments bundle. The defaults give an empty user or topic
         * id and topic type 0, which is TYPE_RECOMMEND.
         */
        fun getInstance(entrance: Int, userId: String = "", topicId: String = "", topicType: Int = 0): UserMomentsFragment {
            val args = Bundle()
            args.putInt("moments_entrance", entrance)
            args.putString("user_id", userId)
            args.putString("topic_id", topicId)
            args.putInt("topic_type", topicType)
            return UserMomentsFragment().apply {
                arguments = args
            }
        }
    }

    private val circleApi by lazy {
        RetrofitService.getAPIService(ICircleApi::class.java)
    }


    private var entrance = ENTRANCE_USER_CENTER
    private var userId: String? = null
    private var topicId: String? = ""
    private var topicType: Int? = 0

    private lateinit var momentsHelper: MomentsHelper

    @Subscribe(sticky = false, threadMode = ThreadMode.MAIN)
    fun addPostEvent(event: AddPostEvent) {
        // Only the topic view inserts the new post, and it goes at position 0 so it appears at the
        // top.
        if (entrance == ENTRANCE_TOPIC_DETAIL)
            momentsHelper.getAdapter().addData(0, event.post)
    }


    /**
     * Returning true registers this fragment with EventBus, so addPostEvent receives posts.
     */
    override fun isRegistEventBus(): Boolean {
        return true
    }


    override fun attachLayoutRes(): Int = R.layout.fragment_user_center_moments

    override fun initInjector() {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        // A bundle is required here. A missing entrance falls back to the user center view.
        entrance = arguments!!.getInt("moments_entrance", ENTRANCE_USER_CENTER)
        userId = arguments?.getString("user_id")
        topicId = arguments?.getString("topic_id")
        // getInt returns 0 when the key is absent, which equals TYPE_RECOMMEND.
        topicType = arguments?.getInt("topic_type")
        initRv()

        // For any other entrance value, the header and divider keep the visibility they have in
        // the layout.
        when (entrance) {
            ENTRANCE_USER_CENTER -> {
                view!!.findViewById<View>(R.id.ll_user_moments_header).setVisible()
                view!!.findViewById<View>(R.id.divider_user_moments).setVisible()
            }
            ENTRANCE_TOPIC_DETAIL -> {
                view!!.findViewById<View>(R.id.ll_user_moments_header).setGone()
                view!!.findViewById<View>(R.id.divider_user_moments).setGone()
            }
        }
    }

    override fun updateViews(isRefresh: Boolean) {

    }

    private fun initRv() {
        // The load callback has to be set before init and firstLoad, because firstLoad ends up
        // calling loadMomentsList.
        momentsHelper = MomentsHelper(mBaseActivity, this, view!!.findViewById(R.id.rv_circle_recommend)).apply {
            setLoadDataCallback { currentPage, pageSize -> loadMomentsList(currentPage, pageSize) }
            fromUserCenter(true)
            setConsecutiveScrollerLayout(view!!.findViewById(R.id.csl_userMoments))
            // The user center passes "4" and either topic type passes "3". A topic type that is
            // neither 0 nor 1 skips whereFrom entirely.
            if (entrance == ENTRANCE_USER_CENTER)
                whereFrom("4")
            else if (topicType == TYPE_RECOMMEND)
                whereFrom("3")
            else if (topicType == TYPE_NEWEST)
                whereFrom("3")
            init()
            firstLoad()
        }
    }

    private fun loadMomentsList(currentPage : Int, pageSize : Int) {
        if (entrance == ENTRANCE_TOPIC_DETAIL) {
            // Both ids and the paging numbers are sent as strings, along with the stored current
            // user id. An error is reported to the helper as null.
            circleApi.selectPostByTalk(topicId.toString(), topicType.toString(), currentPage.toString(), pageSize.toString(), SPUtils.getUserId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLife())
                    .subscribe({
                        momentsHelper.setData(it)
                    }, {
                        momentsHelper.setData(null)
                    })
        } else if (entrance == ENTRANCE_USER_CENTER) {
            // A null userId is sent as an empty string.
            circleApi.homePagePost(currentPage.toString(), pageSize.toString(), userId ?: "", SPUtils.getUserId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLife())
                    .subscribe({ response ->
                        if (response.isSuccess) {
                            // With total 12, the label reads "全部动态12条".
                            view!!.findViewById<TextView>(R.id.tv_user_moments_total).text = "全部动态" + response.data.total + "条"
                            // The rows are rewrapped into a DataResponse marked NetCode.SUCCESS,
                            // so the helper gets the same shape as from the topic endpoint.
                            val res = DataResponse<List<MemberPost>>()
                            res.status = NetCode.SUCCESS
                            res.data = response.data.rows
                            momentsHelper.setData(res)
                        } else {
                            // A response that isn't a success and a thrown error are handled
                            // alike: the count is reset to zero and the helper gets null.
                            view!!.findViewById<TextView>(R.id.tv_user_moments_total).text = "全部动态0条"
                            momentsHelper.setData(null)
                        }
                    }, {
                        view!!.findViewById<TextView>(R.id.tv_user_moments_total).text = "全部动态0条"
                        momentsHelper.setData(null)
                    })
        }
    }
}
