/*
 * Connects the home screen view to several backend services and reports each result back to it.
 * Every request runs on the IO scheduler, delivers its result on the Android main thread, and is
 * bound to the view's lifecycle through mView.bindToLife(). Most list loaders hand the view an
 * empty list when the status fails or an error is raised, so the view can clear that section.
 * selectIndexInfo also keeps a per-card display count, stored through SPUtils under
 * "home_vip_card", and merges it at most once per presenter instance by way of isLoadHomeData.
 * Scan results are sent by status code to toasts or view callbacks, and a nested comparator orders
 * stores by distance.
 */
package com.ixnoro.presenter.impl.home

import android.util.ArrayMap

import com.google.gson.reflect.TypeToken
import com.ixnoro.api.NetCode
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.exception.ErrorHandle
import com.ixnoro.api.model.home.HomeVipCardModel
import com.ixnoro.api.model.home.Store
import com.ixnoro.api.server.ICircleApi
import com.ixnoro.api.server.ICommonApi
import com.ixnoro.api.server.ICourseApi
import com.ixnoro.api.server.IExerciseApi
import com.ixnoro.api.server.IPartnerApi
import com.ixnoro.api.server.IShopApi
import com.ixnoro.entity.HHCPartnerModel
import com.ixnoro.module.view.home.IHomeView
import com.ixnoro.presenter.home.IHomePresenter
import com.ixnoro.utils.DateHelper
import com.ixnoro.utils.GsonUtil
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.text.SimpleDateFormat
import java.util.Comparator
import java.util.Date
import java.util.Locale

class HomePresenter(private val mView: IHomeView) : IHomePresenter {
    /**
     * Set to true after the first merge of VIP card show counts, so later selectIndexInfo calls on
     * the same presenter do not increment the stored counts again; it stays false while the
     * returned card list is null or empty.
     */
    private var isLoadHomeData = false
    /**
     * Course service shared by getAreaIdByCity, selectIndexInfo and getScanData; the other methods
     * obtain their service interface on each call.
     */
    private val api: ICourseApi = RetrofitService.getAPIService(ICourseApi::class.java)

    override fun getData(isRefresh: Boolean, arrayMap: ArrayMap<String, String>?) {

    }

    override fun getMoreData(arrayMap: ArrayMap<String, String>?) {

    }

