/*
 * Declares the Retrofit HTTP contract for the exercise features: sport plans, search, comments and
 * likes on courses, plans and articles, training and gym records, workout music, skipping and
 * running records, AI plans and chat, and machine booking and rankings. Retrofit turns each method
 * into one HTTP call whose verb, path and parameters come only from its annotations. Each call
 * returns an RxJava Observable of DataResponse wrapping the decoded reply, and nothing is sent
 * until that Observable is subscribed. Most calls send form-encoded fields, a few pass a
 * caller-built RequestBody, and some put values in the URL query. Every method sends the static
 * header NeedToken: true, and the interface holds no state, so calls can be made in any order.
 */
package com.ixnoro.api.server

import com.ixnoro.api.DataResponse
import com.ixnoro.api.model.HHCAIAnswerModel
import com.ixnoro.api.model.HHCAIPlanCourseMapModel
import com.ixnoro.api.model.HHCAIPlanDetailModel
import com.ixnoro.api.model.HHCAIPlanGenerateModel
import com.ixnoro.api.model.HHCAIPlanListModel
import com.ixnoro.api.model.HHCAIPlanUseCountModel
import com.ixnoro.api.model.motion.AppointSuccData
import com.ixnoro.api.model.motion.AppointemtnDetailDataItemItem
import com.ixnoro.api.model.motion.MachineData
import com.ixnoro.api.model.motion.MotionData
import com.ixnoro.api.model.motion.RecordsData
import com.ixnoro.api.model.motion.SmartRunData
import com.ixnoro.api.model.motion.Train
import com.ixnoro.entity.ArticleByTag
import com.ixnoro.entity.ArticleCommentDetail
import com.ixnoro.entity.ArticleDetail
import com.ixnoro.entity.Course
import com.ixnoro.entity.CourseAndArticleComment
import com.ixnoro.entity.CourseData
import com.ixnoro.entity.CoursePackageComment
import com.ixnoro.entity.CoursePackageDetail
import com.ixnoro.entity.CoursePackageScoreDetail
import com.ixnoro.entity.ExerciseHeaderInfo
import com.ixnoro.entity.ExerciseProduct
import com.ixnoro.entity.ExerciseSkipItem
import com.ixnoro.entity.ExerciseSkipTabContent
import com.ixnoro.entity.ExerciseSong
import com.ixnoro.entity.ExerciseTabContent
import com.ixnoro.entity.FinishTraining
import com.ixnoro.entity.HHCExerciseGymDetaildModel
import com.ixnoro.entity.HHCExerciseRecordModel
import com.ixnoro.entity.MemberPost
import com.ixnoro.entity.OnlineCourseCommentDetail
import com.ixnoro.entity.OnlineCourseDetail
import com.ixnoro.entity.OnlineCourseScoreDetail
import com.ixnoro.entity.PathRecord
import com.ixnoro.entity.RunPoint
import com.ixnoro.entity.SearchArticle
import com.ixnoro.entity.SearchCoursePackage
import com.ixnoro.entity.SearchOnlineCourse
import com.ixnoro.entity.SearchSeo
import com.ixnoro.entity.SearchShopCourse
import com.ixnoro.entity.SearchUser
import com.ixnoro.entity.SingleCourseTrainingPlan
import com.ixnoro.entity.StartTrain
import com.ixnoro.entity.TabInfo

