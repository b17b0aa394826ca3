/*
 * Shows a multiple-choice list of health-condition options and reports the choice to a host
 * through two callbacks. initAdapter builds six HHCAIStepModel options into list and hands them to
 * the adapter. Each tap flips isSelect on one item. Type "0" items and the single type "1" item
 * exclude each other, and the Next button's label changes to match. Next reads isSelect back from
 * list and passes either an empty string or the joined titles to onAnswerSelected. Previous only
 * calls onBackPrevious.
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

class HHCAIExerciseListInjuriesFragment : Fragment() {
    /**
     * Set by the host. It receives "" when the type "1" option is selected. Otherwise it receives
     * the selected titles joined by ",", so picking the first and third options gives
     * "title1,title3".
     */
    var onAnswerSelected: ((String) -> Unit)? = null
    var onBackPrevious: (() -> Unit)? = null
    /**
     * Assigned on every branch just before onAnswerSelected is invoked, so the non-null assertion
     * there holds.
     */
    private var selectStr:String?=null
    private val mAdapter: HHCAIExerciseStepAdapter by lazy { HHCAIExerciseStepAdapter() }
    /**
     * Both the click handler and the Next handler read and write isSelect on these same item
     * objects.
     */
    private var list: ArrayList<HHCAIStepModel> = arrayListOf()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        println("----")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.hhc_aiexercise_list_fragment, container, false)
        val btnNext = rootView.findViewById<TextView>(R.id.btnNext)
        val btnPrevious = rootView.findViewById<TextView>(R.id.btnPrevious)
        val title = rootView.findViewById<TextView>(R.id.tv_fragment_step_title)
        val content = rootView.findViewById<TextView>(R.id.tv_fragment_step_content)

        title.text="希望特别关注哪些部位?"
        content.text="\uD83D\uDC31:了解这些，猫咪老师会为你搭配更多针对性动作!"
        btnPrevious.setOnClickListener {
            onBackPrevious?.invoke()
        }
        // Builds the answer from the current isSelect flags rather than keeping a running
        // selection.
        btnNext.setOnClickListener {
            val selectedData: MutableList<HHCAIStepModel> = mutableListOf()
            // Becomes true if any selected item has type "1".
            var isFirst = false
            list.forEachIndexed { index2, bean ->
                if (bean.isSelect) {
                    selectedData.add(bean)
                    if (bean.type == "1") {
                        isFirst = true
                    }

                }
            }
            // With nothing selected, the user sees a toast and the callback is not invoked.
            if (selectedData.size == 0) {
                showError("最少选择一项")
                return@setOnClickListener
            }
            // Because the click handler keeps the two types exclusive, a selected type "1" item
            // means it is the only selection, and the answer is empty.
            if(isFirst){
                selectStr =""
            }else{
                // Titles follow list order, not tap order. title is always set from non-null map
                // values in initAdapter, so the assertion holds for these items.
                selectStr =list.filter { it.isSelect }.map { it.title!! }.joinToString(",")
            }
            onAnswerSelected?.invoke(selectStr!!)
        }

        var listV = rootView.findViewById<RecyclerView>(R.id.rv_exercise_step)
        initAdapter(listV)
        return rootView
    }

    private fun initAdapter(listView: RecyclerView) {
        listView.layoutManager = LinearLayoutManager(UMSLEnvelopeBuild.mContext)
        listView.adapter = mAdapter
        listView.addItemDecoration(SpacesItemDecoration(1))
        // Options are refilled on every call. list outlives the view, so it is cleared first to
        // avoid duplicates on a second onCreateView on the same instance.
        list.clear()
        // Five type "0" conditions followed by one type "1" option. The click handler and the Next
        // handler branch on these type values.
        listOf(
            mapOf("title" to "关节不适/伤病(如膝盖、腰、肩部)", "content" to "关节不适/伤病", "type" to "0"),
            mapOf("title" to "慢性疼痛/劳损(肩颈/腰背易酸痛)", "content" to "慢性疼痛/劳损", "type" to "0"),
            mapOf("title" to "正处于特殊时期(孕期或产后恢复)", "content" to "正处于特殊时期", "type" to "0"),
            mapOf("title" to "心血管/代谢性问题 (如:高血压、高血糖等)", "content" to "心血管/代谢性问题", "type" to "0"),
            mapOf("title" to "近期接受过手术或有1伤", "content" to "近期接受过手术", "type" to "0"),
            mapOf("title" to "以上都没有，我的身体状况良好", "content" to "以上都没有，我的身体状况良好", "type" to "1")
        ).forEach { data ->
            val ex = HHCAIStepModel()
            ex.title = data["title"]
            ex.content = data["content"]
            ex.type = data["type"]
            list.add(ex)
        }
        mAdapter.setList(list)
        // For example, selecting option 2 and then the last option leaves only the last selected.
        // Tapping option 2 again then clears the last option.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val ex = adapter.getItem(position) as HHCAIStepModel
            // A second tap deselects the item. A deselect matches neither branch below, so the
            // button label stays as it was.
            ex.isSelect = !ex.isSelect
            // 如果选中的是最后一项，取消其他项的选择
            if (ex.type == "1" && ex.isSelect) {
                list.forEach { result ->
                    if (result.type == "0") {  // 只有type为0的项生效
                        result.isSelect = false
                    }
                }
                (getView()?.findViewById<View>(R.id.btnNext) as TextView).text ="提交"
            }
            // Choosing any type "0" option clears the type "1" option and switches the label back
            // to the confirm text.
            if (ex.type == "0" && ex.isSelect) {
                list.forEach  { result ->
                    if (result.type == "1") {  // 只有type为1的项生效
                        result.isSelect = false
                    }
                }
                (getView()?.findViewById<View>(R.id.btnNext) as TextView).text ="确定"
            }
            // A full refresh is used because one tap can change several rows.
            adapter.notifyDataSetChanged()
        }

    }

    private fun showError(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }
}
