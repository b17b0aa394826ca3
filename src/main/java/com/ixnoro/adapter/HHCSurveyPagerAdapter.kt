/*
 * Drives a twelve-page ViewPager2 survey in which each position maps to one SurveyQuestion, and
 * createFragment builds that question's fragment. Each fragment's one-argument answer and back
 * callbacks are wrapped so they call the adapter's callbacks with a fixed page index, which tells
 * the host which step produced an answer. The first four pages are seeded from userInfo, with
 * defaults where it or a field is missing. The goal sub-step fragment is also kept in
 * goalSubFragment so the host can reach it.
 */
package com.ixnoro.adapter

import android.text.TextUtils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.ixnoro.api.model.HHCAIStepModel
import com.ixnoro.api.model.mine.UserInfoData
import com.ixnoro.fragments.HHCAIExerciseListFragment
import com.ixnoro.fragments.HHCAIExerciseListFrequencyFragment
import com.ixnoro.fragments.HHCAIExerciseListGoalFragment
import com.ixnoro.fragments.HHCAIExerciseListGoalSubFragment
import com.ixnoro.fragments.HHCAIExerciseListInjuriesFragment
import com.ixnoro.fragments.HHCAIExerciseListInjuriesSubFragment
import com.ixnoro.fragments.HHCAIExerciseListTranTypeFragment
import com.ixnoro.fragments.HHCAIExerciseListTranTypeSubFragment
import com.ixnoro.fragments.HHCAIExercisePickerFragment
import com.ixnoro.utils.CalendarUtil

/**
 * Host callbacks receive the page index (0 to 11) first, with answers typed as Any. userInfo is
 * read each time a page is created, so set it before the pager builds the pages that use it.
 */
