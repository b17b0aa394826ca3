package com.ixnoro.entity

/**
 * Result of the comprehensive search: one list per kind.
 */
data class SearchSeo(
    var onlineCourses: List<SearchOnlineCourse?>? = null,
    var coursePackets: List<SearchCoursePackage?>? = null,
    var articleList: List<SearchArticle?>? = null,
    var shopClasses: List<SearchShopCourse?>? = null,
    var users: List<SearchUser?>? = null,
    var msgLists: List<MemberPost?>? = null
)
