/*
 * Shows an optional free-text step where the user can describe their condition in more detail.
 * Next passes the EditText's content straight to onAnswerSelected, with no validation, and
 * Previous calls onBackPrevious. The host must set both callbacks before the buttons are tapped,
 * or the taps do nothing.
 */
package com.ixnoro.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.ixnoro.R

class HHCAIExerciseListInjuriesSubFragment : Fragment() {
    /**
     * Receives the field's text exactly as typed. If the field is left blank, the value is an
     * empty string.
     */
    var onAnswerSelected: ((String) -> Unit)? = null
    var onBackPrevious: (() -> Unit)? = null
    private var selectStr:String?=null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        println("----")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.hhc_aiexercise_textview_fragment, container, false)

        val btnNext = rootView.findViewById<TextView>(R.id.btnNext)
        val btnPrevious = rootView.findViewById<TextView>(R.id.btnPrevious)
        val title = rootView.findViewById<TextView>(R.id.tv_fragment_step_title)
        val content = rootView.findViewById<TextView>(R.id.tv_fragment_step_content)
        val text = rootView.findViewById<EditText>(R.id.ev_injuries_textview)
        title.text="你是否有需要猫咪老师特别关注的情况?"
        content.text="\uD83D\uDC31:请补充说明上述情况的更多细节(选填)，这能帮助猫味老师更好地保护你"
        // Replaces the layout's label with the submit text, since this is the final step.
        btnNext.text="提交"
        btnPrevious.setOnClickListener {
            onBackPrevious?.invoke()
        }
        btnNext.setOnClickListener {
            // toString never returns null, so the assertion below holds. The text is passed on
            // without trimming.
            selectStr =text.text.toString()
            onAnswerSelected?.invoke(selectStr!!)

        }

        return rootView
    }

    private fun showError(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }
}
