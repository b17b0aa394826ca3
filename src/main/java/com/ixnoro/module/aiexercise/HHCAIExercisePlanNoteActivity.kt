/*
 * Lets the user record a training note for one plan course: a set count, a repetition count, one
 * feeling from five fixed options, and a free-text remark. On open, an existing note passed as
 * JSON in the intent is split back into those fields. On save, the fields are joined into the same
 * apostrophe-delimited string and sent to the exercise API. After a successful save, the string is
 * handed back to the caller as the "note" result extra.
 */
package com.ixnoro.module.aiexercise

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.ixnoro.R
import com.ixnoro.adapter.HHCAIExercisePlanNoteAdapter
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.HHCAINoteFeelModel
import com.ixnoro.api.model.HHCAIPlanCourseMapModel
import com.ixnoro.api.server.IExerciseApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.GsonUtil
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.ToastUtils
import com.ixnoro.widget.itemdecoration.CommonItemDecoration
import com.umeng.analytics.MobclickAgent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.hhc_activity_aiexerciseplan_note.*

class HHCAIExercisePlanNoteActivity : BaseActivity<IBasePresenter>() {

    private val mAdapter: HHCAIExercisePlanNoteAdapter by lazy { HHCAIExercisePlanNoteAdapter() }
    private val exerciseApi by lazy { RetrofitService.getAPIService(IExerciseApi::class.java) }
    private var courseModel: HHCAIPlanCourseMapModel? = null
    // Title of the selected feeling. It is set either from the parsed note or by tapping a list
    // item, and it must be non-empty before saving.
    private var feeling: String? = null
    // Backing list shared with the adapter. Selection flags are changed in place on these items,
    // and then the adapter is told to redraw.
    private var mList = ArrayList<HHCAINoteFeelModel>()

    override fun attachLayoutRes(): Int {
        return R.layout.hhc_activity_aiexerciseplan_note
    }

    override fun initInjector() {

    }

    override fun initViews() {
        initListener()
        // The feeling list must be filled before the note is parsed. Otherwise the stored feeling
        // would find no item to mark as selected.
        initAdapter()
        if (intent.hasExtra("ai_plan_note_model")) {
            val model = GsonUtil.fromJson<HHCAIPlanCourseMapModel>(intent.getStringExtra("ai_plan_note_model")!!, object : TypeToken<HHCAIPlanCourseMapModel>() {}.type)
            courseModel = model
            val notes = courseModel?.notes!!
            // A note is only parsed when it contains the apostrophe delimiter and splits into at
            // least four parts. For example, "训练组次3'训练次数12'训练感受适中'ok" gives group 3, count 12,
            // feeling 适中 and remark ok.
            if (notes.contains("'")) {
                val sArr = notes.split("'")
                if (sArr.size > 3) {
                    val group = sArr[0]
                    val num = sArr[1]
                    val feel = sArr[2]
                    val note = sArr[3]
                    // The text after the label prefix must parse as an integer, or the field stays
                    // empty. For example, "训练组次3" splits into "" and "3", and the last part gives
                    // 3.
                    val group1 = group.split("训练组次")
                    if (group1.size > 1) {
                        val temp = group1.last().trim().toString().toIntOrNull()
                        if (null != temp) et_group_num.setText(temp.toString())
                    }
                    val train = num.split("训练次数")
                    if (train.size > 1) {
                        val temp = train.last().trim().toString().toIntOrNull()
                        if (null != temp) et_train_num.setText(temp.toString())
                    }
                    val title = feel.split("训练感受")
                    if (title.size > 1) {
                        feeling = title.last().trim().toString()
                        // Marks every item whose title matches. If none matches, nothing is
                        // highlighted, but feeling still holds the parsed text and will pass the
                        // save check.
                        mList.forEach { item ->
                            if (item.title == feeling) {
                                item.isSelect = true
                            }
                        }
                        mAdapter.notifyDataSetChanged()
                    }
                    et_remark.setText(note)
                }
            }
        }
    }

