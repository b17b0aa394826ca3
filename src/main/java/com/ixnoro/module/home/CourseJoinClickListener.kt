/*
 * Looks up the course at a fixed adapter position and acts on its item type. Type 3 opens
 * MiniDetailActivity and type 1 opens GroupDetailActivity, both with the class id, teacher id and
 * shop name as extras. Type 2 sends presenter requests chosen by the course's operate_flag. The
 * position is captured when the listener is built, so onClick reads whatever item sits there when
 * it runs. Other item types and flags do nothing.
 */
package com.ixnoro.module.home

import android.content.Intent
import android.view.View
import com.ixnoro.module.home.group.GroupDetailActivity
import com.ixnoro.module.home.mini.MiniDetailActivity
import com.ixnoro.presenter.home.IHomePresenter
import com.ixnoro.utils.LogAppUtil
import com.ixnoro.utils.SPUtils

/**
 * Acts on the course at the adapter position of the tap that created it.
 */
class CourseJoinClickListener(private val owner: HomeChildClickListener,
    private val position: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        // The adapter is force-unwrapped, so this throws if homeAdapter is null.
        val groupCourse = owner.fragment.homeAdapter!!.getItem(position)
        //报名操作=0报名，1抽签，2开启直播
        LogAppUtil.d(owner.fragment.TAG,"groupCourse.getItemType()=${groupCourse.itemType}")
        if (groupCourse.itemType == 3) {
            val intent = Intent(owner.fragment.activity, MiniDetailActivity::class.java)
            // Prefixing an empty string turns the field into text: a class_id of 12 becomes "12",
            // and a null becomes "null".
            intent.putExtra("class_id", "" + groupCourse.class_id)
            intent.putExtra("teacher_id", "" + groupCourse.class_teacher)
            intent.putExtra("shop_name", groupCourse.shop_name)
            owner.fragment.startActivity(intent)
        } else if (groupCourse.itemType == 1) {
            LogAppUtil.d(owner.fragment.TAG, "")
            val intent = Intent(owner.fragment.activity, GroupDetailActivity::class.java)
            intent.putExtra("class_id", "" + groupCourse.class_id)
            intent.putExtra("teacher_id", "" + groupCourse.class_teacher)
            intent.putExtra("shop_name", groupCourse.shop_name)
            owner.fragment.startActivity(intent)
        } else if (groupCourse.itemType == 2) {
            val  opreType = groupCourse.operate_flag
            val role = SPUtils.get("role","")
            val userId = SPUtils.get("user_id","")
            // Flags 0 and 3 book with mode "0" and flag 1 with mode "1". Flag 2 first reports the
            // video, then books with "0". Role and user id fall back to empty strings when not
            // stored.
            when (opreType){
                0 ->
                    mPresenter!!.courseBooking(""+groupCourse.class_id, ""+groupCourse.class_shop,"0", role, userId)
                1 ->
                    mPresenter!!.courseBooking(""+groupCourse.class_id, ""+groupCourse.class_shop,"1", role, userId)
                2 -> {
                    mPresenter!!.updateVideoReport(""+groupCourse.class_id, userId)
                    mPresenter!!.courseBooking(""+groupCourse.class_id, ""+groupCourse.class_shop,"0", role, userId)
                }
                3 ->
                    mPresenter!!.courseBooking(""+groupCourse.class_id, ""+groupCourse.class_shop,"0", role, userId)
            }
        }
    }

    private val mPresenter: IHomePresenter? get() = owner.fragment.getMPresenter()

}
