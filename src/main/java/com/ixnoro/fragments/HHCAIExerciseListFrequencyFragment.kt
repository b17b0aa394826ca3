/*
 * Shows the exercise-habit step of the questionnaire: five habit levels, each with a title and a
 * description, listed in the same layout that HHCAIExerciseListFragment uses. No option starts
 * marked. Tapping a row clears every flag and marks that row. Confirm sends the marked item's
 * content, not its title, to onAnswerSelected, or shows a toast when nothing is marked. Back only
 * calls onBackPrevious; the host decides what that does.
 */
package com.ixnoro.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixnoro.R
import com.ixnoro.adapter.HHCAIExerciseStepSecondAdapter
import com.ixnoro.api.model.HHCAIStepModel
import com.ixnoro.utils.picselector.SpacesItemDecoration
import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild

/**
 * It has no constructor parameters, so it keeps nothing in its arguments for when the fragment
 * manager creates it again.
 */
class HHCAIExerciseListFrequencyFragment : Fragment() {

    var onAnswerSelected: ((String) -> Unit)? = null
    var onBackPrevious: (() -> Unit)? = null

    private val mAdapter by lazy { HHCAIExerciseStepSecondAdapter() }

    /**
     * These items are also the adapter's data, and they stay on the instance across view rebuilds.
     */
    private var list = arrayListOf<HHCAIStepModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.hhc_aiexercise_list_fragment, container, false)
        val nextBtn = view.findViewById<TextView>(R.id.btnConfirm)
        val previousBtn = view.findViewById<TextView>(R.id.btnPrevious)
        val tvTitle = view.findViewById<TextView>(R.id.tv_fragment_step_title)
        val tvContent = view.findViewById<TextView>(R.id.tv_fragment_step_content)
        val tvSubTitle = view.findViewById<TextView>(R.id.tv_fragment_step_subTitle)

        tvTitle.text = "你平时的运动习惯是?"
        tvContent.text = "\uD83D\uDC31:最好的计划是能轻松融入你生活的计划。了解你的习惯和时间，猫咪老师才能帮你安排得明明白白!"
        // It fills the subtitle view, which the other step leaves as the layout sets it.
        tvSubTitle.text = "单选"
        //确认按钮事件
        nextBtn.setOnClickListener {

            val selectSex = mutableListOf<HHCAIStepModel>().apply {
                list.forEach {
                    if (it.isSelect){
                        add(it)
                    }
                }
            }

            // Nothing is marked until the first tap, so confirming straight away ends here.
            if (selectSex.size == 0){
                showError("请选择运动习惯")
                return@setOnClickListener
            }
            val selectMode = selectSex.first()
            // The answer is the description text from the option's content field, which differs
            // from the other step's use of titles.
            onAnswerSelected?.invoke(selectMode.content!!)
        }

        //返回按钮事件
        previousBtn.setOnClickListener {
            onBackPrevious?.invoke()
        }

        val rv_content = view.findViewById<RecyclerView>(R.id.rv_exercise_step)

        initAdapter(rv_content)

        return view
    }

    private fun initAdapter(listView: RecyclerView){

        listView.layoutManager = LinearLayoutManager(UMSLEnvelopeBuild.mContext)
        listView.adapter = mAdapter
        listView.addItemDecoration(SpacesItemDecoration(1))

        // The list is filled only the first time, so building the view again keeps the earlier
        // options and their marks. No map has a "type" key, so type is set to null for each item.
        if (list.isEmpty()) list.addAll(arrayOf(
            mapOf("title" to "运动“萌新”","content" to "几乎不运动，或很久才动一次"),
            mapOf("title" to "偶尔动动","content" to "有兴致或周未时才会运动一下(每月1-3次)"),
            mapOf("title" to "规律入门","content" to "每周1-2次"),
            mapOf("title" to "积极达人","content" to "每周3-4次"),
            mapOf("title" to "健身狂热者","content" to "每周5次及以上")
        ).map { HHCAIStepModel().apply { title = it["title"]; content = it["content"]; type = it["type"] } })

        mAdapter.setList(list)

        // After a tap exactly one item is marked, and confirm then reads that item.
        mAdapter.setOnItemClickListener { adapter, _, position ->
            list.forEach {
                it.isSelect = false
            }
            val model = adapter.getItem(position) as HHCAIStepModel
            model.isSelect = true
            adapter.notifyDataSetChanged()
        }
    }


    private fun showError(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }
}