    private fun initListener() {
        tv_default_toolbar_title.text = "训练笔记"
        iv_default_toolbar_back.setOnClickListener { finish() }
        btn_save.setOnClickListener { requestRecordNoteData() }
        et_remark.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Refreshes the counter on every edit, including the text set while restoring a
                // saved note.
                updateCharacterCount(s)
            }

            override fun afterTextChanged(s: Editable?) {


            }
        })
    }

    private fun updateCharacterCount(text: CharSequence?) {
        // Shows the current length over 200, with 0 for null text.
        tv_word_count.text = "${text?.length ?: 0}/200"
    }

    private fun initAdapter() {
        rv_ai_plan_note.apply {
            // Lays the feeling options out in a single horizontal row.
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            addItemDecoration(
                CommonItemDecoration(
                    ContextCompat.getColor(mContext, R.color.transparent),
                    context.resources.getDimension(R.dimen.dp_0).toInt(),
                    context.resources.getDimension(R.dimen.dp_0).toInt(),
                    true,
                    true
                )
            )
            adapter = mAdapter
        }

        // 初始化列表
        val list = arrayListOf("很轻松", "轻松", "适中", "有些累", "很累")
        // Clearing first keeps exactly five entries, even if this method runs again.
        mList.clear()
        list.forEach { item ->
            mList.add(HHCAINoteFeelModel().apply {
                title = item
            })
        }
        mAdapter.setList(mList)
        // Single selection: every flag is cleared before the tapped item is marked and its title
        // stored.
        mAdapter.setOnItemClickListener { inner_adapter, _, position ->
            mList.forEach { item -> item.isSelect = false }
            val item: HHCAINoteFeelModel = inner_adapter.getItem(position) as HHCAINoteFeelModel
            item.isSelect = true
            mAdapter.notifyDataSetChanged()
            feeling = item.title
        }
    }

    private fun requestRecordNoteData() {
        // Both counts must be non-empty and must not be the exact text "0", and a feeling must be
        // chosen. The remark may be empty.
        if (et_group_num.text.isNullOrEmpty()) {
            ToastUtils.showToast("请输入组次")
            return
        }
        if (et_group_num.text.toString() == "0") {
            ToastUtils.showToast("训练组次须大于0")
            return
        }
        if (et_train_num.text.isNullOrEmpty()) {
            ToastUtils.showToast("请输入训练次数")
            return
        }
        if (et_train_num.text.toString() == "0") {
            ToastUtils.showToast("训练次数须大于0")
            return
        }
        if (feeling.isNullOrEmpty()) {
            ToastUtils.showToast("请选择训练感受")
            return
        }
        // Uses the same format that initViews parses, so a saved note can be reopened and restored
        // into the fields.
        val input = "训练组次${et_group_num.text}'训练次数${et_train_num.text}'训练感受$feeling'${et_remark.text}"
        val spUid = SPUtils.getUserId()
        exerciseApi.recordTrainNote(courseModel?.planDetailId.toString(), spUid, input)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(this.bindToLife())
            .subscribe(
                { response ->
                    if (response.isSuccess) {
                        ToastUtils.showToast("保存成功")
                        MobclickAgent.onEventObject(mContext, "ai_plan_note", SPUtils.getUMClickMap())
                        // Keeps the in-memory model in step with what the server accepted.
                        courseModel?.notes = input
                        val intent = Intent()
                        intent.putExtra("note", input)
                        // The result is set before the delayed finish, so the caller receives the
                        // new note when this screen closes.
                        setResult(Activity.RESULT_OK, intent)
                        //延迟1.5秒关闭
                        Handler(Looper.getMainLooper()).postDelayed({ finish() }, 1500)
                    }
                },
                { }
            )
    }

    override fun updateViews(isRefresh: Boolean) {

    }
}
