/*
 * Runs a multi-choice step of the questionnaire: rows can be toggled freely, and Next sends the
 * titles of the flagged rows as one comma-separated string. The options come from list, which
 * initAdapter fills with seven defaults only when it is empty, and updateData can swap it for
 * another set chosen by a type code before or after the view is built. Next reads the list field
 * directly, so it always checks whatever set is current. The one-to-three selection limit is
 * checked only when Next is pressed.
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
import com.ixnoro.adapter.HHCAIExerciseStepAdapter
import com.ixnoro.api.model.HHCAIStepModel
import com.ixnoro.utils.picselector.SpacesItemDecoration
import com.umeng.commonsdk.stateless.UMSLEnvelopeBuild

class HHCAIExerciseListGoalSubFragment : Fragment() {
    /**
     * Receives a string like "背部,腹部", made of the flagged titles in list order and joined by
     * commas.
     */
    var onAnswerSelected: ((String) -> Unit)? = null
    var onBackPrevious: (() -> Unit)? = null

    private val mAdapter by lazy { HHCAIExerciseStepAdapter() }

    private var list = arrayListOf<HHCAIStepModel>()

    /**
     * Holds the last string sent through onAnswerSelected and is not cleared afterwards.
     */
    private var selectStr: String? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        println("----")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.hhc_aiexercise_list_fragment, container, false)

        val btnNext = view.findViewById<TextView>(R.id.btnNext)
        val btnPrevious = view.findViewById<TextView>(R.id.btnPrevious)
        val tvStepTitle = view.findViewById<TextView>(R.id.tv_fragment_step_title)
        val tvStepContent = view.findViewById<TextView>(R.id.tv_fragment_step_content)
        val tvStepSubTitle = view.findViewById<TextView>(R.id.tv_fragment_step_subTitle)

        tvStepTitle.text = "希望特别关注哪些部位?"
        tvStepContent.text = "\uD83D\uDC31:了解这些，猫咪老师会为你搭配更多针对性动作!"
        tvStepSubTitle.text = "(多选，最多选三项)"


        btnPrevious.setOnClickListener {
            onBackPrevious?.invoke()
        }

        btnNext.setOnClickListener {
            val selected1 = arrayListOf<String>()

            list.forEach {
                if (it.isSelect == true) {
                    selected1.add(it.title!!)
                }
            }

            // No selection gives a toast and no callback, through the else branch rather than an
            // early return.
            if (selected1.size == 0) {
                showError("最少选择一项")
            } else {

                // Rows can be toggled past three; the limit is enforced only here, so four flagged
                // rows block Next until one is cleared.
                if (selected1.size > 3) {
                    showError("最多不超过3项")
                    return@setOnClickListener
                }

                // Titles are set for every model built in this class, which is what the !! above
                // relies on.
                selectStr = selected1.joinToString(",")

                onAnswerSelected?.invoke(selectStr!!)
            }
        }

        val rv_exercise_step = view.findViewById<RecyclerView>(R.id.rv_exercise_step)
        initAdapter(rv_exercise_step)

        return view
    }

    private fun initAdapter(listView: RecyclerView) {
        listView.layoutManager = LinearLayoutManager(UMSLEnvelopeBuild.mContext)
        listView.adapter = mAdapter
        listView.addItemDecoration(SpacesItemDecoration(1))

        // The guard keeps options already placed by updateData, or from an earlier view of this
        // instance, from being replaced by the defaults.
        if (list.isEmpty()) listOf(
            "胸肌",
            "背部",
            "肩部",
            "手臂",
            "腹部",
            "臀部",
            "腿部",
        ).forEach {
            list.add(HHCAIStepModel().apply {
                title = it
            })
        }

        mAdapter.setList(list)
        // Each tap flips only the tapped model and leaves the others alone, so redrawing that one
        // row is enough.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val model = adapter.getItem(position) as HHCAIStepModel
            model.isSelect = !model.isSelect

            adapter.notifyItemChanged(position)
        }
    }


    /**
     * Rebuilds the options for type TYPE_PICKER_TARGETAREAS_0 (seven body areas) or
     * TYPE_PICKER_TARGETAREAS_1 (five posture issues); any other value leaves the list empty.
     */
    fun updateData(type: Int) {
        // A new list object replaces the old one, so models and selections from the earlier set
        // are dropped and Next checks only the new models.
        list = arrayListOf()
        when (type) {
            TYPE_PICKER_TARGETAREAS_0 -> {
                listOf(
                    "胸肌",
                    "背部",
                    "肩部",
                    "手臂",
                    "腹部",
                    "臀部",
                    "腿部",
                ).forEach {
                    list.add(HHCAIStepModel().apply {
                        title = it
                    })
                }
            }
            TYPE_PICKER_TARGETAREAS_1 -> {
                listOf(
                    "圆肩驼背",
                    "头前引(富贵包)",
                    "骨盆前倾",
                    "腰腹核心无力",
                    "膝超伸"
                ).forEach {
                    list.add(HHCAIStepModel().apply {
                        title = it
                    })
                }
            }
        }
        // May run before the view exists; initAdapter then keeps these options instead of
        // adding the defaults.
        mAdapter.setList(list)
    }

    private fun showError(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Type codes accepted by updateData; each one picks one fixed option set.
     */
    companion object {
        const val TYPE_PICKER_TARGETAREAS_0 = 0
        const val TYPE_PICKER_TARGETAREAS_1 = 1
    }
}
