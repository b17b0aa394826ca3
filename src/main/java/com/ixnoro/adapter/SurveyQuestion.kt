/*
 * Lists the survey steps as twelve singleton cases of a sealed class, so a when over
 * SurveyQuestion can cover every step without an else branch.
 */
package com.ixnoro.adapter

sealed class SurveyQuestion {
    object GenderQuestion : SurveyQuestion()
    object HeightQuestion : SurveyQuestion()
    object AgeQuestion : SurveyQuestion()
    object WeightQuestion : SurveyQuestion()
    object GoalQuestion : SurveyQuestion()
    object GoalSubQuestion : SurveyQuestion()
    object FrequencyQuestion : SurveyQuestion()
    object DurationQuestion : SurveyQuestion()
    object TrantypeQuestion : SurveyQuestion()
    object TrantypeSubQuestion : SurveyQuestion()
    object InjuriesQuestion : SurveyQuestion()
    object InjuriesSubQuestion : SurveyQuestion()
}