import io.reactivex.Observable

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface IExerciseApi{


    /**
     * Form POST of userId and selectDate. selectDate is sent exactly as the caller formats it, so
     * its format must match what the server parses. Each subscription to the returned Observable
     * sends a fresh request.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/selectSportPlanByDate")
    fun selectSportPlanByDate(
        @Field("userId") userId: String,
        @Field("selectDate") selectDate: String
    ): Observable<DataResponse<ExerciseHeaderInfo>>


    /**
     * Takes the same two fields as selectSportPlanByDate, but this route replies with a list of
     * SingleCourseTrainingPlan instead of one ExerciseHeaderInfo. Callers switching between the
     * two must change how they read the result.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/selectSportPlanByDateV2")
    fun selectSportPlanByDateV2(
        @Field("userId") userId: String,
        @Field("selectDate") selectDate: String
    ): Observable<DataResponse<List<SingleCourseTrainingPlan>>>


    @Headers("NeedToken: true")
    @POST("/search/searchKeyword")
    fun searchKeyword(): Observable<DataResponse<List<String>>>

    /**
     * Paging values are Strings and travel as text, for example currentPage=1&pageSize=20. All six
     * fields are non-null, so every key is always present in the body, even when its value is an
     * empty string.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/search/searchShopClass")
    fun searchShopClass(
        @Field("currentPage") currentPage: String,
        @Field("pageSize") pageSize: String,
        @Field("queryString") queryString: String,
        @Field("shopId") shopId: String,
        @Field("areaId") areaId: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<List<SearchShopCourse>>>

    /**
     * Sends limit in place of the currentPage and pageSize pair that the neighbouring search calls
     * use. The reply is a list of SearchOnlineCourse.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/search/searchOnlineCourse")
    fun searchOnlineCourse(
        @Field("queryString") queryString: String,
        @Field("difficulty") difficulty: String,
        @Field("limit") limit: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<List<SearchOnlineCourse>>>


    /**
     * Sends both paging fields together with limit and difficulty. Because all six parameters are
     * Strings, the compiler cannot catch two arguments passed in swapped positions, so callers
     * must follow the declared order or use named arguments.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/search/searchPlan")
    fun searchPlan(
        @Field("currentPage") currentPage: String,
        @Field("pageSize") pageSize: String,
        @Field("queryString") queryString: String,
        @Field("difficulty") difficulty: String,
        @Field("limit") limit: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<List<SearchCoursePackage>>>


    /**
     * searchSportArticle, searchMsg and searchUsers take the same four fields in the same order
     * and differ only in path and reply type.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/search/searchSportArticle")
    fun searchSportArticle(
        @Field("currentPage") currentPage: String,
        @Field("pageSize") pageSize: String,
        @Field("queryString") queryString: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<List<SearchArticle>>>


    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/search/searchMsg")
    fun searchMsg(
        @Field("currentPage") currentPage: String,
        @Field("pageSize") pageSize: String,
        @Field("queryString") queryString: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<List<MemberPost>>>

    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/search/searchUsers")
    fun searchUsers(
        @Field("currentPage") currentPage: String,
        @Field("pageSize") pageSize: String,
        @Field("queryString") queryString: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<List<SearchUser>>>

    /**
     * Replies with a single SearchSeo object rather than a list, and sends no paging fields.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/search/seo")
    fun seo(
        @Field("queryString") queryString: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<SearchSeo>>

    /**
     * sportDay is a List, so Retrofit writes one sportDay pair per element. For example, a list of
     * two values a and b gives sportDay=a&sportDay=b, and an empty list sends no sportDay key at
     * all.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/addSportPlan")
    fun addSportPlan(
        @Field("courseId") courseId: String,
        @Field("planId") planId: String,
        @Field("planType") planType: String,
        @Field("sportDay") sportDay: List<String>,
        @Field("userId") userId: String
    ): Observable<DataResponse<String>>

    /**
     * The Kotlin parameter is named sportDay, but it goes out under the key selectDate because the
     * annotation sets the key.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/cancleSportPlanByDate")
    fun cancleSportPlanByDate(
        @Field("selectDate") sportDay: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<Any>>

    /**
     * beginDate and endDate bound the period queried, and the reply is a plain list of Strings.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/selectUserSportPlan")
    fun selectUserSportPlan(
        @Field("beginDate") beginDate: String,
        @Field("endDate") endDate: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<List<String>>>

    /**
     * Looks up one plan by planId for the given user and decodes the reply into
     * CoursePackageDetail.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/selectPlanDetail")
    fun selectPlanDetail(
        @Field("planId") planId: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<CoursePackageDetail>>

    /**
     * Paged by currentPage and pageSize, with the plan chosen by planId.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/selectPlanComment")
    fun selectPlanComment(
        @Field("planId") planId: String,
        @Field("currentPage") currentPage: String,
        @Field("pageSize") pageSize: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<List<CoursePackageComment>>>

    /**
     * Shares the reply type OnlineCourseCommentDetail with selectOnlineCourseCommentDetail, so any
     * change to that model affects both calls.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/selectPlanCommentDetail")
    fun selectPlanCommentDetail(
        @Field("commentId") commentId: String,
        @Field("currentPage") currentPage: String,
        @Field("pageSize") pageSize: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<OnlineCourseCommentDetail>>

    /**
     * A reply carries commentId and planId together with reUserId and reContent. All six are
     * separate non-null keys.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/replyPlanComment")
    fun replyPlanComment(
        @Field("commentId") commentId: String,
        @Field("content") content: String,
        @Field("planId") planId: String,
        @Field("reContent") reContent: String,
        @Field("reUserId") reUserId: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<String>>

    /**
     * Sends only planId, without the userId that selectPlanDetail adds.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/selectPlanScore")
    fun selectPlanScore(
        @Field("planId") planId: String
    ): Observable<DataResponse<CoursePackageScoreDetail>>

    /**
     * Sends eleven non-null String fields. Scores and flags such as isAnonymous and isPost travel
     * as text, so numbers and booleans must be turned into strings before the call. Its fields
     * mirror userComment, except that this one takes planId in place of courseId and adds videoId.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/userCommentPlan")
    fun userCommentPlan(
        @Field("content") content: String,
        @Field("contentScore") contentScore: String,
        @Field("planId") planId: String,
        @Field("difficulty") difficulty: String,
        @Field("isAnonymous") isAnonymous: String,
        @Field("isPost") isPost: String,
        @Field("teacherScore") teacherScore: String,
        @Field("totalScore") totalScore: String,
        @Field("userId") userId: String,
        @Field("videoId") videoId: String,
        @Field("trainId") trainId: String
    ): Observable<DataResponse<String>>

    /**
     * Form POST of articleId and userId; the reply body decodes to a String.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/readSportArticle")
    fun readSportArticle(
        @Field("articleId") articleId: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<String>>

    /**
     * Declares userId before articleId, the reverse of readSportArticle. Positional callers must
     * keep this order.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/selectArticleDetail")
    fun selectArticleDetail(
        @Field("userId") userId: String,
        @Field("articleId") articleId: String
    ): Observable<DataResponse<ArticleDetail>>

    /**
     * Paged by currentPage and pageSize for the article given by articleId. It shares its reply
     * type CourseAndArticleComment with selectOnlineCourseComment.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/selectSportArticleComment")
    fun selectSportArticleComment(
        @Field("articleId") articleId: String,
        @Field("currentPage") currentPage: String,
        @Field("pageSize") pageSize: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<List<CourseAndArticleComment>>>

    /**
     * The parameter is named articleId, but it is sent under the key commentId.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/selectSportArticleCommentDetail")
    fun selectSportArticleCommentDetail(
        @Field("commentId") articleId: String,
        @Field("currentPage") currentPage: String,
        @Field("pageSize") pageSize: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<ArticleCommentDetail>>

    /**
     * Takes the same set of keys as replyComment, with articleId in place of courseId.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/replyArticleComment")
    fun replyArticleComment(
        @Field("articleId") articleId: String,
        @Field("commentId") commentId: String,
        @Field("content") content: String,
        @Field("reContent") reContent: String,
        @Field("reUserId") reUserId: String,
        @Field("userId") userId: String

    ): Observable<DataResponse<String>>

    /**
     * Sends commentId and userId only, the same shape as favorComment and favorPlanComment.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/favorArticleComment")
    fun favorArticleComment(
        @Field("commentId") commentId: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<String>>

    /**
     * Sends content and isAnonymous but no score fields, unlike userComment and userCommentPlan.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/userCommentArticle")
    fun userCommentArticle(
        @Field("articleId") articleId: String,
        @Field("content") content: String,
        @Field("isAnonymous") isAnonymous: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<String>>


    /**
     * operaterType is the key exactly as spelled here. Changing the spelling changes the key the
     * server reads.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/addFavorSportArticle")
    fun addFavorSportArticle(
        @Field("articleId") articleId: String,
        @Field("operaterType") operaterType: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<String>>

    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/addSportReport")
    fun addSportReport(
        @Field("articleId") articleId: String?,
        @Field("courseId") courseId: String?,
        @Field("reasonId") reasonId: String?,
        @Field("reportDes") reportDes: String?,
        @Field("reportPic") reportPic: List<String>?,
        @Field("reportType") reportType: String?,
        @Field("userId") userId: String?
    ): Observable<DataResponse<List<ExerciseSong>>>

    /**
     * favorComment, favorPlanComment and favorArticleComment have the same two-field shape and
     * differ only in path.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/favorComment")
    fun favorComment(
        @Field("commentId") commentId: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<String>>

    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/favorPlanComment")
    fun favorPlanComment(
        @Field("commentId") commentId: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<String>>

    /**
     * Paged by currentPage and pageSize, and sends no userId.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/similarArticle")
    fun similarArticle(
        @Field("articleId") articleId: String,
        @Field("currentPage") currentPage: String,
        @Field("pageSize") pageSize: String
    ): Observable<DataResponse<List<ArticleByTag>>>

    /**
     * Deletes by commentId alone, with no userId in the body.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/deleteArticleCommentById")
    fun deleteArticleCommentById(
        @Field("commentId") commentId: String
    ): Observable<DataResponse<String>>

    /**
     * The payload type is Any, so the reply body is not mapped to a model class.
     * deleteCourseCommentById, by contrast, types its reply as String.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/deleteCoursePacketCommentById")
    fun deleteCoursePacketCommentById(@Field("commentId") commentId: String): Observable<DataResponse<Any>>

    /**
     * Fetches one course's detail by courseId and userId, decoded into OnlineCourseDetail.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/selectOnlineCourseDetail")
    fun selectOnlineCourseDetail(
        @Field("courseId") courseId: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<OnlineCourseDetail>>

    /**
     * Sends only courseId, without a userId.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/selectOnlineCourseScore")
    fun selectOnlineCourseScore(
        @Field("courseId") courseId: String
    ): Observable<DataResponse<OnlineCourseScoreDetail>>

    /**
     * Paged comment list for one course. It uses the same reply type as selectSportArticleComment.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/selectOnlineCourseComment")
    fun selectOnlineCourseComment(
        @Field("courseId") courseId: String,
        @Field("currentPage") currentPage: String,
        @Field("pageSize") pageSize: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<List<CourseAndArticleComment>>>

    /**
     * Keys match replyPlanComment, except that courseId stands in for planId.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/replyComment")
    fun replyComment(
        @Field("commentId") commentId: String,
        @Field("content") content: String,
        @Field("courseId") courseId: String,
        @Field("reContent") reContent: String,
        @Field("reUserId") reUserId: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<String>>

    /**
     * Paged by currentPage and pageSize within the comment given by commentId.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/selectOnlineCourseCommentDetail")
    fun selectOnlineCourseCommentDetail(
        @Field("commentId") commentId: String,
        @Field("currentPage") currentPage: String,
        @Field("pageSize") pageSize: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<OnlineCourseCommentDetail>>

    /**
     * Sends ten non-null String fields. Unlike userCommentPlan, it has courseId in place of planId
     * and no videoId.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/userComment")
    fun userComment(
        @Field("content") content: String,
        @Field("contentScore") contentScore: String,
        @Field("courseId") courseId: String,
        @Field("difficulty") difficulty: String,
        @Field("isAnonymous") isAnonymous: String,
        @Field("isPost") isPost: String,
        @Field("teacherScore") teacherScore: String,
        @Field("totalScore") totalScore: String,
        @Field("trainId") trainId: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<String>>


    /**
     * The whole signature sits on one line and sends only commentId.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/deleteCourseCommentById")
    fun deleteCourseCommentById(@Field("commentId") commentId: String): Observable<DataResponse<String>>

    /**
     * Paged by currentPage and pageSize, with no userId. It replies with the same Course list type
     * as guessSearch.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/similarCourse")
    fun similarCourse(
        @Field("courseId") courseId: String,
        @Field("currentPage") currentPage: String,
        @Field("pageSize") pageSize: String
    ): Observable<DataResponse<List<Course>>>

    /**
     * Sends calorie and useTime as text, with trainId as the only identifier. No userId is
     * included.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/trainRecordFinish")
    fun trainRecordFinish(
        @Field("calorie") calorie: String,
        @Field("trainId") trainId: String,
        @Field("useTime") useTime: String
    ): Observable<DataResponse<String>>

    /**
     * Sends courseId and userId; the reply decodes to StartTrain.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/trainRecord")
    fun trainRecord(
        @Field("courseId") courseId: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<StartTrain>>


    /**
     * Sends calorie and useTime together with planId, userId and videoId; the reply decodes to
     * FinishTraining.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/trainPlanRecord")
    fun trainPlanRecord(
        @Field("calorie") calorie: String,
        @Field("planId") planId: String,
        @Field("useTime") useTime: String,
        @Field("userId") userId: String,
        @Field("videoId") videoId: String
    ): Observable<DataResponse<FinishTraining>>

    /**
     * songType selects the list; the reply is a list of ExerciseSong, the same type as
     * selectUserLikeBgm.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/selectSportSong")
    fun selectSportSong(
        @Field("songType") songType: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<List<ExerciseSong>>>

    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/selectUserLikeBgm")
    fun selectUserLikeBgm(
        @Field("userId") userId: String
    ): Observable<DataResponse<List<ExerciseSong>>>

    /**
     * Sends songId and userId; the reply is a String.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/addLikeSportSong")
    fun addLikeSportSong(
        @Field("songId") songId: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<String>>

    /**
     * closeTime is declared before openTime. Both are free text whose format the server must
     * accept.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/selectGymRecordDetail")
    fun selectGymRecordDetail(
        @Field("closeTime") closeTime: String,
        @Field("openTime") openTime: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<HHCExerciseGymDetaildModel>>

    /**
     * Paged by currentPage and pageSize for one user.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/selectGymRecord")
    fun selectGymRecord(
        @Field("currentPage") currentPage: String,
        @Field("pageSize") pageSize: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<List<HHCExerciseRecordModel>>>

    /**
     * Paged by currentPage and pageSize, and sends no user identifier.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/selectGoodsByTag")
    fun selectGoodsByTag(
        @Field("currentPage") currentPage: String,
        @Field("pageSize") pageSize: String
    ): Observable<DataResponse<List<ExerciseProduct>>>

    /**
     * Lives under /skip/v2-pass rather than /auth/run. It sends nine non-null fields, including
     * both type and skipType as separate keys. The reply type RecordsData is shared with
     * getSportsRecords.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/skip/v2-pass/user/addSkipUser")
    fun addSkipUser(
        @Field("beginTime") beginTime: String,
        @Field("endTime") endTime: String,
        @Field("joule") joule: String,
        @Field("number") number: String,
        @Field("time") time: String,
        @Field("type") type: String,
        @Field("userId") userId: String,
        @Field("userName") userName: String,
        @Field("skipType") skipType: String
    ): Observable<DataResponse<RecordsData>>

    /**
     * Paged by currentPage and pageSize for one user.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/skip/v2-pass/user/selectSkipUserList")
    fun selectSkipUserList(
        @Field("currentPage") currentPage: String,
        @Field("pageSize") pageSize: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<List<ExerciseSkipItem>>>

    /**
     * Filters by tagId. The trailing comma after the last parameter is valid Kotlin.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/skip/v2-pass/user/selectSkipUser_v2")
    fun selectSkipUser(
        @Field("userId") userId: String,
        @Field("tagId") tagId: String,
    ): Observable<DataResponse<List<ExerciseSkipTabContent>>>

    /**
     * The path has no leading slash, so Retrofit resolves it against the base URL's own path.
     * Paths that start with a slash replace that base path. The RequestBody is sent exactly as the
     * caller built it, content type included, with no converter applied.
     */
    @Headers("NeedToken: true")
    @POST("mq/v2-pass/sport/data-summary")
    fun runDataSummary(@Body requestBody: RequestBody): Observable<DataResponse<List<ExerciseSkipTabContent>>>

    /**
     * Also written without a leading slash, so it resolves the same way as runDataSummary. The
     * reply decodes to a list of PathRecord.
     */
    @Headers("NeedToken: true")
    @POST("mq/v2-pass/sport/list")
    fun runList(@Body requestBody: RequestBody): Observable<DataResponse<List<PathRecord>>>

    /**
     * Uses a leading slash, unlike runDataSummary and runList, so it resolves from the host root.
     */
    @Headers("NeedToken: true")
    @POST("/mq/v2-pass/sport/insert")
    fun runInsert(@Body requestBody: RequestBody): Observable<DataResponse<String>>

    /**
     * Caller-built body. The reply is a list of RunPoint.
     */
    @Headers("NeedToken: true")
    @POST("/mq/v2-pass/sport/detail-list")
    fun runListDetail(@Body requestBody: RequestBody): Observable<DataResponse<List<RunPoint>>>


    /**
     * addLikeOnlineCourse, addLikeOnlineCourseVideo and addLikeSportArticle each send one id plus
     * userId and reply with a String.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/addLikeOnlineCourse")
    fun addLikeOnlineCourse(
        @Field("courseId") courseId: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<String>>

    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/addLikeOnlineCourseVideo")
    fun addLikeOnlineCourseVideo(
        @Field("videoId") videoId: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<String>>

    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/addLikeSportArticle")
    fun addLikeSportArticle(
        @Field("articleId") articleId: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<String>>

    /**
     * Same shape as the other addLike calls but typed DataResponse<Any>, so its payload is left
     * unmapped.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/addLikeCoursePacket")
    fun addLikeCoursePacket(
        @Field("planId") planId: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<Any>>

    /**
     * Sends userId alone; the reply is a String.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/selectLastSong")
    fun selectLastSong(
        @Field("userId") userId: String
    ): Observable<DataResponse<String>>


    @Headers("NeedToken: true")
    @POST("/ai/getSportPlanByUser")
    fun getSportPlanByUser(@Query("userId")userId: String):Observable<DataResponse<List<HHCAIPlanListModel>>>

    /**
     * Sends a caller-built RequestBody and replies with HHCAIPlanGenerateModel.
     */
    @Headers("NeedToken: true")
    @POST("/ai/generateAISportPlan")
    fun generateAISportPlan(@Body requestBody: RequestBody):Observable<DataResponse<HHCAIPlanGenerateModel>>

    /**
     * Form fields taskId and userId; the reply decodes to a single HHCAIPlanListModel.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/ai/getSportPlanResult")
    fun getSportPlanResult(@Field("taskId")taskId: String,@Field("userId")userId: String): Observable<DataResponse<HHCAIPlanListModel>>

    /**
     * The path selecSportPlanCourseLimit is sent exactly as written. The reply type is shared with
     * getSportPlanByDate.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/ai/selecSportPlanCourseLimit")
    fun selecSportPlanCourseLimit(@Field("planId")planId: String,@Field("userId")userId: String): Observable<DataResponse<List<HHCAIPlanCourseMapModel>>>

    /**
     * operatorType is sent as free text alongside planId and userId.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/ai/updateAiSportPlan")
    fun updateAiSportPlan(@Field("operatorType")operatorType: String,@Field("planId")planId: String,@Field("userId")userId: String): Observable<DataResponse<String>>

    /**
     * The parameter is named planId, but it is sent under the key detailId.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/ai/finishSportPlanById")
    fun finishSportPlanById(@Field("detailId")planId: String,@Field("userId")userId: String): Observable<DataResponse<String>>

    /**
     * Both values travel in the URL query, not in a body.
     */
    @Headers("NeedToken: true")
    @POST("/ai/getSportPlanDetail")
    fun getSportPlanDetail(@Query("userId")userId: String,@Query("planId")planId: String): Observable<DataResponse<HHCAIPlanDetailModel>>

    /**
     * Sends planId and selectDate as URL query values, with no userId.
     */
    @Headers("NeedToken: true")
    @POST("/ai/getSportPlanByDate")
    fun getSportPlanByDate(@Query("planId")planId: String,@Query("selectDate")selectDate: String): Observable<DataResponse<List<HHCAIPlanCourseMapModel>>>

    /**
     * Form fields selectDate, planId and userId.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/ai/postponeAiSportPlan")
    fun postponeAiSportPlan(@Field("selectDate")selectDate: String,@Field("planId")planId: String,@Field("userId")userId: String): Observable<DataResponse<String>>

    /**
     * notes is free text. Form encoding percent-encodes it, so spaces or & inside it do not split
     * the body into extra keys.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/ai/recordTrainNote")
    fun recordTrainNote(@Field("detailId")detailId: String,@Field("userId")userId: String,@Field("notes")notes: String): Observable<DataResponse<String>>

    /**
     * userId travels in the URL query; the reply decodes to a single HHCAIPlanListModel.
     */
    @Headers("NeedToken: true")
    @POST("/ai/selectProgressSportPlan")
    fun selectProgressSportPlan(@Query("userId")userId: String):Observable<DataResponse<HHCAIPlanListModel>>

    /**
     * userId travels in the URL query, and the POST body is empty.
     */
    @Headers("NeedToken: true")
    @POST("/ai/selectPlanUseCount")
    fun selectPlanUseCount(@Query("userId")userId: String):Observable<DataResponse<HHCAIPlanUseCountModel>>

    /**
     * The question text travels in the URL query, percent-encoded by Retrofit, so a long question
     * makes a long URL. sessionId is sent with every call.
     */
    @Headers("NeedToken: true")
    @POST("/ai/ask")
    fun askAi(@Query("userId")userId: String,@Query("query")query: String,@Query("sessionId") sessionId: String):Observable<DataResponse<HHCAIAnswerModel>>

    /**
     * Sends only userId and replies with a list of TabInfo.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/selectSportFirst")
    fun selectSportFirst(@Field("userId") userId: String):Observable<DataResponse<List<TabInfo>>>

    /**
     * columnId chooses which second-level list is returned.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/selectSportSecond")
    fun selectSportSecond(@Field("userId") userId: String,@Field("columnId") columnId: String):Observable<DataResponse<List<ExerciseTabContent>>>


    @GET("/auth/run/machines")
    @Headers("NeedToken: true")
    fun getMachineStatus(@Query("shopId")shopId: String): Observable<DataResponse<MachineData>>

    /**
     * Uses the /auth/manager path rather than /auth/run. times and weight are sent as text.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/manager/insertStrength")
    fun insertStrength(
        @Field("userId") userId: String,
        @Field("deviceId") deviceId: String,
        @Field("shopId") shopId: String,
        @Field("times") times: String,
        @Field("weight") weight: String
    ): Observable<DataResponse<Train>>

    /**
     * One of three methods on /auth/run/appointment, and this one is the POST. The snake_case
     * Kotlin names are sent under the camelCase keys in the annotations.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/appointment")
    fun machineAppointment(
        @Field("deviceMac") device_mac: String,
        @Field("userId") user_id: String,
        @Field("deviceId") device_id: String
    ): Observable<DataResponse<AppointSuccData>>

    /**
     * GET on the same path as machineAppointment, paged by page and pageSize rather than
     * currentPage. is_flag goes out as isFlag.
     */
    @GET("/auth/run/appointment")
    @Headers("NeedToken: true")
    fun getAppointmentDetail(
        @Query("userId") userId: String,
        @Query("isFlag") is_flag: String,
        @Query("page") page: String,
        @Query("pageSize") pageSize: String
    ): Observable<DataResponse<List<AppointemtnDetailDataItemItem>>>

    /**
     * PUT on the same appointment path, sending form fields deviceMac and orderId. The parameter
     * named flag carries orderId.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @PUT("/auth/run/appointment")
    fun cancelMmachineAppointment(
        @Field("deviceMac") device_mac: String,
        @Field("orderId") flag: String
    ): Observable<DataResponse<Any>>


    /**
     * Sends userId alone; the reply decodes to CourseData.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/auth/run/machine/day/activity")
    fun getMotionCourse(
        @Field("userId") userId: String
    ): Observable<DataResponse<CourseData>>

    /**
     * startTime and endTime travel as query text, and the reply decodes into RecordsData, the same
     * type as addSkipUser.
     */
    @GET("/auth/run/machine/week/userInfo")
    @Headers("NeedToken: true")
    fun getSportsRecords(
        @Query("userId") userId: String,
        @Query("startTime") startTime: String,
        @Query("endTime") endTime: String
    ): Observable<DataResponse<RecordsData>>


    /**
     * rankType chooses the ranking and is sent as a query value.
     */
    @GET("/auth/run/machine/rank")
    @Headers("NeedToken: true")
    fun getMotionRankInfo(
        @Query("userId") userId: String,
        @Query("rankType") rankType: String
    ): Observable<DataResponse<SmartRunData>>


    /**
     * tabType is sent as a query value; the reply decodes to MotionData.
     */
    @GET("/auth/run/machine/rank/week")
    @Headers("NeedToken: true")
    fun getMotionData(
        @Query("userId") userId: String,
        @Query("tabType") tabType: String
    ): Observable<DataResponse<MotionData>>


    /**
     * Replies with the nested type MotionData.UserRunInfo, so changes to that nested class affect
     * this call too.
     */
    @Headers("NeedToken: true")
    @POST("/auth/run/machine/rank/weekData")
    fun getWeekData(@Query("userId") userId: String): Observable<DataResponse<MotionData.UserRunInfo>>


    /**
     * POST with userId in the URL and an empty body.
     */
    @Headers("NeedToken: true")
    @POST("/auth/run/similarCourseByUser")
    fun getSimilarCourseByUser(@Query("userId") userId: String): Observable<DataResponse<List<ExerciseTabContent>>>

    /**
     * Sends only userId and replies with the same Course list type as similarCourse.
     */
    @FormUrlEncoded
    @Headers("NeedToken: true")
    @POST("/search/guessSearch")
    fun guessSearch(
        @Field("userId") userId: String
    ): Observable<DataResponse<List<Course>>>
}
