/*
 * Tracks playback through a course made of categories, each holding an ordered list of videos
 * (motions). It keeps a category index, an index within that category, and a running index across
 * all motions. addVideoList loads the data and counts the motions, and setPlayedVideoUrl places
 * the cursor on a given video. getNextMotion and getPreviousMotion then move the cursor one motion
 * at a time, keeping the three indexes in step, while the boolean checks compare the running index
 * with the total.
 */
package com.ixnoro.utils

import com.ixnoro.entity.CourseVideo
import com.ixnoro.entity.Video

class VideoPlayManager{
    private var courseList = java.util.ArrayList<CourseVideo>()
    /**当前播放类别的下标*/
    private var currentCategoryPosition = 0
    /**当前类别下中动作的下标*/
    private var currentMotionPosition = 0

    /**当前播放的动作集合下标*/
    var totalMotionPosition = 0

    /**
     * Sum of the video counts across all categories, set by addVideoList; the end checks compare
     * totalMotionPosition against it.
     */
    var totalMotionNum = 0

    val courseVideoList: List<CourseVideo>
        get() = courseList

    /**
     * An empty list is ignored and the previous data kept; loading replaces the list and the total
     * but leaves all three indexes as they were.
     */
    fun addVideoList(videoList: java.util.ArrayList<CourseVideo>): VideoPlayManager {
        if (videoList.isEmpty()) return this
        courseList.clear()
        courseList.addAll(videoList)
        var total = 0
        for (category in courseList){
            total += category.videoList.size
        }
        totalMotionNum = total
        return this
    }

    fun getCurrentCategory(): CourseVideo? {
        if (currentCategoryPosition >= courseList.size) return null
        return courseList[currentCategoryPosition]
    }


    /**设置当前播放的视频地址*/
    fun setPlayedVideoUrl(videoUrl: String?){
        if (videoUrl.isNullOrEmpty()){
            return
        }
        // The running index counts every motion passed before the match: category sizes [2,3] with
        // the match in the second category at slot 1 give 3. With no match it ends at
        // totalMotionNum, and the other two indexes stay unchanged.
        totalMotionPosition = 0
        for ((categoryPosition,category) in courseList.withIndex()){
            for ((motionPosition, motion) in category.videoList.withIndex()){
                if (videoUrl == motion.videoUrl){
                    currentCategoryPosition = categoryPosition
                    currentMotionPosition = motionPosition
                    return
                }else{
                    totalMotionPosition++
                }
            }
        }
    }


    /**
     * 当前播放的动作
     */
    fun getCurrentMotion(): Video? {
        if (currentCategoryPosition >= courseList.size) return null
        if (currentMotionPosition >= courseList[currentCategoryPosition].videoList.size) return null
        return courseList[currentCategoryPosition].videoList[currentMotionPosition]
    }

    /**
     * 下一个视频播放资源
     */
    fun getNextMotion() :Video?{
        if (isCourseOver()){
            return null
        }
        if (currentMotionPosition + 1 < courseList[currentCategoryPosition].videoList.size) {
            currentMotionPosition ++
            totalMotionPosition++
            return courseList[currentCategoryPosition].videoList[currentMotionPosition]
        }
        currentCategoryPosition++
        if (courseList.size <= currentCategoryPosition) return null
        // An empty category is skipped by recursing; the recursive call fails the in-category test
        // and advances the category again.
        if (courseList[currentCategoryPosition].videoList.isNullOrEmpty()){
            return getNextMotion()
        }
        currentMotionPosition = 0
        totalMotionPosition++
        return courseList[currentCategoryPosition].videoList[currentMotionPosition]
    }


    fun getPreviousMotion() : Video?{
        if (isFirstMotion()) return null
        // At the start of a category, step back to the last motion of the nearest earlier category
        // that has motions; empty categories are skipped, and with none the current motion stays.
        if (currentMotionPosition == 0){
            var previous = currentCategoryPosition - 1
            while (previous >= 0 && courseList[previous].videoList.isNullOrEmpty()) previous--
            if (previous < 0) return getCurrentMotion()
            currentCategoryPosition = previous
            currentMotionPosition = courseList[currentCategoryPosition].videoList.size - 1
            totalMotionPosition--
            return courseList[currentCategoryPosition].videoList.last()
        }
        currentMotionPosition--
        totalMotionPosition--
        return courseList[currentCategoryPosition].videoList[currentMotionPosition]
    }

    /**课程是否上完了*/
    fun isCourseOver(): Boolean{
        // With 5 motions, index 4 already counts as over, so getNextMotion returns null there.
        // With nothing loaded the limit is -1 and this is always true; isLastMotion uses the same
        // test.
        return totalMotionPosition >= totalMotionNum - 1
    }

    /**是不是第一个动作*/
    fun isFirstMotion(): Boolean{
        return currentCategoryPosition == 0 && currentMotionPosition == 0 && totalMotionPosition == 0
    }

    /**是不是最后一个动作*/
    fun isLastMotion(): Boolean{
        return totalMotionPosition >= totalMotionNum - 1
    }
}
