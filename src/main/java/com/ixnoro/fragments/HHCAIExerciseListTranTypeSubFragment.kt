/*
 * Runs a multi-select step listing gym equipment grouped by area. Rows toggle isSelect on their
 * HHCAIStepModel, and the finish button joins the selected rows' content strings into one
 * comma-separated answer for onAnswerSelected. The model objects in list carry the selection
 * between the click listener and the submit handler, and list is filled once per fragment
 * instance. The back button only forwards to onBackPrevious.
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
import com.ixnoro.adapter.HHCAIExerciseStepThirdAdapter
import com.ixnoro.api.model.HHCAIStepModel
import com.ixnoro.utils.picselector.SpacesItemDecoration
import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild

class HHCAIExerciseListTranTypeSubFragment : Fragment() {
    /**
     * Receives content values, not titles; if left null, a valid submit is silently dropped.
     */
    var onAnswerSelected: ((String) -> Unit)? = null
    var onBackPrevious: (() -> Unit)? = null
    private val mAdapter by lazy { HHCAIExerciseStepThirdAdapter() }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.hhc_aiexercise_list_fragment, container, false)
        val submitExercise = view.findViewById<TextView>(R.id.btnFinish)
        val back = view.findViewById<TextView>(R.id.btnPrevious)
        val step = view.findViewById<TextView>(R.id.tv_fragment_step_title)
        val stepMsg = view.findViewById<TextView>(R.id.tv_fragment_step_content)
        val title = view.findViewById<TextView>(R.id.tv_fragment_step_subTitle)
        step.text = "你希望重点练习或了解哪些器械?"
        stepMsg.text = "🐱:放心，猫咪老师会根据你的选择提供相应的器械使用指导!"
        title.text = "多选"
        submitExercise.setOnClickListener {
            val select = ArrayList<HHCAIStepModel>()
            list.forEach {
                if (it.isSelect) {
                    select.add(it)
                }
            }

            // With nothing selected, it shows a toast and returns, so the callback never fires
            // with an empty string; otherwise the answer keeps list order.
            if (select.size == 0) {
                showError("请选择运动器械")
                return@setOnClickListener
            }

            // Joins content because several rows share one area title that would not tell them
            // apart; picking the second and sixth rows gives "椭圆机,史密斯机 (用于全身复合动作)". Every map
            // supplies content, so the assertion holds.
            val answer = select.map {
                it.content!!
            }.joinToString(separator = ",")
            onAnswerSelected?.invoke(answer)
        }

        back.setOnClickListener {
            onBackPrevious?.invoke()
        }

        val listView = view.findViewById<RecyclerView>(R.id.rv_exercise_step)
        initAdapter(listView)
        return view
    }

    /**
     * Lives on the fragment, so toggled flags persist across view recreation for this instance.
     */
    private var list = ArrayList<HHCAIStepModel>()
    private fun initAdapter(listView: RecyclerView) {
        listView.layoutManager = LinearLayoutManager(UMSLEnvelopeBuild.mContext)
        listView.adapter = mAdapter
        listView.addItemDecoration(SpacesItemDecoration(1))
        // Eight rows in three areas; the area label is repeated in each row's title, and type is
        // stored as given but not read in this class.
        val datas = listOf(
            mapOf("title" to "有氧心肺区:", "content" to "智能跑步机", "type" to "1"),
            mapOf("title" to "有氧心肺区:", "content" to "椭圆机", "type" to "0"),

            mapOf("title" to "固定力量器械区:", "content" to "反飞鸟训练器(用于胸/背)", "type" to "1"),
            mapOf("title" to "固定力量器械区:", "content" to "高低拉一体机训练器 (用于背部/手臂)", "type" to "0"),
            mapOf("title" to "固定力量器械区:", "content" to "双臂机训练器 (用于肩部/手臂)", "type" to "0"),
            mapOf("title" to "固定力量器械区:", "content" to "史密斯机 (用于全身复合动作)", "type" to "0"),

            mapOf("title" to "自由重量区:", "content" to "杠铃 & 哑铃训练", "type" to "1"),
            mapOf("title" to "自由重量区:", "content" to "核心/腹肌训练", "type" to "0"),
        )
        // Guarded by isEmpty so a second onCreateView does not append another eight rows or clear
        // the selections.
        if (list.isEmpty()) for (data in datas) {
            val model = HHCAIStepModel()
            model.title = data["title"]
            model.content = data["content"]
            model.type = data["type"]
            list.add(model)
        }

        mAdapter.setList(list)
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as HHCAIStepModel
            // Mutates the model in place and redraws every row; submit sees the change only if the
            // adapter's items are these same objects from list.
            item.isSelect = !item.isSelect
            adapter.notifyDataSetChanged()
        }
    }


    /**
     * Shows the empty-selection toast; requireContext throws if it is called after detach.
     */
    private fun showError(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }
}
