/*
 * Runs one step of a multi-select questionnaire: a fixed list of training types in a RecyclerView,
 * where tapping a row flips its selection and the finish button joins the selected rows into one
 * comma-separated answer. Selection lives on the HHCAIStepModel objects in list: the item click
 * listener mutates them and the submit handler reads them back. Results and back navigation leave
 * only through the two callback properties, which the host assigns.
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

class HHCAIExerciseListTranTypeFragment : Fragment() {
    var onAnswerSelected: ((String) -> Unit)? = null
    var onBackPrevious: (() -> Unit)? = null
    private val mAdapter by lazy { HHCAIExerciseStepAdapter() }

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
        step.text = "你比较偏好或能接受的训练类型是?"
        stepMsg.text = "🐱:放心，猫咪老师会根据你的选择提供相应的器械使用指导！"
        title.text = "多选"
        submitExercise.setOnClickListener {
            val select = ArrayList<HHCAIStepModel>()
            // Collects in list order, so the answer follows the on-screen row order, not the order
            // of taps.
            list.forEach {
                if (it.isSelect) {
                    select.add(it)
                }
            }

            // An empty selection stops here with a toast and never reaches onAnswerSelected.
            if (select.size == 0) {
                showError("请选择训练类型")
                return@setOnClickListener
            }

            // Titles come from the fixed maps below, so the non-null assertion holds; choosing the
            // second and third rows yields "徒手/小器械训练,健身房器械训练".
            val answer = select.map {
                it.title!!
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
     * Held on the fragment rather than the view, so selections survive the view being recreated
     * while this instance lives.
     */
    private var list = ArrayList<HHCAIStepModel>()
    private fun initAdapter(listView: RecyclerView) {
        listView.layoutManager = LinearLayoutManager(UMSLEnvelopeBuild.mContext)
        listView.adapter = mAdapter
        listView.addItemDecoration(SpacesItemDecoration(1))
        val datas = listOf(
            mapOf("title" to "零基础跟练 (希望从最简单的动作开始)", "content" to "零基础跟练", "type" to "0"),
            mapOf("title" to "徒手/小器械训练", "content" to "徒手/小器械训练", "type" to "1"),
            mapOf("title" to "健身房器械训练", "content" to "健身房器械训练", "type" to "1"),
            mapOf("title" to "瑜伽/普拉提/拉伸", "content" to "瑜伽/普拉提/拉伸", "type" to "0"),
            mapOf("title" to "高强度 HIIT/有氧操", "content" to "高强度 HIIT/有氧操", "type" to "0"),
        )
        // Filling only when empty keeps a rebuilt view from duplicating the five rows or resetting
        // their isSelect flags.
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
            // Flips the flag on the model itself; submit reads it back through list, so this
            // relies on the adapter holding those same objects.
            item.isSelect = !item.isSelect
            adapter.notifyDataSetChanged()
        }
    }


    /**
     * Used only for the empty-selection message; requireContext throws if the fragment is
     * detached.
     */
    private fun showError(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }
}
