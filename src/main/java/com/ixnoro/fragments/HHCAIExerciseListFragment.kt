/*
 * Shows one single-choice step of a questionnaire in a RecyclerView with confirm and back buttons:
 * two gender options or five duration options, depending on the type it was created with.
 * onCreateView takes the type and sex back from the arguments, sets the title and prompt texts for
 * that type, and initAdapter fills the shared list of HHCAIStepModel items and hands it to the
 * adapter. Tapping a row clears every flag in the list and marks the tapped item. Confirm collects
 * the marked items and passes the first one's title to onAnswerSelected, or shows a toast when
 * none is marked.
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

/**
 * mType chooses the option set (TYPE_LIST_GENDER or TYPE_LIST_DURATION). mSex only matters for the
 * gender step: 0 preselects the first option and any other value preselects the second.
 */
class HHCAIExerciseListFragment(private var mType : Int = 0,private var mSex : Int = 0) : Fragment() {

    init {
        // Also kept in the arguments: the fragment manager makes this fragment again through the
        // no-argument constructor and gives the arguments back, which onCreateView reads.
        arguments = Bundle().apply { putIntArray("list", intArrayOf(mType, mSex)) }
    }

    /**
     * Called with the chosen title once confirm finds a marked item; while it is null, confirm
     * only checks that something is marked.
     */
    var onAnswerSelected: ((String) -> Unit)? = null
    var onBackPrevious: (() -> Unit)? = null

    private val mAdapter : HHCAIExerciseStepAdapter by lazy { HHCAIExerciseStepAdapter() }

    private var selectStr : String? = null

    /**
     * The same objects go to the adapter through setList, so the click handler and confirm both
     * read and write the isSelect flags on these items.
     */
    private var list = arrayListOf<HHCAIStepModel>()

    companion object{

        const val TYPE_LIST_GENDER = 0

        const val TYPE_LIST_DURATION = 1
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The stored arguments win over the constructor values, so a fragment rebuilt with the
        // defaults (0, 0) gets its real type and sex back before anything reads them.
        arguments?.getIntArray("list")?.let { mType = it[0]; mSex = it[1] }
        val view = inflater.inflate(R.layout.hhc_aiexercise_list_fragment, container, false)
        val nextBtn = view.findViewById<TextView>(R.id.btnConfirm)
        val previousBtn = view.findViewById<TextView>(R.id.btnPrevious)
        val tvAITitle = view.findViewById<TextView>(R.id.tv_fragment_step_title)
        val tvAIContent = view.findViewById<TextView>(R.id.tv_fragment_step_content)

        // Any other type value leaves the texts from the layout unchanged.
        when(mType){
            TYPE_LIST_GENDER -> {
                tvAITitle.text = "认识你的身体基础"
                tvAIContent.text = "\uD83D\uDC31:性别、年龄和身高体重数据是制定科学运动强度的基础，你的每一次认真回答，都能让计划更贴合你哦！"
                // Only the first step relabels the back button; the duration step keeps the label
                // from the layout.
                previousBtn.text = "返回"
            }
            TYPE_LIST_DURATION -> {
                tvAITitle.text = "你通常每次运动多长时间?"
                tvAIContent.text = "\uD83D\uDC31:最好的计划是能轻松融入你生活的计划。了解你的习惯和时间，猫咪老师才能帮你安排得明明白白!"
            }
        }

        //返回按钮事件
        previousBtn.setOnClickListener {
            onBackPrevious?.invoke()
        }

        //确认按钮事件
        nextBtn.setOnClickListener {

            // The click handler leaves at most one item marked, so this holds zero or one item.
            val selectSex = mutableListOf<HHCAIStepModel>().apply {
                list.forEach {
                    if (it.isSelect){
                        add(it)
                    }
                }
            }

            // Only the duration step can reach this branch, because the gender step always starts
            // with one option marked.
            if (selectSex.size == 0){
                when(mType){
                    TYPE_LIST_GENDER -> showError("请选择性别")
                    TYPE_LIST_DURATION -> showError("请选择运动时间")
                }
                return@setOnClickListener
            }

            if (mType == TYPE_LIST_GENDER || mType == TYPE_LIST_DURATION){
                selectStr = selectSex.first().title
            }
            onAnswerSelected?.invoke(selectStr!!)
        }


        val rv_content = view.findViewById<RecyclerView>(R.id.rv_exercise_step)

        initAdapter(rv_content)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        println("----")
    }

    private fun initAdapter(listView: RecyclerView){

        listView.layoutManager = LinearLayoutManager(UMSLEnvelopeBuild.mContext)
        listView.adapter = mAdapter
        listView.addItemDecoration(SpacesItemDecoration(1))

        list.clear()
        when(mType){
            TYPE_LIST_GENDER -> {
                val boyModel = HHCAIStepModel().apply {
                    title = "男"
                }
                // list is cleared above, so building the view again on the same instance does not
                // append a second set of options.
                list.add(boyModel)

                val girlModel = HHCAIStepModel().apply {
                    title = "女"
                }
                list.add(girlModel)

                // For example, mSex = 0 marks the first option and mSex = 1 marks the second, so
                // the gender step never starts empty.
                if (mSex == 0){
                    boyModel.isSelect = true
                }else{
                    girlModel.isSelect = true
                }
                mAdapter.setList(list)

            }
            TYPE_LIST_DURATION -> {
                // These five duration options start unmarked, so confirm shows the toast until a
                // row is tapped.
                list.addAll(arrayOf("10分钟左右","20分钟左右","30分钟左右","40-60分钟","60分钟以上").toList().map {
                    HHCAIStepModel().apply {
                        title = it
                    }
                })

                mAdapter.setList(list)
            }
        }

        // Clearing every flag before marking the tapped row keeps exactly one item marked. The
        // previously marked row's position is not kept, so every row is redrawn.
        mAdapter.setOnItemClickListener { adapter, _, position ->
            when(mType){
                TYPE_LIST_GENDER, TYPE_LIST_DURATION -> {
                    list.forEach {
                        it.isSelect = false
                    }

                    val model = adapter.getItem(position) as HHCAIStepModel
                    model.isSelect = true
                    adapter.notifyDataSetChanged()
                }
                else -> Unit
            }
        }
    }


    /**
     * requireContext throws if the fragment is not attached, which cannot happen while its buttons
     * are on screen.
     */
    private fun showError(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }
}