class HHCSurveyPagerAdapter(
    private val fragmentManager: FragmentManager,
    private val lifecycle: Lifecycle,
    private var onAnswerSelected: (Int, Any) -> Unit,
    private var onBackPrevious: (Int) -> Unit,
    var targetModel: HHCAIStepModel? = null,
    var userInfo: UserInfoData? = null,
    var goalSubFragment: HHCAIExerciseListGoalSubFragment? = null
) : FragmentStateAdapter(fragmentManager, lifecycle) {
    /**
     * The order here defines page positions, but the index passed to the callbacks is hard-coded
     * in each createFragment branch, so reordering this list means changing those numbers too.
     */
    private val questions = listOf(
        SurveyQuestion.GenderQuestion,       // 0
        SurveyQuestion.HeightQuestion,       // 1
        SurveyQuestion.WeightQuestion,       // 2
        SurveyQuestion.AgeQuestion,          // 3
        SurveyQuestion.GoalQuestion,         // 4
        SurveyQuestion.GoalSubQuestion,      // 5
        SurveyQuestion.FrequencyQuestion,    // 6
        SurveyQuestion.DurationQuestion,     // 7
        SurveyQuestion.TrantypeQuestion,     // 8
        SurveyQuestion.TrantypeSubQuestion,  // 9
        SurveyQuestion.InjuriesQuestion,     // 10
        SurveyQuestion.InjuriesSubQuestion  // 11
    )

    override fun getItemCount(): Int = questions.size

    override fun createFragment(position: Int): Fragment {
        // These defaults apply when no profile is set or a field is empty: female flag 0, height
        // 170, weight 55, age 20.
        var isFemale = 0
        var height = 170
        var weight = 55
        var age = 20
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo!!.sex)) {
                // Sex "1" maps to 0 and any other non-empty value maps to 1, so "2" gives isFemale
                // = 1, while an empty value keeps the default 0.
                isFemale = if (userInfo!!.sex == "1") 0 else 1
            }
            if (!TextUtils.isEmpty(
                    userInfo!!.hight
                )
            ) height = userInfo!!.hight!!.toInt()
            if (!TextUtils.isEmpty(userInfo!!.weight)) weight =
                userInfo!!.weight!!.toInt()
            if (!TextUtils.isEmpty(userInfo!!.brith)) age =
                CalendarUtil.calculateAgeWithCalendar(userInfo!!.brith)
        }
        // The when covers every listed question. A position outside 0 to 11 throws from the list
        // lookup before the when is reached.
        return when (questions[position]) {
            SurveyQuestion.GenderQuestion -> HHCAIExerciseListFragment(
                0,
                isFemale
            ).apply {
                // Inside apply, the fragment's one-argument callback forwards to the adapter's
                // two-argument callback with index 0.
                onAnswerSelected = { answer -> onAnswerSelected(0, answer) }
                onBackPrevious = { onBackPrevious(0) }
            }

            // All three picker pages receive the same age, height and weight, and only the first
            // argument differs between them.
            SurveyQuestion.HeightQuestion -> HHCAIExercisePickerFragment(
                1,
                age,
                height,
                weight
            ).apply {
                onAnswerSelected = { answer -> onAnswerSelected(1, answer) }

                onBackPrevious = { onBackPrevious(1) }
            }

            SurveyQuestion.WeightQuestion -> HHCAIExercisePickerFragment(
                2,
                age,
                height,
                weight
            ).apply {
                onAnswerSelected = { answer -> onAnswerSelected(2, answer) }
                onBackPrevious = { onBackPrevious(2) }
            }

            SurveyQuestion.AgeQuestion -> HHCAIExercisePickerFragment(
                0,
                age,
                height,
                weight
            ).apply {
                onAnswerSelected = { answer -> onAnswerSelected(3, answer) }

                onBackPrevious = { onBackPrevious(3) }
            }

            SurveyQuestion.GoalQuestion -> HHCAIExerciseListGoalFragment().apply {
                onAnswerSelected = { answer -> onAnswerSelected(4, answer) }

                onBackPrevious = { onBackPrevious(4) }
            }

            // Using also keeps the outer callbacks plainly in scope through sub. The stored
            // reference is replaced each time the pager creates this page again.
            SurveyQuestion.GoalSubQuestion -> HHCAIExerciseListGoalSubFragment().also { sub ->
                goalSubFragment = sub

                sub.onAnswerSelected = { answer -> onAnswerSelected(5, answer) }

                sub.onBackPrevious = { onBackPrevious(5) }
            }

            SurveyQuestion.FrequencyQuestion -> HHCAIExerciseListFrequencyFragment().apply {
                onAnswerSelected = { answer -> onAnswerSelected(6, answer) }

                onBackPrevious = { onBackPrevious(6) }
            }

            // This reuses the same list fragment as page 0, with first argument 1 and no second
            // value.
            SurveyQuestion.DurationQuestion -> HHCAIExerciseListFragment(1).apply {
                onAnswerSelected = { answer -> onAnswerSelected(7, answer) }

                onBackPrevious = { onBackPrevious(7) }
            }

            SurveyQuestion.TrantypeQuestion -> HHCAIExerciseListTranTypeFragment().apply {
                onAnswerSelected = { answer -> onAnswerSelected(8, answer) }

                onBackPrevious = { onBackPrevious(8) }
            }

            SurveyQuestion.TrantypeSubQuestion -> HHCAIExerciseListTranTypeSubFragment().apply {
                onAnswerSelected = { answer -> onAnswerSelected(9, answer) }

                onBackPrevious = { onBackPrevious(9) }
            }

            SurveyQuestion.InjuriesQuestion -> HHCAIExerciseListInjuriesFragment().apply {
                onAnswerSelected = { answer -> onAnswerSelected(10, answer) }

                onBackPrevious = { onBackPrevious(10) }
            }

            SurveyQuestion.InjuriesSubQuestion -> HHCAIExerciseListInjuriesSubFragment().apply {
                onAnswerSelected = { answer -> onAnswerSelected(11, answer) }

                onBackPrevious = { onBackPrevious(11) }
            }
        }
    }
}
