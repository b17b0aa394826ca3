/*
 * Runs one single-choice step of a questionnaire: it fills a RecyclerView with six fixed goal
 * options and reports the chosen one to the host. Each option is an HHCAIStepModel whose isSelect
 * flag is the only record of the choice, so the row click handler and the Next button share the
 * models in list. The host must set onAnswerSelected and onBackPrevious, and without them both
 * buttons do nothing after validation. The option list and adapter belong to the fragment
 * instance, while the views are rebuilt on each onCreateView.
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

class HHCAIExerciseListGoalFragment : Fragment() {
    /**
     * Receives the chosen goal model only after Next finds a selection, and is not called at all
     * when nothing is selected.
     */
    var onAnswerSelected: ((HHCAIStepModel) -> Unit)? = null
    var onBackPrevious: (() -> Unit)? = null

    /**
     * Created once per fragment instance, so a recreated view attaches this same adapter and its
     * existing selection state.
     */
    private val mAdapter by lazy { HHCAIExerciseStepSecondAdapter() }
    private var list = arrayListOf<HHCAIStepModel>()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.hhc_aiexercise_list_fragment, container, false)

        val btnNext = view.findViewById<TextView>(R.id.btnNext)
        val btnPrevious = view.findViewById<TextView>(R.id.btnPrevious)
        val tvStepTitle = view.findViewById<TextView>(R.id.tv_fragment_step_title)
        val tvStepContent = view.findViewById<TextView>(R.id.tv_fragment_step_content)
        val tvStepSubTitle = view.findViewById<TextView>(R.id.tv_fragment_step_subTitle)

        tvStepTitle.text = "探寻你的健身目标"
        tvStepContent.text = "\uD83D\uDC31:告诉我你的方向，猫咪老师才能当好你的导航员!"
        tvStepSubTitle.text = "单选"

        btnNext.setOnClickListener {

            val list1 = arrayListOf<HHCAIStepModel>()
            list.forEach {
                if (it.isSelect) {
                    list1.add(it)
                }
            }

            // With no row flagged, a toast is shown and the callback is skipped, so the host never
            // gets a null or empty goal.
            if (list1.size == 0) {
                showError("请选择健身目标")
                return@setOnClickListener
            }

            // The first flagged model in list order is taken; the click handler clears every other
            // flag, so normally exactly one is set.
            val goal = list1.first()

            onAnswerSelected?.invoke(goal)
        }


        btnPrevious.setOnClickListener {
            onBackPrevious?.invoke()
        }

        val rv_exercise_step = view.findViewById<RecyclerView>(R.id.rv_exercise_step)
        initAdapter(rv_exercise_step)

        return view
    }


    private fun initAdapter(listView: RecyclerView) {
        // The layout manager is built from the static UMSLEnvelopeBuild.mContext, not from this
        // fragment's context.
        listView.layoutManager = LinearLayoutManager(UMSLEnvelopeBuild.mContext)
        listView.adapter = mAdapter
        // Each onCreateView inflates a new RecyclerView, so this decoration is added once per view
        // and does not stack on one list.
        listView.addItemDecoration(SpacesItemDecoration(1))
        list.clear()
        listOf(
            mapOf("title" to "减重优先", "content" to "希望体重秤数字下降", "type" to "0"),
            mapOf("title" to "减脂塑形", "content" to "希望降低体脂率，让身体线条更紧致", "type" to "1"),
            mapOf("title" to "增肌增力", "content" to "希望增加肌肉维度，提升力量", "type" to "1"),
            mapOf("title" to "提升体能", "content" to "改善心肺功能，提升耐力与精力", "type" to "0"),
            mapOf("title" to "体态改善", "content" to "改善圆肩驼背、骨盆前倾等问题", "type" to "2"),
            mapOf("title" to "保持健康/缓解压力", "content" to "维持现状，让身体更轻松", "type" to "0")
        ).forEach {
            // initAdapter clears list before appending, so running it again for a recreated view
            // adds the six options only once.
            list.add(HHCAIStepModel().apply {
                title = it["title"]
                content = it["content"]
                type = it["type"]
            })
        }

        mAdapter.setList(list)
        mAdapter.setOnItemClickListener { adapter, view, position ->

            list.forEach {
                it.isSelect = false
            }

            val model = adapter.getItem(position) as HHCAIStepModel
            model.isSelect = true

            // A full refresh is needed because the previously flagged row, wherever it is, must
            // also redraw as unselected.
            adapter.notifyDataSetChanged()

        }
    }

    private fun showError(message: String) {
        // requireContext throws if the fragment is not attached, so this relies on being reached
        // only from button clicks on a shown view.
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }
}