    /**
     * 获取当前城市的区域id
     * @param cityName 城市名称
     */
    override fun getAreaIdByCity(cityName: String) {
        // Failure outcomes share getAreaIdByCityFailure: a null response, a successful response
        // with null data, a server message or an error. Only a token failure goes to a different
        // callback.
        api.areaIdByCity(cityName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe(Consumer { response ->
                if (response == null) {
                    // A null response or null data is reported with an empty message.
                    mView.getAreaIdByCityFailure("")
                } else {
                    if (response.isSuccess) {
                        if (response.data == null) {
                            mView.getAreaIdByCityFailure("")
                        } else {
                            mView.getAreaIdByCitySuccess(response.data)
                        }
                    } else {
                        // A token failure is checked before the server message is used, so the
                        // view receives tokenFailure instead of a failure text.
                        if (response.isTokenFailure) {
                            mView.tokenFailure()
                        } else {
                            mView.getAreaIdByCityFailure(response.messages)
                        }
                    }
                }
            }, Consumer { throwable ->
                val e = ErrorHandle.throwableTransform2BaseError(throwable)
                // The throwable is first converted to the app's base error; a null message is
                // replaced by an empty string.
                mView.getAreaIdByCityFailure(e.message ?: "")
            })
    }

    override fun selectIndexInfo(configName: String, sLatitude: String, sLongitude: String, userId: String) {
        api.selectIndexInfo(configName, sLatitude, sLongitude, userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe(Consumer { response ->
                if (response.isSuccess) {
                    if (response.data == null) {
                        mView.selectIndexInfoFail("数据为空")
                    } else {
                        val data = response.data
                        val userCardList = data.userCardList
                        if (!userCardList.isNullOrEmpty()) {
                            for (model in data.userCardList) {
                                // Builds the card key by joining the shop name and the current
                                // user id, e.g. shop "A" and user "7" give "A7", so the same shop
                                // card gets a separate stored count for each user on the device.
                                model.cardId = model.shopName + SPUtils.getUserId()
                                //flag为1时计算剩余天数
                                if (model.flag == 1) {
                                    val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                                    // Today's date, formatted as yyyy-MM-dd, is passed together
                                    // with the card's endTime to DateHelper.daysBetween, and the
                                    // result is narrowed to Int.
                                    val toDay = format.format(Date())
                                    model.remainDays = DateHelper.daysBetween(model.endTime, toDay).toInt()
                                }
                            }
                            if (!isLoadHomeData) {
                                // Reads the stored card list back from JSON, with an empty default
                                // when nothing has been saved yet.
                                val cardHistoryList = GsonUtil.fromJson<List<HomeVipCardModel>>(
                                    SPUtils.get("home_vip_card", ""),
                                    object :
                                        TypeToken<List<HomeVipCardModel?>?>() {}.type
                                )
                                //SP中无记录时直接写入
                                if (cardHistoryList.isNullOrEmpty()) {
                                    // No stored history: each card with flag 0 has its
                                    // server-supplied empireShowNum raised by one, and then the
                                    // whole incoming list is saved.
                                    for (model in data.userCardList) {
                                        //flag为0时展示次数+1
                                        if (model.flag == 0) {
                                            model.empireShowNum = model.empireShowNum + 1
                                        }
                                    }
                                    SPUtils.put(
                                        "home_vip_card",
                                        GsonUtil.toJson(data.userCardList)
                                    )
                                } else {
                                    // For each incoming card with flag 0 whose cardId matches a
                                    // stored card, the count becomes the stored count plus one,
                                    // e.g. stored 2 gives 3. Unmatched cards keep the server
                                    // value, and the saved list is replaced by the incoming list,
                                    // so stored cards that are no longer returned are dropped.
                                    for (model in data.userCardList) {
                                        for (cardHistoryModel in cardHistoryList) {
                                            //SP中已有对应卡记录时在其展示次数上+1
                                            if (model.cardId == cardHistoryModel.cardId && model.flag == 0) {
                                                model.empireShowNum =
                                                    cardHistoryModel.empireShowNum + 1
                                            }
                                        }
                                    }
                                    SPUtils.put(
                                        "home_vip_card",
                                        GsonUtil.toJson(data.userCardList)
                                    )
                                }
                                isLoadHomeData = true
                            }
                        }
                        // The view receives the same data object that was changed above, so it
                        // sees the updated cardId, remainDays and empireShowNum values.
                        mView.selectIndexInfoSuccess(response.data)
                    }
                } else {
                    mView.selectIndexInfoFail(response.messages)
                }
            }, Consumer { throwable ->
                mView.selectIndexInfoFail(throwable.message ?: "")
            })
    }

    override fun getShopGoodsListData(currentPage: Int) {
        // Requests goods for the current user and page, with the page number sent as a string plus
        // the fixed argument "12"; a failed status and an error both produce an empty list.
        RetrofitService.getAPIService(IShopApi::class.java)
            .getSelectGoodslistUrl(
                SPUtils.getUserId(),
                currentPage.toString(),
                "12"
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe(
                Consumer { entityDataResponse ->
                    if (entityDataResponse.isSuccess) {
                        // toMutableList gives the view a new mutable list built from the response
                        // data.
                        mView.getHomeShopGoodsResult(entityDataResponse.data.toMutableList())
                    } else {
                        mView.getHomeShopGoodsResult(arrayListOf())
                    }
                },
                Consumer {
                    mView.getHomeShopGoodsResult(arrayListOf())
                })
    }

    override fun getHomeCircleListData(currentPage: Int) {
        // Follows the same pattern as getShopGoodsListData, with the fixed arguments "12" and "0"
        // in addition to the page number and the user id.
        RetrofitService.getAPIService(ICircleApi::class.java).selectPostOnlyPic(
            currentPage.toString(), "12", "0", SPUtils.getUserId()
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe(
                Consumer { entityDataResponse ->
                    if (entityDataResponse.isSuccess) {
                        mView.getHomeCircleResult(entityDataResponse.data.toMutableList())
                    } else {
                        mView.getHomeCircleResult(arrayListOf())
                    }
                },
                Consumer { mView.getHomeCircleResult(arrayListOf()) })
    }

    override fun getHomeTopNewUserBannerData() {
        // Uses the same banner endpoint as getHomeBannerData but with the key "HOME_ACT_BANNER",
        // and reports to a separate view callback.
        RetrofitService.getAPIService(ICommonApi::class.java).getHomeBannerUrl(
            "HOME_ACT_BANNER", SPUtils.getUserId()
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe(
                Consumer { entityDataResponse ->
                    if (entityDataResponse.isSuccess) {
                        mView.getHomeTopNewUserBannerResult(entityDataResponse.data.toMutableList())
                    } else {
                        mView.getHomeTopNewUserBannerResult(arrayListOf())
                    }
                },
                Consumer { mView.getHomeTopNewUserBannerResult(arrayListOf()) })
    }

    override fun getHomeBannerData() {
        // The key "HOME_BANNER" selects the main banner set; failures clear the banner through an
        // empty list.
        RetrofitService.getAPIService(ICommonApi::class.java).getHomeBannerUrl(
            "HOME_BANNER", SPUtils.getUserId()
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe(
                Consumer { entityDataResponse ->
                    if (entityDataResponse.isSuccess) {
                        mView.getHomeBannerResult(entityDataResponse.data.toMutableList())
                    } else {
                        mView.getHomeBannerResult(arrayListOf())
                    }
                },
                Consumer { mView.getHomeBannerResult(arrayListOf()) })
    }

    override fun getHomeExerciseData() {
        // Unlike the list loaders, a failed status or an error calls nothing on the view, so any
        // previously shown exercise data stays in place.
        RetrofitService.getAPIService(IExerciseApi::class.java).getMotionData(
            SPUtils.getUserId(), "2"
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe(
                Consumer { entityDataResponse ->
                    if (entityDataResponse.isSuccess) {
                        mView.getHomeExerciseDataResult(entityDataResponse.data)
                    }
                },
                Consumer { })
    }

    override fun getSelectProgressSportPlanData() {
        // Reports only on success; failures and errors leave the view unchanged.
        RetrofitService.getAPIService(IExerciseApi::class.java).selectProgressSportPlan(
            SPUtils.getUserId()
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe(
                Consumer { entityDataResponse ->
                    if (entityDataResponse.isSuccess) {
                        mView.getHomeSelectProgressSportPlanResult(entityDataResponse.data)
                    }
                },
                Consumer { })
    }

    override fun getSelectDisableAiByUserData() {
        RetrofitService.getAPIService(ICommonApi::class.java).selectDisableAiByUser(SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe(Consumer { response ->
                if (response.isSuccess) {
                    // A server flag of 1 becomes true and any other value becomes false.
                    mView.getSelectDisableAiByUserResult(response.data.flag == 1)
                }
            }, Consumer { })
    }

    // 扫码触发接口
    override fun getScanData(qrCode: String, userId: String) {
        // Sends the scanned code together with the user id read from SPUtils, then dispatches on
        // the response status.
        api.scanCode(qrCode, SPUtils.getUserId())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe(Consumer { response ->
                when (response.status) {
                    // These four status codes show only the same success toast and call nothing on
                    // the view.
                    NetCode.SCAN_DOOR, NetCode.SCAN_RUNNING_MACHINE, NetCode.SCAN_VIP_SELF_INFO, NetCode.SCAN_TEAM_PRIVATE_COURSE -> ToastUtils.showToast(
                        "扫码成功"
                    )
                    // When data is null or empty, the server message text is passed to
                    // onPowerFulScanner in its place.
                    NetCode.SCAN_POWERRFUL ->
                        if (response.data.isNullOrEmpty()) {
                            mView.onPowerFulScanner(response.messages)
                        } else {
                            mView.onPowerFulScanner(response.data)
                        }
                    NetCode.SCAN_TI_ZHI_HEAVY -> mView.onTiZhiScanner()
                    // The remaining known codes show fixed toasts; any other status shows the
                    // server message, and a request error shows the throwable's message.
                    NetCode.SCAN_ACCOUNT_NO_VIP -> ToastUtils.showToast("账号处于停卡状态，不能享受相应服务")
                    NetCode.SCAN_MACHINE_BE_APPOINTMENT -> ToastUtils.showToast(
                        "该跑步机已经被预约，10分钟内不能被使用"
                    )
                    else -> ToastUtils.showToast(response.messages)
                }

            }, Consumer { throwable -> ToastUtils.showToast(throwable.message) })
    }

    override fun getPartnerListData(shopId: String) {
        // Requests the partners of the given shop, with the fixed arguments "1" and "4".
        RetrofitService.getAPIService(IPartnerApi::class.java)
            .selectPartnerListByShop(shopId, "1", "4")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe(Consumer { response ->
                if (response.isSuccess) {
                    // The response data is cast to a MutableList and each partner is marked isNear
                    // before the same list is passed to the view; a failed status or an error
                    // reports nothing.
                    val list = response.data as MutableList<HHCPartnerModel>
                    for (model in list) {
                        model.isNear = true
                    }
                    mView.getHomePartnerResult(list)
                }
            }, Consumer { })
    }

    override fun getSimilarCourseByUserData(userId: String) {
        RetrofitService.getAPIService(IExerciseApi::class.java).getSimilarCourseByUser(userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(mView.bindToLife())
            .subscribe(Consumer { response ->
                if (response.isSuccess) {
                    // Only a successful response reaches the view, as a mutable copy of the data.
                    mView.getsimilarCourseResult(response.data.toMutableList());
                }
            }, Consumer { })

    }

    // 店铺按距离排序
    class AccComparatorDDDown : Comparator<Store> {
        /**
         * Orders stores by ascending distance, with each distance converted to a Double. It
         * returns 1 when the first store is farther, 0 when both distances are equal and -1
         * otherwise; e.g. 2.5 against 1.0 gives 1, so a sort places the 1.0 store first.
         */
        override fun compare(o1: Store, o2: Store): Int {
            val distance1 = o1.distance?.toDouble()
            val distance2 = o2.distance?.toDouble()
            return if (distance1!! > distance2!!) 1 else (if (o1.distance?.toDouble()?.equals(o2.distance?.toDouble()) == true) 0 else -1)
        }
    }
}
