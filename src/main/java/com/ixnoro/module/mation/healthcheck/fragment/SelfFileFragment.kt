/*
 * Lets the user view and edit a fitness profile: height, weight, job type, exercise time, purpose,
 * strength, body part and target weight. When the view is created it asks the presenter for the
 * saved profile, which arrives through setSelfFileData, and it fills a local 40–150 kg list.
 * Tapping a choice field asks the presenter for that field's dictionary by a companion key.
 * setDicData then opens a picker on the matching TextView, and a pick writes the item's dict_value
 * to the view and its id into one of the five selection fields. The confirm button gathers those
 * ids with the typed values into a form body and passes it to changeSelfData.
 */
package com.ixnoro.module.mation.healthcheck.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView

import butterknife.OnClick

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.ixnoro.R
import com.ixnoro.api.model.motion.health.SelfFileData
import com.ixnoro.api.model.my.MemberType
import com.ixnoro.injector.components.motion.health.DaggerSelfFileComponent
import com.ixnoro.injector.modules.motion.health.SelfFileModule
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.module.view.health.ISelfFileView
import com.ixnoro.presenter.motion.health.ISelfFilePresenter
import com.ixnoro.utils.SPUtils

import kotlinx.android.synthetic.main.fragment_self_file.*

import okhttp3.FormBody

