/*
 * Shows a paged list of interaction messages in a RecyclerView, opens a detail screen when a row
 * is tapped, marks unread rows as read on the server and lets the user follow or unfollow the
 * message's sender. Paging runs in a loop: loadMoreHelper calls loadMessageList through its
 * request block, and that method passes the server's result, or null on error, back to the helper.
 * Row taps are routed on the message's type string. The follow button saves the tapped row in the
 * shared position field, and addFocusSuc reads that field later to update the same row.
 */
package com.ixnoro.fragments

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixnoro.R
import com.ixnoro.adapter.BaseMultiItemLoadMoreAdapter
import com.ixnoro.adapter.InteractionMessageAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.ICircleApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.InteractionMessage
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.module.CoachDetailActivity
import com.ixnoro.module.CoursePackageDetailActivity
import com.ixnoro.module.ExerciseArticleDetailActivity
import com.ixnoro.module.MomentsDetailActivity
import com.ixnoro.module.OnlineFitnessCourseDetailActivity
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.module.view.circle.IFocusUserView
import com.ixnoro.presenter.impl.circle.FocusUserPresenter
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.helper.MultiItemAdapterLoadMoreHelper
import com.ixnoro.widget.dialogfragment.DialogData
import com.ixnoro.widget.itemdecoration.CommonItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.math.abs

class InteractionMessageFragment: BaseFragment<IBasePresenter>(),IFocusUserView{
    companion object {
        const val SPAN_COUNT=3
        @JvmStatic
        fun getInstance():InteractionMessageFragment{
            return InteractionMessageFragment()
        }
    }
    override fun attachLayoutRes(): Int =R.layout.fragment_interaction_message

    override fun initInjector() {

    }
    private  val imApi by lazy{
        RetrofitService.getAPIService(ICircleApi::class.java)
    }
    private val messageAdapter by lazy {
        InteractionMessageAdapter()
    }
    private val loadMoreHelper by lazy{
        // The helper loads pages into this adapter, so both must refer to the same instance, which
        // the lazy delegate guarantees.
        MultiItemAdapterLoadMoreHelper(messageAdapter as BaseMultiItemLoadMoreAdapter<InteractionMessage>)
    }
    /**
     * This is the row of the last follow-button tap, saved by the child click listener and read by
     * addFocusSuc once the presenter answers.
     */
    private var position=0
    override fun initViews(savedInstanceState: Bundle?) {
        initRv()
        initLoadMoreHelper()
    }

