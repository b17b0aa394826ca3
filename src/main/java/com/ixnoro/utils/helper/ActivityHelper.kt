/*
 * Opens the screen named by an advertisement target. The path is resolved to a class under the
 * module package and checked to be an Activity. It is then given extras chosen by its simple class
 * name and filled from a JSON param string, and started with ad markers added. A missing class or
 * any runtime error while reading the param returns before anything starts, so a bad param opens
 * no page at all.
 */
package com.ixnoro.utils.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.google.gson.JsonParser
import com.ixnoro.utils.SPUtils

/**
 * Holds no state; goToPage is its only member and is called through the companion.
 */
class ActivityHelper {

    companion object {

        /**
         * 广告页面跳转
         */
        @Throws(ClassNotFoundException::class, IllegalAccessException::class, InstantiationException::class)
        fun goToPage(context: Context, targetPath: String, param: String?, advId: Int) {
            // Builds the target by prefixing the module package, e.g. "home.CourseDetailActivity"
            // becomes "com.ixnoro.module.home.CourseDetailActivity"; the text after the last dot
            // selects which extras to add.
            if (TextUtils.isEmpty(targetPath)) return
            // With no dot the whole path is used, since lastIndexOf gives -1. Extras depend only
            // on this simple name, so same-named classes in different packages get the same
            // extras.
            val activityName = targetPath.substring(targetPath.lastIndexOf(".") + 1)

            var tempPath = "com.ixnoro.module."
            tempPath += targetPath
            val intent = try {
                // Loads the class without running its static initializers; a class that is not an
                // Activity makes the method return quietly.
                val toClass: Class<*> = Class.forName(tempPath, false, context.classLoader)
                if (!Activity::class.java.isAssignableFrom(toClass)) return
                Intent(context, toClass)
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
                return
            }
            // Gson parse errors, a non-object param, a missing key (a null lookup followed by
            // asString) and non-primitive values all throw RuntimeException subclasses and land in
            // this catch.
            try {
            if (activityName == "CourseDetailActivity") {//课程详情
                val myIntent = intent
                if (!param.isNullOrBlank()) {
                    // The param must be a JSON object and the field must be present; otherwise the
                    // catch below opens nothing.
                    val jsonObject = JsonParser().parse(param).asJsonObject
                    // asString also accepts JSON numbers, so {"productId": 12} yields the text 12.
                    val productId = jsonObject["productId"].asString
                    if (productId.isNotEmpty()) {
                        myIntent.putExtra("productId", productId)
                    }
                    // This is a substring test on the raw text; if it matches but the object has
                    // no shopId key, the lookup fails and the page is not opened.
                    if (param.contains("shopId")) {
                        val shopId = jsonObject["shopId"].asString
                        if (!shopId.isNullOrEmpty()) {
                            myIntent.putExtra("shopId", shopId)
                        }
                    }
                }
            } else if (activityName == "UserCenterActivity") { //个人中心
                // No param is read here; the extra comes from SPUtils.getUserId.
                intent.putExtra("user_id", SPUtils.getUserId())
            } else if (activityName == "MyOrderActivity") { //我的订单
                intent.putExtra("index", 1)
            } else if (activityName == "OnlineFitnessCourseDetailActivity") { //在线健身课详情
                if (!param.isNullOrBlank()) {
                    // The online course and challenge pages both pass courseId under the course_id
                    // extra.
                    val courseId = JsonParser().parse(param).asJsonObject["courseId"].asString
                    if (courseId.isNotEmpty()) {
                        intent.putExtra("course_id", courseId)
                    }
                }
            } else if (activityName == "CardInfoActivity") { //卡券
                if (!param.isNullOrBlank()) {
                    val jsonObject = JsonParser().parse(param).asJsonObject
                    val shopId = jsonObject["shopId"].asString
                    if (shopId.isNotEmpty()) {
                        intent.putExtra("shopId", shopId)
                    }
                }
            } else if (activityName == "MyCourseActivity") { //我的课程
                intent.putExtra("index", 1)
            } else if (activityName == "SpokesPersonDetailActivity") { //达人详情页
                if (!param.isNullOrBlank()) {
                    val jsonObject = JsonParser().parse(param).asJsonObject
                    val spokenId = jsonObject["userID"].asString
                    if (spokenId.isNotEmpty()) {
                        intent.putExtra("user_id", spokenId)
                    }
                }
            } else if (activityName == "ExerciseArticleDetailActivity") { //运动科普文章详情
                if (!param.isNullOrBlank()) {
                    val jsonObject = JsonParser().parse(param).asJsonObject
                    val articleId = jsonObject["articleId"].asString
                    if (articleId.isNotEmpty()) {
                        intent.putExtra("article_id", articleId)
                    }
                }
            } else if (activityName == "SpokesPersonWholeRankActivity") { //挑战活动
                if (!param.isNullOrBlank()) {
                    val jsonObject = JsonParser().parse(param).asJsonObject
                    val courseId = jsonObject["courseId"].asString
                    if (courseId.isNotEmpty()) {
                        intent.putExtra("course_id", courseId)
                    }
                }
            } else if (activityName == "CoachDetailActivity") {   //个人主页
                if (!param.isNullOrBlank()) {
                    val jsonObject = JsonParser().parse(param).asJsonObject
                    val shopId = jsonObject["shopId"].asString
                    // Both keys are read before either is used, so a param lacking either one
                    // opens nothing; type 1 is added only when a param was given.
                    val teacherId = jsonObject["teacherId"].asString
                    if (shopId.isNotEmpty()) {
                        intent.putExtra("shopId", shopId)
                    }
                    if (teacherId.isNotEmpty()) {
                        intent.putExtra("teacher_id", teacherId)
                    }
                    intent.putExtra("type", 1)
                }
            } else if (activityName == "CoursePackageDetailActivity") { //课程包详情页
                if (!param.isNullOrBlank()) {
                    val jsonObject = JsonParser().parse(param).asJsonObject
                    // planId goes under the generic id extra, as msgId does for the moments page.
                    val planId = jsonObject["planId"].asString
                    if (planId.isNotEmpty()) {
                        intent.putExtra("id", planId)
                    }
                }
            } else if (activityName == "MomentsDetailActivity") { //动态详情
                if (!param.isNullOrBlank()) {
                    val jsonObject = JsonParser().parse(param).asJsonObject
                    val msgId = jsonObject["msgId"].asString
                    if (msgId.isNotEmpty()) {
                        intent.putExtra("id", msgId)
                    }
                }
            } else if (activityName == "TopicDetailActivity") { //话题详情页面
                if (!param.isNullOrBlank()) {
                    val jsonObject = JsonParser().parse(param).asJsonObject
                    val topicId = jsonObject["topicId"].asString
                    if (topicId.isNotEmpty()) {
                        intent.putExtra("course_id", topicId)
                    }
                }
            } else if (activityName == "PersonalCoachListActivity") { //我的私教
                if (!param.isNullOrBlank()) {
                    val jsonObject = JsonParser().parse(param).asJsonObject
                    val shopId = jsonObject["shopId"].asString
                    if (shopId.isNotEmpty()) {
                        // The shop id is sent under the course_id extra.
                        intent.putExtra("course_id", shopId)
                    }
                }
                // Added whether or not a param was given, unlike on the coach page.
                intent.putExtra("type", 1)
            } else if (activityName == "ConversationListActivity") { //会话列表
                if (!param.isNullOrBlank()) {
                    // Only the strings 1 and 2 map to an index extra; any other value still opens
                    // the list without one.
                    val index = JsonParser().parse(param).asJsonObject["index"].asString
                    if (index.isNotEmpty()) {
                        if (index == "1") {
                            intent.putExtra("index", 1)
                        } else if (index == "2") {
                            intent.putExtra("index", 2)
                        }
                    }
                }
            }
            } catch (e: RuntimeException) {
                e.printStackTrace()
                return
            }
            // Reached only when no earlier return or catch fired; every page started here carries
            // isAdv 1 and the given advId.
            intent.putExtra("isAdv", 1)
            intent.putExtra("advId", advId)
            context.startActivity(intent)
        }
    }
}
