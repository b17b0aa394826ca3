/*
 * Declares the Retrofit requests for the /coterie social feature: posts, topics, follows, likes,
 * comments and replies, reports, message counts and the older circle groups. Each request carries
 * the static NeedToken:true header and returns an RxJava Observable of DataResponse. Many
 * endpoints are declared twice, once with named @Field parameters and once taking an ArrayMap as
 * @FieldMap. Several of those pairs, such as homePagePost, favorList and fansList, decode the same
 * path into different model types, so a caller must pick the overload whose model matches the
 * screen it feeds. currentPage and pageSize are sent as strings, so callers format the numbers.
 */
package com.ixnoro.api.server

import android.util.ArrayMap
import com.ixnoro.api.DataResponse
import com.ixnoro.api.model.circle.Circle
import com.ixnoro.api.model.circle.CircleHead
import com.ixnoro.api.model.circle.CircleMember
import com.ixnoro.api.model.circle.CoterieUser
import com.ixnoro.api.model.circle.FavorUser
import com.ixnoro.api.model.circle.HomePageInfo
import com.ixnoro.api.model.circle.PostDetail
import com.ixnoro.api.model.circle.PostInfo
import com.ixnoro.api.model.circle.ReComment
import com.ixnoro.api.model.circle.RecommendMember
import com.ixnoro.api.model.circle.Talk
import com.ixnoro.api.model.circle.TalkDetail
import com.ixnoro.api.model.im.CircleComment
import com.ixnoro.api.model.im.CirclePraise
import com.ixnoro.api.model.my.MemberType
import com.ixnoro.entity.ArticleRow
import com.ixnoro.entity.CourseRow
import com.ixnoro.entity.InteractionMessage
import com.ixnoro.entity.MemberPost
import com.ixnoro.entity.MessageNum
import com.ixnoro.entity.UserCenterMoments
import com.ixnoro.entity.UserPic
import com.ixnoro.entity.UserPublishedArticle
import com.ixnoro.entity.UserPublishedCourse
import io.reactivex.Observable
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

interface ICircleApi {

    @FormUrlEncoded
    @POST("/coterie/addPost")
    @Headers("NeedToken:true")
    fun addPost(
        @FieldMap map: ArrayMap<String, String>
    ): Observable<DataResponse<String>>

