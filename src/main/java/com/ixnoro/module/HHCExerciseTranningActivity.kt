/*
 * Shows a training screen: a toolbar whose back button closes the activity, above a vertical list
 * of training entries. initViews sets the toolbar title, wires the back button and then fills the
 * list, creating the adapter lazily on its first use there.
 */
package com.ixnoro.module

import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixnoro.R
import com.ixnoro.adapter.oldexercise.HHCExerciseTraningAdapter
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.HHCExerciseTrainingModel
import com.ixnoro.module.base.BaseActivity

class HHCExerciseTranningActivity : BaseActivity<IBasePresenter>() {
    private val trainingAdapter by lazy {
        HHCExerciseTraningAdapter()
    }
    override fun attachLayoutRes(): Int = R.layout.hhc_activity_exercise_tranning_view
    override fun initViews() {
        findViewById<TextView>(R.id.tv_default_toolbar_title).text = "训练"
        initListener()
        initTraningAdapter()
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.iv_default_toolbar_back).setOnClickListener {
            finish()
        }
    }

    private fun initTraningAdapter() {
        val recyclerView: RecyclerView = findViewById(R.id.rv_exercise_trainning)
        recyclerView.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
        recyclerView.adapter = trainingAdapter
        // The list always holds exactly five default-constructed models, one added per loop pass
        // for i = 1..5, so every row shows whatever the adapter draws for an empty model.
        trainingAdapter.setList(ArrayList<HHCExerciseTrainingModel>().apply {
            for (i in 1..5) {
                add(HHCExerciseTrainingModel())
            }
        })
    }

    /**
     * Both overrides are empty because this screen neither refreshes data nor injects a presenter.
     */
    override fun updateViews(isRefresh: Boolean) {}

    override fun initInjector() {}
}