class SelfFileFragment : BaseFragment<ISelfFilePresenter>(), ISelfFileView {
    /**
     * Rebuilt on every showTheDialog call, so it holds only the most recent picker.
     */
    private var optionDialog: OptionsPickerView<Any>? = null
    /**
     * Options for the target weight picker, filled by initData.
     */
    private val bodyWeightList = ArrayList<MemberType>()
    /**
     * Dictionary ids chosen in pickers, stored as strings. They stay null until the user picks,
     * and null ones are left out of the submitted form even when setSelfFileData showed a value
     * for that field.
     */
    var sportStrenge: String? = null
    var workTarget: String? = null
    var exercisePart: String? = null
    var workFrequence: String? = null
    var workType: String? = null

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_self_file
    }

    override fun initInjector() {
        DaggerSelfFileComponent.builder().applicationComponent(appComponent).selfFileModule(
            SelfFileModule(this)
        ).build().inject(this)
    }

    override fun initViews(savedInstanceState: Bundle?) {

    }

    override fun updateViews(isRefresh: Boolean) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mPresenter.getSelfData(SPUtils.getUserId())
        initData()
    }

    private fun initData() {
        // Adds 111 entries, one per whole kilogram from 40 through 150, each carrying the text
        // "<n>kg" that submission later strips.
        for (i in 40..150) {
            bodyWeightList.add(
                MemberType(0, "${i}kg", "0")
            )
        }
    }

    /**
     * type selects which id field a pick updates. A value matching no companion key, such as the
     * empty string used for target weight, only changes the view's text.
     */
    private fun showTheDialog(
        type: String, view: View, arrayList: List<MemberType>
    ) {
        // options1 indexes arrayList from the first picker column. The cast needs view to be a
        // TextView, which every call site passes.
        optionDialog = OptionsPickerBuilder(activity,
            OnOptionsSelectListener { options1, option2, options3, _ ->
                //返回的分别是三个级别的选中位置
                (view as TextView).text = arrayList[options1].dict_value
                when (type) {
                    EXERCISE_STRENGS -> {
                        sportStrenge = arrayList[options1].id.toString()
                    }
                    EXERCISE_PURPOSE -> {
                        workTarget = arrayList[options1].id.toString()
                    }
                    EXERCISE_PART -> {
                        exercisePart = arrayList[options1].id.toString()
                    }
                    EXERCISE_TIME -> {
                        workFrequence = arrayList[options1].id.toString()
                    }
                    EXERCISE_JOB_TYPE -> {
                        workType = arrayList[options1].id.toString()
                    }
                }
            }).setContentTextSize(20).setDividerColor(-0x2a2a2b)
            .setSelectOptions(0).setBgColor(Color.WHITE).setTitleBgColor(-0xa0a0b)
            .setTitleColor(Color.BLUE).setCancelColor(-0xfa8201)
            .setSubmitColor(-0xfa8201).setTextColorCenter(-0xfa8201).isRestoreItem(true)
            .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
            .setOutSideColor(Color.TRANSPARENT) //设置外部遮罩颜色
            .setOptionsSelectChangeListener(OnOptionsSelectChangeListener { options1, options2, options3 ->
            })
            .build()
        optionDialog?.setPicker(arrayList)
        optionDialog?.show(view)
    }

    /**
     * Fills the form from the saved profile. Choice fields with no saved value show the
     * placeholder "请选择", which submission checks for target weight.
     */
    override fun setSelfFileData(selfData: SelfFileData) {

        mEtHeight.setText(selfData.hight)
        mEtHeavy.setText(selfData.weight)
        mTvWorkType.text = selfData.job_type ?: "请选择"
        mTvSportRate.text = selfData.exercise_time ?: "请选择"
        mTvSportTarget.text = selfData.exercise_purpose ?: "请选择"
        mTvTargetHeavy.text = selfData.goal_weight ?: "请选择"
        mTvSportStrength.text = selfData.exercise_strength ?: "请选择"
        mTvImportantPart.text = selfData.exercise_part ?: "请选择"
    }

    /**
     * requestData is the same companion key passed to getDicData, so each dictionary opens on the
     * view that asked for it; an unknown key does nothing.
     */
    override fun setDicData(requestData: String, data: List<MemberType>) {
        when (requestData) {
            EXERCISE_STRENGS -> {
                showTheDialog(EXERCISE_STRENGS, mTvSportStrength, data)
            }
            EXERCISE_PURPOSE -> {
                showTheDialog(EXERCISE_PURPOSE, mTvSportTarget, data)

            }
            EXERCISE_PART -> {

                showTheDialog(EXERCISE_PART, mTvImportantPart, data)

            }
            EXERCISE_TIME -> {

                showTheDialog(EXERCISE_TIME, mTvSportRate, data)

            }
            EXERCISE_JOB_TYPE -> {

                showTheDialog(EXERCISE_JOB_TYPE, mTvWorkType, data)

            }
        }
    }

    @OnClick(
        R.id.mTvWorkType,
        R.id.mTvSportRate,
        R.id.mTvSportTarget,
        R.id.mTvSportStrength,
        R.id.mTvImportantPart,
        R.id.mTvTargetHeavy,
        R.id.mSureBtn
    )
    fun clicked(view: View) {
        when (view.id) {
            R.id.mSureBtn -> {
                // Only fields chosen in a picker this session are added, while weight, height and
                // userId are always sent.
                var formBodyBuilder = FormBody.Builder()
                exercisePart?.let {
                    formBodyBuilder.add("exercise_part", it)
                }
                workType?.let {
                    formBodyBuilder.add("job_type", it)
                }
                workFrequence?.let {
                    formBodyBuilder.add("exercise_time", it)
                }

                workTarget?.let {
                    formBodyBuilder.add("exercise_purpose", it)
                }
                sportStrenge?.let {
                    formBodyBuilder.add("exercise_strength", it)
                }
                formBodyBuilder.add("weight", mEtHeavy.text.toString())
                formBodyBuilder.add("hight", mEtHeight.text.toString())
                formBodyBuilder.add("userId", SPUtils.getUserId())
                // Target weight has no id field, so it is read back from its text: "65kg" becomes
                // "65", and the untouched placeholder is skipped.
                val goalWeight = mTvTargetHeavy.text.toString().replace("kg", "")
                if (goalWeight != "请选择") {
                    formBodyBuilder.add("goal_weight", goalWeight)

                }
                mPresenter.changeSelfData(formBodyBuilder.build())


            }
            // Each choice field only requests its dictionary here; the picker opens later, in
            // setDicData.
            R.id.mTvWorkType -> {
                mPresenter.getDicData(EXERCISE_JOB_TYPE, mTvWorkType)
            }
            R.id.mTvSportRate -> {
                mPresenter.getDicData(EXERCISE_TIME, mTvSportRate)
            }
            R.id.mTvSportTarget -> {
                mPresenter.getDicData(EXERCISE_PURPOSE, mTvSportTarget)
            }
            R.id.mTvSportStrength -> {
                mPresenter.getDicData(EXERCISE_STRENGS, mTvSportStrength)
            }
            R.id.mTvImportantPart -> {
                mPresenter.getDicData(EXERCISE_PART, mTvImportantPart)
            }
            R.id.mTvTargetHeavy -> {
                // Target weight uses the local list and an empty type, so no id field changes.
                showTheDialog("", mTvTargetHeavy, bodyWeightList)
            }
        }
    }


    /**
     * Dictionary keys sent to getDicData and matched in setDicData and the picker callback.
     */
    companion object {
        const val EXERCISE_STRENGS = "EXERCISE_STRENGS"
        const val EXERCISE_PURPOSE = "EXERCISE_PURPOSE"
        const val EXERCISE_PART = "EXERCISE_PART"
        const val EXERCISE_TIME = "EXERCISE_TIME"
        const val EXERCISE_JOB_TYPE = "EXERCISE_JOB_TYPE"
    }
}
