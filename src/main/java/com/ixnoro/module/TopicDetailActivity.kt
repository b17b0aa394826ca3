/*
 * Shows a topic's detail screen, reached by topic id, with a header that gives way to a compact
 * title bar, two tabbed moment lists, and follow, share, post and author-profile actions.
 * initViews reads the intent extras first, because the tabs, the detail request and the
 * view-report request all use talkId. The detail response is kept in talkDetail, which the click
 * handlers read later. When the intent marks the visit as an ad, onPause reports how many whole
 * seconds were spent on screen. onStop clears the flag, so later pauses of the same instance send
 * nothing.
 */
package com.ixnoro.module

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.ixnoro.R
import com.ixnoro.adapter.MyFragmentStatePagerAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.SaveAdvInfo
import com.ixnoro.api.model.advertisement.SaveAdvData
import com.ixnoro.api.model.circle.TalkDetail
import com.ixnoro.api.server.ICircleApi
import com.ixnoro.api.server.ICommonApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.ext.setGone
import com.ixnoro.ext.setImageData
import com.ixnoro.ext.setVisible
import com.ixnoro.fragments.UserMomentsFragment
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.CommonUtils
import com.ixnoro.utils.Constant
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.WeixinShareManager
import com.ixnoro.widget.dialogfragment.BottomShareDialogFragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_topic_detail.*

class TopicDetailActivity : BaseActivity<IBasePresenter>() {

    companion object {
        @JvmStatic
        fun launch(context: Context, topId: String) {
            // Only the topic id is passed here, so isAdv stays 0 and no ad time is reported for
            // screens opened this way.
            val intent = Intent(context, TopicDetailActivity::class.java)
            intent.putExtra("topic_id", topId)
            context.startActivity(intent)
        }
    }

    override fun attachLayoutRes(): Int = R.layout.activity_topic_detail

    override fun initViews() {
        StatusBarUtil.setDarkMode(this)
        StatusBarUtil.fitStatusBarPadding(ll_topic_detail_header)
        StatusBarUtil.fitStatusBarPadding(ll_topic_detail_titlebar)

        // Posted so it runs after layout, when the title bar's measuredHeight is known; the sticky
        // offset keeps content from scrolling under the bar.
        ll_topic_detail_titlebar.post { csl_topic_detail_container.setStickyOffset(ll_topic_detail_titlebar.measuredHeight) }

        // If the extra is missing, talkId is null and every later talkId.toString() sends the text
        // "null".
        talkId = intent.getStringExtra("topic_id")

        if (intent.hasExtra("isAdv")) {
            isAdv = intent.getIntExtra("isAdv", 0)
        }


        // Ad timing starts here, so the first report covers the time from creation to the first
        // pause.
        if(isAdv == 1){
            isSaveData = true
            startTime = System.currentTimeMillis()
            advId = intent.getIntExtra("advId", 0)
        }

        initTab()
        initListener()
        loadTopicDetail()
        uploadLookMessage()
    }


    // 1 marks an ad visit; any other value turns off ad reporting.
    var isAdv: Int = 0

    var advId : Int = 0

    // Gates the report in onPause; set only for ad visits and cleared in onStop.
    var isSaveData = false

    // Start of the current timing span in epoch milliseconds; reset at each report.
    var startTime: Long = 0


