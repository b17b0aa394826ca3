/*
 * Shows a user's album as a list in which pictures are grouped by their creation time, newest
 * first, with a header row inserted whenever the year changes. The user id comes from the fragment
 * arguments, the album is fetched through the circle API, and the result is turned into adapter
 * sections. Views are set up and the load starts from initViews.
 */
package com.ixnoro.fragments

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixnoro.R
import com.ixnoro.adapter.UserGalleryAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.ICircleApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.UserPic
import com.ixnoro.entity.UserPicSection
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.utils.ToastUtils
import com.ixnoro.widget.EmptyView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Comparator
import java.util.TreeMap

class UserGalleryFragment : BaseFragment<IBasePresenter>() {
    companion object {
        const val SPAN_COUNT = 3

        /**
         * Builds the fragment with the user id stored under "user_id", which initViews reads back.
         */
        @JvmStatic
        fun getInstance(userId : String) : UserGalleryFragment {
            val args = Bundle()
            args.putString("user_id", userId)
            val fragment = UserGalleryFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var userId : String

    private val galleryAdapter by lazy {
        UserGalleryAdapter()
    }

    private val circleApi by lazy {
        RetrofitService.getAPIService(ICircleApi::class.java)
    }

    override fun attachLayoutRes(): Int = R.layout.fragment_user_gallery

    override fun initInjector() {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        // The id must be in the arguments, or the not-null assertion throws.
        userId = arguments?.getString("user_id")!!
        // The RecyclerView must get its adapter before loadAlbum, because the response is pushed
        // straight into galleryAdapter.
        initRv()
        loadAlbum()
    }

    override fun updateViews(isRefresh: Boolean) {

    }

    private fun initRv() {
        view!!.findViewById<RecyclerView>(R.id.rv_user_gallery).apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = galleryAdapter.apply {
                setEmptyView(EmptyView(mContext).apply {
                    setIcon(R.drawable.empty_no_course)
                })
                setOnItemClickListener { adapter, view, position ->
                }
            }
        }
    }

    private fun loadAlbum() {
        // The request runs on the IO scheduler and the result is delivered on the main thread,
        // tied to the fragment lifecycle. A failure only shows the error message in a toast.
        circleApi.selectMyAlbum(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLife())
                .subscribe({
                    groupData(it.data)
                }) {
                    ToastUtils.showToast(it.message)
                }
    }

    /**
     * Pictures that share the same createTime string go into one group. The map's comparator
     * reverses String order, so the keys run from newest to oldest.
     */
    private fun groupData(data: List<UserPic>?) {
        val sections = ArrayList<UserPicSection>()
        //根据时间分组
        val groupedUserPics = TreeMap<String, MutableList<UserPic>>(Comparator<String> { o1, o2 -> o2.compareTo(o1) })
        data?.forEach { userPic ->
            if (groupedUserPics.containsKey(userPic.createTime)) {
                groupedUserPics[userPic.createTime]?.add(userPic)
            } else {
                val mutableList = mutableListOf<UserPic>()
                mutableList.add(userPic)
                groupedUserPics[userPic.createTime] = mutableList
            }
        }
        var year = ""
        // For keys "2023-05-01", "2023-03-02" and "2022-12-01", this gives header+group, group,
        // header+group, which is five sections. Every key needs at least four characters for the
        // substring call.
        groupedUserPics.forEach { (key, value) ->
            val date = key.substring(0, 4)
            if (year != date) {
                sections.add(UserPicSection(true, key, value))
            }
            sections.add(UserPicSection(false, key, value))
            year = date
        }
        galleryAdapter.setList(sections)
    }
}