    /**
     * Posts the topic id together with the user id as two form fields. The reply data is decoded
     * as Any, so the caller gets no typed model back, only the DataResponse wrapper around untyped
     * data.
     */
    @FormUrlEncoded
    @POST("/coterie/addTalk")
    @Headers("NeedToken:true")
    fun addTalk(
        @Field("talkId") talkId: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<Any>>

    //获取话题列表
    @FormUrlEncoded
    @POST("/coterie/selectTalkList")
    @Headers("NeedToken:true")
    fun selectTalkList(
        @Field("currentPage") currentPage: String,
        @Field("pageSize") pageSize: String
    ): Observable<DataResponse<List<Talk>>>

    //推荐话题列表
    @POST("/coterie/recommendTalkList")
    @Headers("NeedToken:true")
    fun recommendTalkList(): Observable<DataResponse<List<Talk>>>

    //搜索话题列表
    @FormUrlEncoded
    @POST("/coterie/selectTalkByName")
    @Headers("NeedToken:true")
    fun selectTalkByName(
        @Field("talkName") talkName: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<List<Talk>>>

    //创建话题
    @FormUrlEncoded
    @POST("/coterie/insertTalk")
    @Headers("NeedToken:true")
    fun insertTalk(
        @Field("talkName") talkName: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<Talk>>

    //话题详情
    @FormUrlEncoded
    @POST("/coterie/selectTalkDetail")
    @Headers("NeedToken:true")
    fun selectTalkDetail(
        @Field("talkId") talkId: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<TalkDetail>>

    //话题动态列表
    @FormUrlEncoded
    @POST("/coterie/selectPostByTalk")
    @Headers("NeedToken:true")
    fun selectPostByTalk(
        @Field("talkId") talkId: String,
        @Field("talkType") talkType: String,
        @Field("currentPage") currentPage: String,
        @Field("pageSize") pageSize: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<List<MemberPost>>>

    //首页最新
    @FormUrlEncoded
    @POST("/coterie/selectPost")
    @Headers("NeedToken:true")
    fun selectPost(
        @Field("currentPage") currentPage: String,
        @Field("pageSize") pageSize: String,
        @Field("focus") focus: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<List<MemberPost>>>

    //首页仅看图
    @FormUrlEncoded
    @POST("/coterie/selectPostOnlyPic")
    @Headers("NeedToken:true")
    fun selectPostOnlyPic(
        @Field("currentPage") currentPage: String,
        @Field("pageSize") pageSize: String,
        @Field("focus") focus: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<List<MemberPost>>>

    //加关注/取消关注
    @FormUrlEncoded
    @POST("/coterie/addFocus")
    @Headers("NeedToken:true")
    fun addFocus(
        @Field("operateType") operateType: String,
        @Field("focusUserId") focusUserId: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<Any>>

    //俱乐部首页
    @FormUrlEncoded
    @POST("/coterie/homePageInfo")
    @Headers("NeedToken:true")
    fun homePageInfo(
        @Field("targetUser") targetUser: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<HomePageInfo>>

    //俱乐部首页动态列表
    @FormUrlEncoded
    @POST("/coterie/homePagePost")
    @Headers("NeedToken:true")
    fun homePagePost(
        @Field("currentPage") currentPage: String,
        @Field("pageSize") pageSize: String,
        @Field("targetUser") targetUser: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<UserCenterMoments>>

    //查看用户课程类别
    @FormUrlEncoded
    @POST("/coterie/selectTrainById")
    @Headers("NeedToken:true")
    fun selectTrainById(
        @Field("currentPage") currentPage: String,
        @Field("pageSize") pageSize: String,
        @Field("targetUser") targetUser: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<List<CourseRow>>>

    //查看用户课程
    @FormUrlEncoded
    @POST("/coterie/selectCourseById")
    @Headers("NeedToken:true")
    fun selectCourseById(
        @Field("currentPage") currentPage: String,
        @Field("pageSize") pageSize: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<UserPublishedCourse>>

    //查看用户文章
    @FormUrlEncoded
    @POST("/coterie/selectMyArticleById")
    @Headers("NeedToken:true")
    fun selectMyArticleById(
        @Field("currentPage") pageNumber: String,
        @Field("pageSize") pageSize: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<UserPublishedArticle>>

    //查看用户相册
    @FormUrlEncoded
    @POST("/coterie/selectMyAlbum")
    @Headers("NeedToken:true")
    fun selectMyAlbum(
        @Field("userId") userId: String
    ): Observable<DataResponse<List<UserPic>>>

    //查看用户喜欢的
    @FormUrlEncoded
    @POST("/coterie/favorTalkList")
    @Headers("NeedToken:true")
    fun favorTalkList(
        @Field("currentPage") currentPage: String,
        @Field("pageSize") pageSize: String,
        @Field("targetUser") targetUser: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<List<Talk>>>

    //查看用户阅读
    @FormUrlEncoded
    @POST("/coterie/selectMyReadArticle")
    @Headers("NeedToken:true")
    fun selectMyReadArticle(
        @Field("currentPage") pageNumber: String,
        @Field("pageSize") pageSize: String,
        @Field("targetUser") userId: String,
        @Field("userId") currentUserId: String
    ): Observable<DataResponse<List<ArticleRow>>>

    // 俱乐部推荐
    @FormUrlEncoded
    @POST("/coterie/selectRecommend")
    @Headers("NeedToken:true")
    fun selectRecommend(
        @Field("userId") userId: String
    ): Observable<DataResponse<List<RecommendMember>>>

    //查看用户关注列表
    @FormUrlEncoded
    @POST("/coterie/favorList")
    @Headers("NeedToken:true")
    fun favorList(
        @Field("currentPage") currentPage: String,
        @Field("pageSize") pageSize: String,
        @Field("targetUser") targetUser: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<List<RecommendMember>>>

    //查看用户粉丝列表
    @FormUrlEncoded
    @POST("/coterie/fansList")
    @Headers("NeedToken:true")
    fun fansList(
        @Field("currentPage") currentPage: String,
        @Field("pageSize") pageSize: String,
        @Field("targetUser") targetUser: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<List<RecommendMember>>>

    //点赞
    @FormUrlEncoded
    @POST("/coterie/addLikeMessage")
    @Headers("NeedToken:true")
    fun addLikeMessage(
        @Field("msgId") msgId: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<Any>>

    //消息信息
    @FormUrlEncoded
    @POST("/coterie/selectMyMsgNews")
    @Headers("NeedToken:true")
    fun selectMyMsgNews(
        @Field("currentPage") currentPage: String,
        @Field("pageSize") pageSize: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<List<InteractionMessage>>>

    //获取消息评论
    @FormUrlEncoded
    @POST("/coterie/getDynamicMessageComments")
    @Headers("NeedToken:true")
    fun getCommentMessageList(
        @FieldMap map: ArrayMap<String, String>
    ): Observable<DataResponse<List<CircleComment>>>

    //获取消息点赞
    @FormUrlEncoded
    @POST("/coterie/getDynamicMessageFavors")
    @Headers("NeedToken:true")
    fun getPraiseMessageList(
        @FieldMap map: ArrayMap<String, String>
    ): Observable<DataResponse<List<CirclePraise>>>

    //评论
    @FormUrlEncoded
    @POST("/coterie/toCommentMessage")
    @Headers("NeedToken:true")
    fun toCommentMessage(
        @Field("content") content: String,
        @Field("msgId") msgId: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<String>>

    //评论的回复
    @FormUrlEncoded
    @POST("/coterie/toReComment")
    @Headers("NeedToken:true")
    fun toReComment(
        @Field("comment_id") comment_id: String?,
        @Field("content") content: String,
        @Field("msgId") msgId: String,
        @Field("reContent") reContent: String?,
        @Field("toUserId") toUserId: String?,
        @Field("userId") userId: String
    ): Observable<DataResponse<String>>

    //回复的回复
    @FormUrlEncoded
    @POST("/coterie/recommentList")
    @Headers("NeedToken:true")
    fun recommentList(
        @Field("comment_id") comment_id: String,
        @Field("currentPage") currentPage: String,
        @Field("pageSize") pageSize: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<List<ReComment>>>

    //举报
    @GET("/coterie/selectCoterieReport")
    @Headers("NeedToken:true")
    fun selectCoterieReport():
            Observable<DataResponse<List<MemberType>>>

    //举报提交
    @FormUrlEncoded
    @POST("/coterie/addCoterieReport")
    @Headers("NeedToken:true")
    fun addCoterieReport(
        @Field("commentId") commentId: String?,
        @Field("msgId") msgId: String?,
        @Field("reasonId") reasonId: String,
        @Field("reportDes") reportDes: String?,
        @Field("reportPic") reportPic: List<String>,
        @Field("userId") userId: String
    ): Observable<DataResponse<Any>>

    //阅读点赞
    @FormUrlEncoded
    @POST("/coterie/toFavorCoterieMessage")
    @Headers("NeedToken:true")
    fun toFavorCoterieMessage(
        @Field("msgId") msgId: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<Any>>

    //评论点赞
    @FormUrlEncoded
    @POST("/coterie/toFavorComment")
    @Headers("NeedToken:true")
    fun toFavorComment(
        @Field("comment_id") comment_id: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<Any>>

    //删除评论
    @FormUrlEncoded
    @POST("/coterie/deleteCommentById")
    @Headers("NeedToken:true")
    fun deleteComment(
        @Field("commentId") comment_id: String
    ): Observable<DataResponse<Any>>

    //转发
    @FormUrlEncoded
    @POST("/coterie/forwardMsg")
    @Headers("NeedToken:true")
    fun forwardMsg(
        @Field("forward") forward: String,
        @Field("msgId") msgId: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<String>>

    //删除发布的动态
    @FormUrlEncoded
    @POST("/coterie/deletePost")
    @Headers("NeedToken:true")
    fun deletePost(
        @Field("msgId") msgId: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<Any>>

    //更新动态的隐私状态
    @FormUrlEncoded
    @POST("/coterie/updatePostPrivate")
    @Headers("NeedToken:true")
    fun updatePostPrivate(
        @Field("msgId") msgId: String
    ): Observable<DataResponse<Any>>

    //更新动态的置顶状态
    @FormUrlEncoded
    @POST("/coterie/updatePostTop")
    @Headers("NeedToken:true")
    fun updatePostTop(
        @Field("msgId") msgId: String
    ): Observable<DataResponse<Any>>

    //清空未读评论
    @FormUrlEncoded
    @POST("/coterie/clickMsgComment")
    @Headers("NeedToken:true")
    fun clickMsgComment(
        @Field("id") id: String
    ): Observable<DataResponse<Any>>

    //清空未读点赞
    @FormUrlEncoded
    @POST("/coterie/clickMsgFavor")
    @Headers("NeedToken:true")
    fun clickMsgFavor(
        @Field("id") id: String
    ): Observable<DataResponse<Any>>

    //点赞的上一个消息详情
    @FormUrlEncoded
    @POST("/coterie/msgInfoPre")
    @Headers("NeedToken:true")
    fun msgInfoPre(
        @Field("msgId") msgId: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<PostInfo>>

    //动态消息详情
    @FormUrlEncoded
    @POST("/coterie/msgInfo")
    @Headers("NeedToken:true")
    fun msgInfo(
        @Field("currentPage") currentPage: String,
        @Field("pageSize") pageSize: String,
        @Field("msgId") msgId: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<List<PostDetail>>>

    //沟通记录
    @FormUrlEncoded
    @POST("/coterie/clickMessage")
    @Headers("NeedToken:true")
    fun clickMessage(
        @Field("msgId") msgId: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<Any>>

    //我的消息界面红点清空
    @FormUrlEncoded
    @POST("/coterie/clickExceptMsg")
    @Headers("NeedToken:true")
    fun clickExceptMsg(
        @Field("id") id: String,
        @Field("newType") newType: String
    ): Observable<DataResponse<Any>>


    //查看是否有新消息
    @FormUrlEncoded
    @POST("/coterie/selectNewsNum")
    @Headers("NeedToken:true")
    fun selectNewsNum(
        @Field("userId") userId: String
    ): Observable<DataResponse<MessageNum>>

    // ---- 旧版圈子（社团）----

    //加入/退出圈子
    @FormUrlEncoded
    @POST("/coterie/addCoterie")
    @Headers("NeedToken:true")
    fun addCoterie(
        @Field("coterieId") coterieId: String,
        @Field("isJoin") isJoin: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<Any?>>

    //圈子详情
    @FormUrlEncoded
    @POST("/coterie/coterieInfoPre")
    @Headers("NeedToken:true")
    fun coterieInfoPre(
        @Field("coterieId") coterieId: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<Circle?>>

    //圈子列表（isFocus 1：已加入的）
    @FormUrlEncoded
    @POST("/coterie/selectCoterieList")
    @Headers("NeedToken:true")
    fun selectCoterieList(
        @Field("currentPage") currentPage: String,
        @Field("isFocus") isFocus: String,
        @Field("pageSize") pageSize: String,
        @Field("userId") userId: String?
    ): Observable<DataResponse<List<Circle>>>

    //圈子列表（按条件）
    @FormUrlEncoded
    @POST("/coterie/selectCoterieList")
    @Headers("NeedToken:true")
    fun selectCoterieListByMap(
        @FieldMap map: ArrayMap<String, String>
    ): Observable<DataResponse<List<Circle>>>

    //圈子首页
    @FormUrlEncoded
    @POST("/coterie/coterieIndex")
    @Headers("NeedToken:true")
    fun coterieIndex(
        @Field("currentPage") currentPage: String,
        @Field("configName") configName: String,
        @Field("pageSize") pageSize: String
    ): Observable<DataResponse<CircleHead>>

    //圈子成员
    @FormUrlEncoded
    @POST("/coterie/coterieUserList")
    @Headers("NeedToken:true")
    fun coterieUserList(
        @FieldMap map: ArrayMap<String, String>
    ): Observable<DataResponse<CircleMember>>

    //圈子动态
    @FormUrlEncoded
    @POST("/coterie/selectPostByCoterie")
    @Headers("NeedToken:true")
    fun selectPostByCoterie(
        @FieldMap map: ArrayMap<String, String>
    ): Observable<DataResponse<List<com.ixnoro.api.model.circle.MemberPost>>>

    //点赞的人
    @FormUrlEncoded
    @POST("/coterie/getFavorUsers")
    @Headers("NeedToken:true")
    fun getFavorUsers(
        @Field("msgId") msgId: String,
        @Field("currentPage") currentPage: String,
        @Field("pageSize") pageSize: String
    ): Observable<DataResponse<FavorUser>>

    //删除帖子
    @FormUrlEncoded
    @POST("/coterie/deletePost")
    @Headers("NeedToken:true")
    fun toDeleteComment(
        @Field("msgId") msgId: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<Any>>

    //加入讨论组
    @FormUrlEncoded
    @POST("/coterie/addGroupMember")
    @Headers("NeedToken:true")
    fun addGroupMember(
        @Field("groupId") groupId: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<Any>>

    //话题列表（按条件）
    @FormUrlEncoded
    @POST("/coterie/selectTalkList")
    @Headers("NeedToken:true")
    fun selectTalkList(
        @FieldMap map: ArrayMap<String, String>
    ): Observable<DataResponse<List<Talk>>>

    //浏览话题
    @FormUrlEncoded
    @POST("/coterie/lookTalkByUser")
    @Headers("NeedToken:true")
    fun lookTalkByUser(
        @Field("talkId") talkId: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<Any>>

    // Forms of the older circle screens (module/circle): the request fields come in one map.
    //话题动态
    @FormUrlEncoded
    @POST("/coterie/selectPostByTalk")
    @Headers("NeedToken:true")
    fun selectPostByTalk(
        @FieldMap map: ArrayMap<String, String>
    ): Observable<DataResponse<List<com.ixnoro.api.model.circle.MemberPost>>>

    //圈子动态（首页最新/关注，旧圈子页面）
    @FormUrlEncoded
    @POST("/coterie/selectPost")
    @Headers("NeedToken:true")
    fun selectCirclePost(
        @Field("currentPage") currentPage: String,
        @Field("focus") focus: String,
        @Field("pageSize") pageSize: String,
        @Field("userId") userId: String
    ): Observable<DataResponse<List<com.ixnoro.api.model.circle.MemberPost>>>

    //个人主页动态
    @FormUrlEncoded
    @POST("/coterie/homePagePost")
    @Headers("NeedToken:true")
    fun homePagePost(
        @FieldMap map: ArrayMap<String, String>
    ): Observable<DataResponse<List<com.ixnoro.api.model.circle.MemberPost>>>

    //关注列表
    @FormUrlEncoded
    @POST("/coterie/favorList")
    @Headers("NeedToken:true")
    fun favorList(
        @FieldMap map: ArrayMap<String, String>
    ): Observable<DataResponse<List<CoterieUser>>>

    //粉丝列表
    @FormUrlEncoded
    @POST("/coterie/fansList")
    @Headers("NeedToken:true")
    fun fansList(
        @FieldMap map: ArrayMap<String, String>
    ): Observable<DataResponse<List<CoterieUser>>>

    //点赞的人
    @FormUrlEncoded
    @POST("/coterie/getFavorUsers")
    @Headers("NeedToken:true")
    fun getFavorUsers(
        @FieldMap map: ArrayMap<String, String>
    ): Observable<DataResponse<FavorUser>>

    //动态消息详情（评论列表）
    @FormUrlEncoded
    @POST("/coterie/msgInfo")
    @Headers("NeedToken:true")
    fun msgInfo(
        @FieldMap map: ArrayMap<String, String>
    ): Observable<DataResponse<List<PostDetail>>>

    //评论的回复列表
    @FormUrlEncoded
    @POST("/coterie/recommentList")
    @Headers("NeedToken:true")
    fun recommentList(
        @FieldMap map: ArrayMap<String, String>
    ): Observable<DataResponse<List<ReComment>>>
}