    // Records that the current user viewed the topic; both the result and any error are ignored.
    private fun uploadLookMessage(){
        circleApi.lookTalkByUser(talkId.toString(), SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(this.bindToLife())
            .subscribe({
            }, {

            })
    }

    // Built on first use, which is the first request made from initViews.
    private val circleApi by lazy {
        RetrofitService.getAPIService(ICircleApi::class.java)
    }
    private fun loadTopicDetail() {
        circleApi.selectTalkDetail(talkId.toString(),SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(this.bindToLife())
            .subscribe({
                if (it.isSuccess) {
                    data2View(it.data)
                } else {
                    ToastUtils.showToast(it.messages)
                }
            }, {
                ToastUtils.showToast(it.message)

            })
    }

    // Stays null until the detail request succeeds; share, follow, post and avatar clicks read it
    // and fall back to null fields before then.
    private var talkDetail: TalkDetail? = null

    private var talkId: String? = ""
    private fun data2View(data: TalkDetail?) {
        talkDetail = data
        civ_topic_detail_createUserAvatar.setImageData(data?.avatar)
        if(data?.identifying == "1"){
            tv_topic_detail_identifying.setVisible()
        }else{
            tv_topic_detail_identifying.setGone()
        }
        tv_topic_detail_createUserNickName.text = data?.nickname

        tv_topic_detail_createTime.text = "于${data?.createTime}发起"

        // Any isJoin other than 0, null included, shows the "followed" label, but the view is
        // selected only when isJoin is exactly 1.
        tv_topic_detail_focusTitle.text = if (data?.isJoin != 0) "已关注" else "关注"
        tv_topic_detail_focusTitle.isSelected = data?.isJoin == 1

        tv_topic_detail_focus.text = if (data?.isJoin != 0) "已关注" else "关注"
        tv_topic_detail_focus.isSelected = data?.isJoin == 1

        tv_topic_detail_topicName.text = data?.talkName
        tv_topic_detail_topicNameTitle.text = data?.talkName

        tv_topic_detail_momentsNum.text =
            "${CommonUtils.formatNum(data?.messageCount)}条动态·${CommonUtils.formatNum(data?.lookCount)}人看过"
    }

    private fun initListener() {
        iv_default_toolbar_back?.setOnClickListener { finish() }
        iv_default_toolbar_share.setOnClickListener {
            val shareContentWebPag = WeixinShareManager.ShareContentWebpage(
                "#${talkDetail?.talkName}",
                "社区正在热议中，速来围观！",
                Constant.AppUrl.getShareTopicUrl(talkDetail?.id.toString()),
                BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
            BottomShareDialogFragment(mActivity as FragmentActivity, shareContentWebPag).show()
        }
        tv_topic_detail_focus.setOnClickListener { focusTopic() }
        tv_topic_detail_focusTitle.setOnClickListener { focusTopic() }
        tv_topic_detail_createTopic.setOnClickListener {
            SelectTopicActivity.launch(this, SelectTopicActivity.OPERATION_CREATE_TOPIC, requestCode = Constant.RequestCode.CREATE_TOPIC)
        }
        fm_topic_detail_send_moments.setOnClickListener {
            ForenActivity.launch(mContext, 3, talkId = talkId.toString(), talkName = talkDetail?.talkName)
        }
        // The header and the compact title bar swap at the header's height: past it, the bar turns
        // white with dark icons and the small title views appear; above it, the bar turns
        // transparent again.
        csl_topic_detail_container.setOnVerticalScrollChangeListener { _, scrollY, oldScrollX, oldScrollY ->
            when {
                scrollY >= ll_topic_detail_header.measuredHeight -> {
                    // 显示小头像，正常的TitleBar
                    ll_topic_detail_titlebar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white))
                    iv_default_toolbar_back.setImageResource(R.drawable.back_left_black_36dp)
                    iv_default_toolbar_share.setImageResource(R.drawable.svg_share_black)
                    civ_topic_detail_authorTitle.visibility = View.VISIBLE
                    tv_topic_detail_topicNameTitle.visibility = View.VISIBLE
                    tv_topic_detail_focusTitle.visibility = View.VISIBLE
                    StatusBarUtil.setLightMode(this)
                }
                else -> {
                    // 显示Header，Titlebar边框透明，文字为白色
                    ll_topic_detail_titlebar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.transparent))
                    iv_default_toolbar_back.setImageResource(R.drawable.back_left_white_36dp)
                    iv_default_toolbar_share.setImageResource(R.drawable.svg_share_white)
                    civ_topic_detail_authorTitle.visibility = View.INVISIBLE
                    tv_topic_detail_topicNameTitle.visibility = View.INVISIBLE
                    tv_topic_detail_focusTitle.visibility = View.INVISIBLE
                    StatusBarUtil.setDarkMode(this)
                }
            }
        }
        civ_topic_detail_createUserAvatar.setOnClickListener {
            UserCenterActivity.launch(mContext, talkDetail?.userId.toString())
        }
    }

    // Only calls super; the CREATE_TOPIC request started above gets no extra handling here.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    // The same addTalk call is used both to follow and to unfollow; local state changes only when
    // the server reports success.
    private fun focusTopic() {
        circleApi.addTalk(talkId.toString(), SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(this.bindToLife())
            .subscribe({
                if (it.isSuccess) {
                    // The labels are set from the old isJoin before the toggle below, so these
                    // lines must stay ahead of it.
                    tv_topic_detail_focusTitle.text = if (talkDetail?.isJoin == 1) "关注" else "已关注"
                    tv_topic_detail_focusTitle.isSelected = talkDetail?.isJoin == 0
                    tv_topic_detail_focus.text = if (talkDetail?.isJoin == 1) "关注" else "已关注"
                    tv_topic_detail_focus.isSelected = talkDetail?.isJoin == 0
                    // Toggles between 0 and 1: an isJoin of 1 gives 1 xor 1 = 0, and 0 or null
                    // gives 0 xor 1 = 1. Nothing changes if the detail never loaded.
                    talkDetail?.isJoin = (if (talkDetail?.isJoin == 1) 1 else 0) xor 1
                } else {
                    ToastUtils.showToast(it.messages)
                }
            }, {
                ToastUtils.showToast(it.message)

            })
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    // The fragments and titles are paired by index: "推荐" gets topicType 0 and "最新" gets topicType
    // 1.
    private fun initTab() {
        val fragments = ArrayList<androidx.fragment.app.Fragment>()
        val titles = arrayListOf("推荐", "最新")
        fragments.add(UserMomentsFragment.getInstance(2, topicId = talkId.toString(), topicType = 0))
        fragments.add(UserMomentsFragment.getInstance(2, topicId = talkId.toString(), topicType = 1))
        (0..titles.size - 1).forEach { tab_topic_detail.addTab(tab_topic_detail.newTab().setText(titles[it])) }
        vp_topic_detail?.adapter = MyFragmentStatePagerAdapter(supportFragmentManager, titles, fragments)
        // TabLayout.setupWithViewPager rebuilds the tabs from the pager's adapter, so the tabs
        // added by hand above are replaced.
        tab_topic_detail?.setupWithViewPager(vp_topic_detail)
    }

    override fun initInjector() {

    }

    override fun onPause() {
        super.onPause()

        if (isSaveData) {
            val ads = ArrayList<SaveAdvData>()

            // Integer division drops the fraction: for example, 12,500 ms on screen is reported as
            // 12 seconds.
            val time = ((System.currentTimeMillis() - startTime) / 1000).toInt()

            ads.add(SaveAdvData(SPUtils.getUserId(), advId.toString(), 0, time, 0))
            val advInfo = SaveAdvInfo(ads)

            // Resetting here means the next report starts from this pause, not from creation, so a
            // span is never counted twice.
            startTime = System.currentTimeMillis()
            RetrofitService.getAPIService(ICommonApi::class.java)
                .saveAppDataForAdv(advInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLife())
                .subscribe({
                    if (!it.isSuccess) {
                        ToastUtils.showToast(it.messages)
                    }
                }, {
                    ToastUtils.showToast(it.message)

                })
        }

    }

    override fun onStop() {
        // Once stopped, the screen does not report again, even if it resumes later.
        super.onStop()
        isSaveData = false
    }
}