    private fun initRv() {
        // view!! throws if this runs before the fragment's view exists.
        val rv= view!!.findViewById<RecyclerView>(R.id.rv_dynamic_message)
        rv.layoutManager= LinearLayoutManager(mContext)
        rv.addItemDecoration(CommonItemDecoration(ContextCompat.getColor(rv.context,R.color.group_dividing_line), rv.resources.getDimension(R.dimen.dp_1).toInt(),0,false,false))
        rv.adapter=messageAdapter
        messageAdapter.setEmptyView(R.layout.empty_no_data)
        // This lambda's position parameter shadows the field, so a row tap never changes the saved
        // follow position.
        messageAdapter.setOnItemClickListener { _, _, position ->
            val message=messageAdapter.getItem(position)
            // The type decides which screen opens; for example, "articleComment" opens the article
            // detail and, if readFlag is 0, sends the generic read call with the message's id and
            // type.
            when(message.type){
                "shopClassFavor","shopclassComment"->{
                    CoachDetailActivity.launch(mContext,message.msgId)
                    if(message.readFlag==0){
                        clickOtherExceptMomentsMsg(position)
                    }
                }
                "articleFavor","articleComment"->{
                    ExerciseArticleDetailActivity.launch(mContext,message.msgId)
                    if(message.readFlag==0){
                        clickOtherExceptMomentsMsg(position)
                    }
                }
                "onlineCourseComment","onlineCourseFavor"->{
                    OnlineFitnessCourseDetailActivity.launch(mContext,message.msgId)
                    if(message.readFlag==0){
                        clickOtherExceptMomentsMsg(position)
                    }
                }
                "planComment","planFavor"->{
                    CoursePackageDetailActivity.launch(mContext,message.msgId)
                    if(message.readFlag==0){
                        clickOtherExceptMomentsMsg(position)
                    }
                }
                "comment","favor","collect","forward"->{
                    MomentsDetailActivity.launch(mContext,message.msgId)
                }
                else -> {}
            }
            if(message.type== "comment"){
                if(message.readFlag==0){
                    clickCommentMsg(position)
                }
            }else if(message.type== "favor"){
                if(message.readFlag==0){
                    clickPraiseMsg(position)
                }
            }
        }
        messageAdapter.addChildClickViewIds(R.id.tv_focus_message_focus)
        messageAdapter.setOnItemChildClickListener { _, view, position->
            this.position=position
            when(view.id){
                R.id.tv_focus_message_focus->{
                    focus(messageAdapter.getItem(position))

                }
            }
        }
    }
    private fun clickOtherExceptMomentsMsg(position: Int){
        val message=messageAdapter.getItem(position)
        // On success the row is marked read and rebound with payload 1 for a partial update; on
        // failure the error is only printed, so readFlag stays 0 and the next tap sends the
        // request again.
        imApi.clickExceptMsg(message.id,message.type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if(it.isSuccess){
                    message.readFlag=1
                    messageAdapter.notifyItemChanged(position,1)
                }
            },{
                it.printStackTrace()
            })
    }
    /**
     * Same flow as clickOtherExceptMomentsMsg, but it uses the favor endpoint, which takes only
     * the message id.
     */
    private fun clickPraiseMsg(position: Int){
        val message=messageAdapter.getItem(position)
        imApi.clickMsgFavor(message.id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if(it.isSuccess){
                    message.readFlag=1
                    messageAdapter.notifyItemChanged(position,1)
                }
            },{
                it.printStackTrace()
            })
    }
    /**
     * Same flow again, using the comment endpoint with only the message id.
     */
    private fun clickCommentMsg(position: Int){
        val message=messageAdapter.getItem(position)
        imApi.clickMsgComment(message.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if(it.isSuccess){
                        message.readFlag=1
                        messageAdapter.notifyItemChanged(position,1)
                    }
                },{
                    it.printStackTrace()
                })
    }
    private fun focus(item: InteractionMessage?){
        // A message that isn't followed (isFocus 0) is followed at once with flag "1"; any other
        // case, null included, first shows a confirmation dialog and then sends "0".
        if(item!=null&&item.isFocus()==0){
            FocusUserPresenter(this).addFocus("1","${item?.userId}",SPUtils.getUserId())
        }else{
            showConfirmDialog(DialogData().apply { message = "确定取消关注吗？" },{
                FocusUserPresenter(this).addFocus("0","${item?.userId}",SPUtils.getUserId())
            },{})
        }
    }
    private fun initLoadMoreHelper() {
        // The helper supplies the page number and page size; this block only forwards them to the
        // request.
        loadMoreHelper.setRequestBlock { pageNum:Int,pageSize:Int->
            loadMessageList(pageNum,pageSize)
        }
        // This triggers the request for the first page as soon as the views are set up.
        loadMoreHelper.firstLoad()
    }

    private fun loadMessageList(currentPage:Int,pageSize:Int) {

        imApi.selectMyMsgNews(currentPage.toString(),pageSize.toString(),SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({
                loadMoreHelper.setData(it)
            },{
                // On error the helper gets null instead of a list, so it still receives a result
                // for the request.
                loadMoreHelper.setData(null)

            })
    }

    override fun updateViews(isRefresh: Boolean) {

    }

    override fun addFocusSuc() {
        val msg=messageAdapter.getItem(position)
        // toggle the focus state between 0 and 1
        msg.setFocus(abs(msg.isFocus()-1))
        // The adapter index is shifted by the header count and rebound with payload 2, while the
        // read updates above use the raw position and payload 1.
        messageAdapter.notifyItemChanged(position+messageAdapter.headerLayoutCount,2)
    }

    override fun addFocusFail(msg: String?) {
        // On failure only the presenter's message is shown, and the row's follow state stays as it
        // was.
        ToastUtils.showToast(msg)
    }


}
