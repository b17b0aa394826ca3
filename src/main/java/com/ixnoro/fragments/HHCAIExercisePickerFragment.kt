/*
 * Shows one step of a question flow where the user picks an age, height or weight on a wheel, and
 * passes the chosen label back to the host. The constructor stores the picker kind and the earlier
 * answers in the arguments. onCreateView reads them back, builds the label list for that kind and
 * preselects the stored value. Wheel scrolls update selectStr, which the next button hands to
 * onAnswerSelected. The host sets both callbacks; taps do nothing while they are null.
 */
package com.ixnoro.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import com.contrarywind.view.WheelView
import com.ixnoro.R

class HHCAIExercisePickerFragment(
    private var type: Int = 0,
    var mAge: Int = 0,
    var mHeight: Int = 0,
    var mWeight: Int = 0
) : Fragment() {

    init {
        // Also kept in the arguments: the fragment manager makes this fragment again through the
        // no-argument constructor and gives the arguments back, which onCreateView reads.
        arguments = Bundle().apply { putIntArray("picker", intArrayOf(type, mAge, mHeight, mWeight)) }
    }

    /**
     * Index preselected on the wheel. For weight and age, 18 stays as the fallback when the stored
     * value is outside the list, which gives 38kg or 28岁.
     */
    private var currentIndex = 18
    /**
     * Label of the current wheel item, such as "158cm". It is filled as soon as a list is built,
     * so it stays null only when type matches no picker kind.
     */
    private var selectStr: String? = null

    /**
     * Receives the selected label with its unit suffix, not the bare number.
     */
    var onAnswerSelected: ((String) -> Unit)? = null
    var onBackPrevious: (() -> Unit)? = null

    companion object {
        const val TYPE_PICKER_AGE = 0

        const val TYPE_PICKER_HEIGHT = 1

        const val TYPE_PICKER_WEIGHT = 2
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Restores the constructor values, which matters after the fragment is recreated with
        // default fields.
        arguments?.getIntArray("picker")?.let { type = it[0]; mAge = it[1]; mHeight = it[2]; mWeight = it[3] }
        val v: View =
            inflater.inflate(R.layout.hhc_aiexercise_picker_fragment, container, false)

        val btnNext: TextView = v.findViewById(R.id.btnNext)
        val btnPrevious: TextView = v.findViewById(R.id.btnPrevious)

        //步骤卡
        val tv_step_title: TextView = v.findViewById(R.id.tv_fragment_step_title)
        val tv_step_content: TextView = v.findViewById(R.id.tv_fragment_step_content)

        tv_step_title.text = "认识你的身体基础"
        tv_step_content.text =
            "\uD83D\uDC31:性别、年龄和身高体重数据是制定科学运动强度的基础，你的每一次认真回答，都能让计划更贴合你哦！"

        btnNext.setOnClickListener(
            View.OnClickListener {
                // This is only empty when no list was built for the type. The toast then shows the
                // matching prompt or an empty message.
                if (selectStr.isNullOrEmpty()) {
                    val errorMsg = when (type) {
                        TYPE_PICKER_AGE   -> "请选择年龄"
                        TYPE_PICKER_HEIGHT   -> "请选择身高"
                        TYPE_PICKER_HEIGHT   -> "请选择体重"
                        else   -> ""
                    }
                    showError(errorMsg)
                } else {
                    onAnswerSelected?.invoke(selectStr!!)
                }
            })

        btnPrevious.setOnClickListener(
            View.OnClickListener {
                onBackPrevious?.invoke()
            })

        val picker: WheelView = v.findViewById(R.id.picker_fragment_exercise)

        if (type == TYPE_PICKER_HEIGHT) {

            val list: List<String> = (100..240).map { "${it}cm" }
            picker.setAdapter(ArrayWheelAdapter(list))

            // defaults to 158cm unless the stored height is in range
            currentIndex = 58
            // The index is the offset from the range start, so a height of 170 sits at index 70.
            for ((index, i) in (100..240).withIndex()) {
                if (i == mHeight) {
                    currentIndex = index
                }
            }
            selectStr = list[currentIndex]
            picker.setOnItemSelectedListener { index ->
                currentIndex = index
                selectStr = list[index]
            }
        } else if (type == TYPE_PICKER_WEIGHT) {
            val list: List<String> = (20..120).map { "${it}kg" }
            picker.setAdapter(ArrayWheelAdapter(list))

            // A weight of 65 maps to index 45, since the list starts at 20kg.
            for ((index, i) in (20..120).withIndex()) {
                if (i == mWeight) {
                    currentIndex = index
                }
            }
            selectStr = list[currentIndex]
            picker.setOnItemSelectedListener { index ->
                currentIndex = index
                selectStr = list[index]
            }
        } else if (type == TYPE_PICKER_AGE) {
            val list: List<String> = (10..90).map { "${it}岁" }
            picker.setAdapter(ArrayWheelAdapter(list))

            // An age of 30 maps to index 20, since the list starts at 10岁.
            for ((index, i) in (10..90).withIndex()) {
                if (i == mAge) {
                    currentIndex = index
                }
            }
            selectStr = list[currentIndex]
            picker.setOnItemSelectedListener { index ->
                currentIndex = index
                selectStr = list[index]
            }
        }

        // selectStr already holds the label for this index, so tapping next without scrolling
        // submits the preselected value.
        picker.setCurrentItem(currentIndex)
        // Shows five rows of the wheel at a time.
        picker.setItemsVisibleCount(5)

        return v
    }

    private fun showError(message: String) {
        // requireContext throws if the fragment is not attached. Here it is only reached from the
        // next button's click handler while the view exists.
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }
}
