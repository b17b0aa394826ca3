/*
 * Shows the current user's latest body-composition result as two expandable lists: one for weight,
 * bone mass, water, skeletal muscle and protein, and one for BMI and the fat measures. initViews
 * starts the request and then builds both lists from fixed initial rows. The response is delivered
 * on the main thread only after initViews returns, so the rows exist when setBodyPartData runs.
 * setBodyPartData fills the header and rates weight, BMI and visceral fat itself, then hands the
 * remaining rows to setManData or setWomanData, which use different reference ranges chosen by the
 * stored sex. Every rating writes a title, a high/low/standard label and one child node into the
 * shared list and listFat rows, addressed by fixed index, after which both adapters receive the
 * lists again.
 */
package com.ixnoro.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.entity.node.BaseNode
import com.ixnoro.R
import com.ixnoro.adapter.motion.BodyPartAdapter
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.model.motion.health.HealthCheckDataFirst
import com.ixnoro.api.model.motion.health.HealthCheckDataSecond
import com.ixnoro.api.server.IHealthApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.BodyInfo
import com.ixnoro.module.CheckFlowActivity
import com.ixnoro.module.HealthCheckListActivity
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.utils.ImageLoader
import com.ixnoro.utils.SPUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_body_part.*
import java.math.RoundingMode
import java.text.DecimalFormat
import kotlin.math.pow

/**
 * Hosts two lists driven by BodyPartAdapter and acts as the click listener for the two views wired
 * in initListen.
 */
class BodyPartFragment : BaseFragment<IBasePresenter>(), View.OnClickListener {

    /**
     * Adapter for the five-row list in rv_list, created on first use in initData.
     */
    private val mAdapter: BodyPartAdapter by lazy { BodyPartAdapter() }
    private val mFatAdapter: BodyPartAdapter by lazy { BodyPartAdapter() }
    /**
     * Rows shown by mAdapter, always addressed by position: 0 weight, 1 bone mass, 2 body water, 3
     * skeletal muscle rate, 4 protein rate, in the order getEntity appends them.
     */
    private val list: MutableList<HealthCheckDataFirst> = mutableListOf()
    /**
     * Rows shown by mFatAdapter, addressed by position: 0 BMI, 1 subcutaneous fat rate, 2 body fat
     * percentage, 3 visceral fat level, in the order getEntityFat appends them.
     */
    private val listFat: MutableList<HealthCheckDataFirst> = mutableListOf()
    /**
     * Left empty: the only request for data in this class is made from initViews.
     */
    override fun updateViews(isRefresh: Boolean) {

    }

    override fun initInjector() {
    }

    companion object {
        /**
         * Stores the given id under the key "id", which initViews reads back to choose the record
         * to request; a null id stays null here and is sent as an empty string by
         * loadBodyInfoData.
         */
        fun newInstance(id: String?): BodyPartFragment {
            val homeRecommendContentFragment = BodyPartFragment()
            val args = Bundle()
            args.putString("id", id)
            homeRecommendContentFragment.arguments = args
            return homeRecommendContentFragment
        }
    }

    /**
     * Layout whose views are reached through the kotlinx synthetic properties imported above, such
     * as seekbar, rv_list and mFatRecycleView.
     */
    override fun attachLayoutRes(): Int = R.layout.fragment_body_part


    override fun initViews(savedInstanceState: Bundle?) {
        // The seek bar only displays the score, so touch input is switched off.
        seekbar.isEnabled = false
        val userId = SPUtils.getUserId()
        // The request starts before the lists exist, but its result is observed on the main thread
        // and so runs only after this method returns, by which time initData has filled list and
        // listFat for setBodyPartData to index.
        loadBodyInfoData(userId.toString(), "0", arguments?.getString("id"))
        initData()
        initListen()
    }

    /**
     * Fetches the body record on an IO thread and handles the result on the main thread, passing
     * the stream through bindToLife() from the base class; the returned Disposable is not kept,
     * hence the CheckResult suppression.
     */
    @SuppressLint("CheckResult")
    private fun loadBodyInfoData(userId: String, flag: String, id: String?) {
        // A missing id is sent as an empty string; the flag value is passed through unchanged.
        RetrofitService.getAPIService(IHealthApi::class.java).getBodyInfo(userId, flag, id ?: "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose<DataResponse<BodyInfo>>(bindToLife())
            .subscribe({ t: DataResponse<BodyInfo> ->
                if (t.isSuccess) {
                    val bodyInfo = t.data
                    // Only a successful response with a non-null body updates the views; an
                    // unsuccessful response, or any error (which the empty handler swallows),
                    // leaves the initial rows from initData on screen.
                    if (null != bodyInfo) {
                        // If setBodyPartData throws, for example because a numeric field does not
                        // parse, RxJava routes the exception to the empty error handler, so the
                        // final setList calls are skipped.
                        setBodyPartData(bodyInfo)
                    }
                }

            }, {})
    }

    private fun initListen() {
        // Both views route to onClick, which tells them apart by id.
        mBtnStartTest.setOnClickListener(this)
        mTvHistory.setOnClickListener(this)
    }

    private fun initData() {
        // The header avatar comes from the locally stored value, not from the response.
        ImageLoader.load(course_header_civ, SPUtils.getAvatar())

        // The lists sit inside a scrolling page, so they do not scroll on their own
        val mLayoutManager = object : LinearLayoutManager(activity) {
            override fun canScrollVertically(): Boolean = false
        }
        // Each RecyclerView needs its own layout manager instance, because one LayoutManager
        // cannot be attached to two RecyclerViews at once.
        val mLayoutManager1 = object : LinearLayoutManager(activity) {
            override fun canScrollVertically(): Boolean = false
        }
        rv_list.layoutManager = mLayoutManager
        rv_list.adapter = mAdapter
        mFatRecycleView.run {
            layoutManager = mLayoutManager1
            adapter = mFatAdapter
            isFocusable = false
        }
        rv_list.isFocusable = false
        // Shows the initial rows right away; getEntity and getEntityFat return the fields
        // themselves, so the row objects shown here are the same ones setBodyPartData later edits.
        mAdapter.setList(getEntity())
        mFatAdapter.setList(getEntityFat())
        // The footer is inflated without a parent and attached below the fat rows only.
        val footerView = layoutInflater.inflate(R.layout.body_footerview, null)
        mFatAdapter.addFooterView(footerView)
    }

    /**
     * Creates the five initial rows, each with a label and a drawable only, and appends them to
     * list in the order the rating code indexes: 0 weight through 4 protein. Each call appends
     * five more rows, and nothing here clears the field. The cast is unchecked because generic
     * types are erased at run time, and it returns the same list object, not a copy.
     */
    @Suppress("UNCHECKED_CAST")
    private fun getEntity(): MutableList<BaseNode> {
        val healthCheckDataFirst1 = HealthCheckDataFirst("体重", R.drawable.tv_tz, null, null)
        val healthCheckDataFirst2 = HealthCheckDataFirst("骨量", R.drawable.tv_gt, null, null)
        val healthCheckDataFirst3 = HealthCheckDataFirst("身体水分含量", R.drawable.t_sfhl, null, null)
        val healthCheckDataFirst4 = HealthCheckDataFirst("骨骼肌率", R.drawable.tv_jr, null, null)
        val healthCheckDataFirst5 = HealthCheckDataFirst("蛋白质率", R.drawable.tv_dbz, null, null)
        list.add(healthCheckDataFirst1)
        list.add(healthCheckDataFirst2)
        list.add(healthCheckDataFirst3)
        list.add(healthCheckDataFirst4)
        list.add(healthCheckDataFirst5)
        return list as MutableList<BaseNode>
    }

    /**
     * Creates the four fat rows in the order indexed later: 0 BMI, 1 subcutaneous fat, 2 body fat
     * percentage, 3 visceral fat level. Like getEntity, it appends to the field and returns that
     * same object through an unchecked cast.
     */
    @Suppress("UNCHECKED_CAST")
    private fun getEntityFat(): MutableList<BaseNode> {
        val healthCheckDataFirst1 = HealthCheckDataFirst("BMI", R.drawable.tv_bmi, null, null)
        val healthCheckDataFirst2 = HealthCheckDataFirst("皮下脂肪率", R.drawable.tv_zf, null, null)
        val healthCheckDataFirst3 = HealthCheckDataFirst("体脂百分比", R.drawable.tv_tzl, null, null)
        val healthCheckDataFirst4 = HealthCheckDataFirst("内脏脂肪等级", R.drawable.tv_nzzf, null, null)
        listFat.add(healthCheckDataFirst1)
        listFat.add(healthCheckDataFirst2)
        listFat.add(healthCheckDataFirst3)
        listFat.add(healthCheckDataFirst4)
        return listFat as MutableList<BaseNode>
    }

    @SuppressLint("SetTextI18n", "CheckResult")
    private fun setBodyPartData(bodyData: BodyInfo?) {
        if (bodyData == null)
            return
        // An empty score leaves the seek bar where it was; otherwise the value is truncated toward
        // zero, so "85.6" gives progress 85.
        if (bodyData.score.isNotEmpty()) {
            seekbar.progress = bodyData.score.toFloat().toInt()
        }

        mTvTime.text = bodyData.create_date ?: "--"
        // The score text is shown as received, while the seek bar uses its truncated integer.
        mTvFitNess.text = bodyData.score ?: "--"
        mTvBodyAge.text = bodyData.bodyage ?: "--"
        // The name comes from local storage, not from the response.
        mTvName.text = SPUtils.getNickName()

        // At most two decimal places, always rounded down: 56.649 prints as "56.64", and 56.0
        // prints as "56".
        val decimalFormat = DecimalFormat("0.##")
        decimalFormat.roundingMode = RoundingMode.FLOOR
        // Weight divided by BMI gives height squared in square metres, and value is its square
        // root, the height. For 70 kg at BMI 22.86 the ratio is about 3.062 and value about 1.75
        // m. A BMI of 0 makes the float ratio infinite rather than throwing, so both limits become
        // infinite and the weight is rated low.
        val value =
            Math.sqrt((bodyData.weight.toFloat() / bodyData.bmi.toFloat()).toDouble())
        // Squaring value recovers the ratio, so the limits are BMI 18.5 and 25 at this height:
        // 18.5 × 3.0621 ≈ 56.649 kg, shown as "56.64", and 25 × 3.0621 ≈ 76.553 kg, shown as
        // "76.55".
        val minWeight = 18.5 * value.pow(2.0) // 最低体重
        val maxWeight: Double = 25 * value.pow(2.0)//最大体重
        // The weight is shown as a Double, so "70" reads "70.0kg"; the same string is parsed again
        // in each comparison.
        list[0].title = "体重" + " " + bodyData.weight.toDouble() + "kg"
        // A weight equal to either limit is neither below the minimum nor above the maximum, so it
        // lands in the else branch as standard.
        when {
            bodyData.weight.toDouble() < minWeight -> {
                list[0].checkResult = "偏低"
                val childList = mutableListOf<BaseNode>()
                val minValue = decimalFormat.format(minWeight)
                val maxValue = decimalFormat.format(maxWeight)
                val weight = bodyData.weight
                // The child carries the floored lower and upper limits, a note matching the rating
                // and the raw weight string as received.
                val healthCheckDataSecond = HealthCheckDataSecond(
                    minValue, maxValue,
                    "体重有点低哦，建议考虑增肌，多运动~保持理想体重有助于身体各项机能的持续健康运转，维持最佳状态!", weight
                )
                childList.add(healthCheckDataSecond)
                list[0].setChildNode(childList)

            }
            // Above 25 × height² the weight is rated high.
            bodyData.weight.toDouble() > maxWeight -> {
                list[0].checkResult = "偏高"
                val childList = mutableListOf<BaseNode>()
                val minValue = decimalFormat.format(minWeight)
                val maxValue = decimalFormat.format(maxWeight)
                val weight = bodyData.weight
                val healthCheckDataSecond = HealthCheckDataSecond(
                    minValue, maxValue,
                    "体重有点小超哦，建议多运动~保持理想体重有助于身体各项机能的持续健康运转，维持最佳状态!", weight
                )
                childList.add(healthCheckDataSecond)
                list[0].setChildNode(childList)

            }
            else -> {
                list[0].checkResult = "标准"
                val childList = mutableListOf<BaseNode>()
                val minValue = decimalFormat.format(minWeight)
                val maxValue = decimalFormat.format(maxWeight)
                val weight = bodyData.weight
                val healthCheckDataSecond = HealthCheckDataSecond(
                    minValue, maxValue,
                    "体重很标准哦，请继续保持~保持理想体重有助于身体各项机能的持续健康运转，维持最佳状态!", weight
                )
                childList.add(healthCheckDataSecond)
                list[0].setChildNode(childList)

            }
        }
        // BMI is compared with the fixed limits 18.5 and 25, which are also written as the range
        // text of its child; change both together.
        val bmi = bodyData.bmi.toFloat()

        // Shown with its Float value, so "22.86" reads "BMI 22.86kg/m²".
        listFat[0].title = "BMI" + " " + bmi + "kg/m²"
        when {
            // Above 25 is high and below 18.5 is low; exactly 25 or exactly 18.5 falls to the else
            // branch as standard.
            bmi > 25 -> {
                listFat[0].checkResult = "偏高"
                val childList = mutableListOf<BaseNode>()
                // The child shows the raw BMI text from the response, not the parsed Float.
                val score = bodyData.bmi ?: "--"
                val healthCheckDataSecond = HealthCheckDataSecond(
                    "18.5",
                    "25",
                    "身体质量指数计算方式：BMI=体重(KG)/身高(M)的平方的比值来确定肥胖程度的指标。由于指标只采用了体重和身高，所以只能判断外在肥胖度。",
                    score
                )
                childList.add(healthCheckDataSecond)
                listFat[0].setChildNode(childList)
            }
            bmi < 18.5 -> {
                listFat[0].checkResult = "偏低"
                val childList = mutableListOf<BaseNode>()
                val score = bodyData.bmi ?: "--"
                val healthCheckDataSecond = HealthCheckDataSecond(
                    "18.5",
                    "25",
                    "身体质量指数计算方式：BMI=体重(KG)/身高(M)的平方的比值来确定肥胖程度的指标。由于指标只采用了体重和身高，所以只能判断外在肥胖度。",
                    score
                )

                childList.add(healthCheckDataSecond)
                listFat[0].setChildNode(childList)
            }
            else -> {
                listFat[0].checkResult = "标准"
                val childList = mutableListOf<BaseNode>()
                val score = bodyData.bmi ?: "--"
                val healthCheckDataSecond = HealthCheckDataSecond(
                    "18.5",
                    "25",
                    "身体质量指数计算方式：BMI=体重(KG)/身高(M)的平方的比值来确定肥胖程度的指标。由于指标只采用了体重和身高，所以只能判断外在肥胖度。",
                    score
                )
                childList.add(healthCheckDataSecond)
                listFat[0].setChildNode(childList)

            }
        }

        // Visceral fat level uses the range 0 to 9, written both in the comparisons and as the
        // child's range text.
        val visfat = bodyData.visfat.toFloat()
        listFat[3].title = "内脏脂肪等级" + " " + visfat
        when {
            // Above 9 is high; a level from 0 through 9 inclusive is standard.
            visfat > 9 -> {
                listFat[3].checkResult = "偏高"
                val childList = mutableListOf<BaseNode>()
                val score = bodyData.visfat ?: "--"
                val healthCheckDataSecond = HealthCheckDataSecond(
                    "0",
                    "9",
                    "内脏脂肪面积或内脏脂肪指数是身体成分分析仪的测试指标之一，是评价是否属于隐性肥胖的重要指标，一般不高于5都是正常标准，高过就有可能出现高血压、高血脂等问题。",
                    score
                )
                childList.add(healthCheckDataSecond)
                listFat[3].setChildNode(childList)
            }
            // Only a negative level reaches this branch.
            visfat < 0 -> {
                listFat[3].checkResult = "偏低"
                val childList = mutableListOf<BaseNode>()
                val score = bodyData.visfat ?: "--"
                val healthCheckDataSecond = HealthCheckDataSecond(
                    "0",
                    "9",
                    "内脏脂肪面积或内脏脂肪指数是身体成分分析仪的测试指标之一，是评价是否属于隐性肥胖的重要指标，一般不高于5都是正常标准，高过就有可能出现高血压、高血脂等问题。",
                    score
                )
                childList.add(healthCheckDataSecond)
                listFat[3].setChildNode(childList)
            }
            else -> {
                listFat[3].checkResult = "标准"
                val childList = mutableListOf<BaseNode>()
                val score = bodyData.visfat ?: "--"
                val healthCheckDataSecond = HealthCheckDataSecond(
                    "0",
                    "9",
                    "内脏脂肪面积或内脏脂肪指数是身体成分分析仪的测试指标之一，是评价是否属于隐性肥胖的重要指标，一般不高于5都是正常标准，高过就有可能出现高血压、高血脂等问题。",
                    score
                )
                childList.add(healthCheckDataSecond)
                listFat[3].setChildNode(childList)

            }
        }

        // The stored sex decides which reference ranges apply to the remaining rows; "1", which is
        // also the default passed to SPUtils.get, selects setManData, and any other value selects
        // setWomanData. The result is cast to String, which throws ClassCastException if a value
        // of another type is stored under that key.
        if(SPUtils.get("sex","1") as String == "1"){
                setManData(bodyData)
        }else{
                setWomanData(bodyData)
        }
        // Both lists are handed back only after every row has been rated, so the new titles,
        // ratings and children appear together.
        mAdapter.setList(list)
        mFatAdapter.setList(listFat)
    }

    /**
     * Rates the rows whose ranges depend on sex, using the ranges for the "1" case: bone 2.5–3.2
     * kg, water 55–65 %, skeletal muscle 49–59 %, protein 16–19 %, subcutaneous fat 8.6–20.7 %,
     * body fat 6–21 %. Each limit appears twice, in the comparison and in the child's range text.
     * The body_shape codes "0" to "9" pick a label; "6" and "7" share one, and any other code
     * shows standard. The method only edits row objects, and setBodyPartData calls setList
     * afterwards.
     */
    private fun setManData(bodyData: BodyInfo) {
        //体型
        when (bodyData.body_shape) {
            "0" -> mTvBodyShape.text = "无数据"
            "1" -> mTvBodyShape.text = "有点胖"
            "2" -> mTvBodyShape.text = "运动少"
            "3" -> mTvBodyShape.text = "偏瘦"
            "4" -> mTvBodyShape.text = "标准"
            "5" -> mTvBodyShape.text = "有型"
            "6" -> mTvBodyShape.text = "肥胖"
            "7" -> mTvBodyShape.text = "肥胖"
            "8" -> mTvBodyShape.text = "肌肉"
            "9" -> mTvBodyShape.text = "钢铁"
            else -> mTvBodyShape.text = "标准"
        }

        // Bone mass is shown as a Double, so "2.8" reads "2.8kg"; the string is parsed again in
        // each comparison.
        list[1].title = "骨量" + " " + bodyData.bone.toDouble() + "kg"

        when {
            // Example: 3.3 is above 3.2 and rated high, 2.4 is low, and 2.5 or 3.2 is standard.
            bodyData.bone.toDouble() > 3.2 -> {
                list[1].checkResult = "偏高"
                val childList = mutableListOf<BaseNode>()
                val bone = bodyData.bone ?: "--"
                val healthCheckDataSecond = HealthCheckDataSecond(
                    "2.5",
                    "3.2",
                    "骨量是指是单位体积内，骨组织[骨矿物质(钙、磷等)和骨基质(骨胶原、蛋白质、无机盐等等)]含量。骨量是用来代表骨骼的健康情况。注意不要造成钙沉积即可，可以减少一些钙的补充、正常饮食、适当增加运动",
                    bone
                )
                childList.add(healthCheckDataSecond)
                list[1].setChildNode(childList)
            }
            bodyData.bone.toDouble() < 2.5 -> {
                list[1].checkResult = "偏低"
                val childList = mutableListOf<BaseNode>()
                val bone = bodyData.bone ?: "--"
                val healthCheckDataSecond = HealthCheckDataSecond(
                    "2.5",
                    "3.2",
                    "标准：骨量是指是单位体积内，骨组织[骨矿物质(钙、磷等)和骨基质(骨胶原、蛋白质、无机盐等等)]含量。骨量是用来代表骨骼的健康情况。偏低的话，建议补钙，胶原蛋白。",
                    bone
                )
                childList.add(healthCheckDataSecond)
                list[1].setChildNode(childList)
            }
            else -> {
                list[1].checkResult = "标准"
                val childList = mutableListOf<BaseNode>()
                val bone = bodyData.bone ?: "--"
                val healthCheckDataSecond = HealthCheckDataSecond(
                    "2.5",
                    "3.2",
                    "骨量是指是单位体积内，骨组织[骨矿物质(钙、磷等)和骨基质(骨胶原、蛋白质、无机盐等等)]含量。骨量是用来代表骨骼的健康情况。很不错，请继续保持。",
                    bone
                )
                childList.add(healthCheckDataSecond)
                list[1].setChildNode(childList)
            }
        }
        // Water is parsed once as a Float; 60.5 lies within 55 to 65 and is rated standard.
        val water = bodyData.water.toFloat()
        list[2].title = "身体水分含量" + " " + water + "%"
        when {
            water > 65 -> {
                list[2].checkResult = "偏高"
                val childList = mutableListOf<BaseNode>()
                val waterData = bodyData.water ?: "--"
                val healthCheckDataSecond = HealthCheckDataSecond(
                    "55",
                    "65",
                    "人体水分一般包含在血液、淋巴液、细胞外液等。身体内充足的水分能够帮助你更好消化食物和吸收养分、保持身体健康、促进代谢。一般不纳入体测目标，作为依据。",
                    waterData
                )
                childList.add(healthCheckDataSecond)
                list[2].setChildNode(childList)
            }
            water < 55 -> {
                list[2].checkResult = "偏低"
                val childList = mutableListOf<BaseNode>()
                val waterData = bodyData.water ?: "--"
                val healthCheckDataSecond = HealthCheckDataSecond(
                    "55",
                    "65",
                    "人体水分一般包含在血液、淋巴液、细胞外液等。身体内充足的水分能够帮助你更好消化食物和吸收养分、保持身体健康、促进代谢。一般不纳入体测目标，作为依据。",
                    waterData
                )
                childList.add(healthCheckDataSecond)
                list[2].setChildNode(childList)
            }
            else -> {
                list[2].checkResult = "标准"
                val childList = mutableListOf<BaseNode>()
                val waterData = bodyData.water ?: "--"
                val healthCheckDataSecond = HealthCheckDataSecond(
                    "55",
                    "65",
                    "人体水分一般包含在血液、淋巴液、细胞外液等。身体内充足的水分能够帮助你更好消化食物和吸收养分、保持身体健康、促进代谢。一般不纳入体测目标，作为依据。",
                    waterData
                )
                childList.add(healthCheckDataSecond)
                list[2].setChildNode(childList)
            }
        }
        // Skeletal muscle rate: above 59 is high, below 49 is low, and 49 through 59 is standard.
        val muscleRate = bodyData.muscle.toFloat()
        list[3].title = "骨骼肌率" + " " + muscleRate + "%"
        when {
            muscleRate > 59 -> {
                list[3].checkResult = "偏高"
                val childList = mutableListOf<BaseNode>()
                val darate = bodyData.muscle ?: "--"
                val healthCheckDataSecond = HealthCheckDataSecond(
                    "49",
                    "59",
                    "肌肉是能量消耗的主力军，增加肌肉能够让你更快更多的消耗，骨骼肌是由数以千计，具有收缩能力的肌细胞(由于其形状呈幼长的纤维状，所以亦称为肌纤维)所组成，并且由结缔组织所覆盖和结合在一起。任何的体育活动，都是骨骼肌收缩的成果。",
                    darate
                )
                childList.add(healthCheckDataSecond)
                list[3].setChildNode(childList)
            }
            muscleRate < 49 -> {
                list[3].checkResult = "偏低"
                val childList = mutableListOf<BaseNode>()
                val darate = bodyData.muscle ?: "--"
                val healthCheckDataSecond = HealthCheckDataSecond(
                    "49",
                    "59",
                    "肌肉是能量消耗的主力军，增加肌肉能够让你更快更多的消耗，骨骼肌是由数以千计，具有收缩能力的肌细胞(由于其形状呈幼长的纤维状，所以亦称为肌纤维)所组成，并且由结缔组织所覆盖和结合在一起。任何的体育活动，都是骨骼肌收缩的成果。",
                    darate
                )
                childList.add(healthCheckDataSecond)
                list[3].setChildNode(childList)
            }
            else -> {
                list[3].checkResult = "标准"
                val childList = mutableListOf<BaseNode>()
                val darate = bodyData.muscle ?: "--"
                val healthCheckDataSecond = HealthCheckDataSecond(
                    "49",
                    "59",
                    "肌肉是能量消耗的主力军，增加肌肉能够让你更快更多的消耗，骨骼肌是由数以千计，具有收缩能力的肌细胞(由于其形状呈幼长的纤维状，所以亦称为肌纤维)所组成，并且由结缔组织所覆盖和结合在一起。任何的体育活动，都是骨骼肌收缩的成果。",
                    darate
                )
                childList.add(healthCheckDataSecond)
                list[3].setChildNode(childList)
            }
        }
        // Protein rate; the 16–19 span noted below is used both in the comparisons and as the
        // child range.
        val protein = bodyData.protein.toFloat()
        list[4].title = "蛋白质率" + " " + protein + "%"
        when {
            //16-19
            protein > 19 -> {
                list[4].checkResult = "偏高"
                val childList = mutableListOf<BaseNode>()
                val value = bodyData.protein ?: "--"
                val healthCheckDataSecond = HealthCheckDataSecond(
                    "16",
                    "19",
                    "蛋白质是由20多种氨基酸按照不同的比例组合而成，是组成人体一切细胞、组织的重要组成成分。",
                    value
                )
                childList.add(healthCheckDataSecond)
                list[4].setChildNode(childList)
            }
            protein < 16 -> {
                list[4].checkResult = "偏低"
                val childList = mutableListOf<BaseNode>()
                val value = bodyData.protein ?: "--"
                val healthCheckDataSecond = HealthCheckDataSecond(
                    "16",
                    "19",
                    "蛋白质是由20多种氨基酸按照不同的比例组合而成，是组成人体一切细胞、组织的重要组成成分。",
                    value
                )
                childList.add(healthCheckDataSecond)
                list[4].setChildNode(childList)
            }
            else -> {
                list[4].checkResult = "标准"
                val childList = mutableListOf<BaseNode>()
                val value = bodyData.protein ?: "--"
                val healthCheckDataSecond = HealthCheckDataSecond(
                    "16",
                    "19",
                    "蛋白质是由20多种氨基酸按照不同的比例组合而成，是组成人体一切细胞、组织的重要组成成分。",
                    value
                )
                childList.add(healthCheckDataSecond)
                list[4].setChildNode(childList)
            }
        }
        // Subcutaneous fat is rated here but written into listFat at index 1, not into list.
        val subcutaneousFatEate = bodyData.subfat.toFloat()
        listFat[1].title = "皮下脂肪率" + " " + subcutaneousFatEate + "%"
        when {
            // Example: 25.0 is high, 10.0 is standard and 8.0 is low.
            subcutaneousFatEate > 20.7 -> {
                listFat[1].checkResult = "偏高"
                val childList = mutableListOf<BaseNode>()
                val value = bodyData.subfat ?: "--"
                val healthCheckDataSecond = HealthCheckDataSecond(
                    "8.6",
                    "20.7",
                    "皮脂就是贮存于皮下的脂肪组织，人体的脂肪大约有2/3贮存在皮下组织。通过测量皮下脂肪的厚度，不仅可以了解皮下脂肪的厚度，判断人体的肥瘦情况，而且还可以用所测的皮脂厚度推测全身脂肪的数量，评价人身组成的比例。",
                    value
                )
                childList.add(healthCheckDataSecond)
                listFat[1].setChildNode(childList)
            }
            subcutaneousFatEate < 8.6 -> {
                listFat[1].checkResult = "偏低"
                val childList = mutableListOf<BaseNode>()
                val value = bodyData.subfat ?: "--"
                val healthCheckDataSecond = HealthCheckDataSecond(
                    "8.6",
                    "20.7",
                    "皮脂就是贮存于皮下的脂肪组织，人体的脂肪大约有2/3贮存在皮下组织。通过测量皮下脂肪的厚度，不仅可以了解皮下脂肪的厚度，判断人体的肥瘦情况，而且还可以用所测的皮脂厚度推测全身脂肪的数量，评价人身组成的比例。",
                    value
                )
                childList.add(healthCheckDataSecond)
                listFat[1].setChildNode(childList)
            }
            else -> {
                listFat[1].checkResult = "标准"
                val childList = mutableListOf<BaseNode>()
                val value = bodyData.subfat ?: "--"
                val healthCheckDataSecond = HealthCheckDataSecond(
                    "8.6",
                    "20.7",
                    "皮脂就是贮存于皮下的脂肪组织，人体的脂肪大约有2/3贮存在皮下组织。通过测量皮下脂肪的厚度，不仅可以了解皮下脂肪的厚度，判断人体的肥瘦情况，而且还可以用所测的皮脂厚度推测全身脂肪的数量，评价人身组成的比例。",
                    value
                )
                childList.add(healthCheckDataSecond)
                listFat[1].setChildNode(childList)

            }
        }

        // Body fat percentage at listFat index 2 uses 6 to 21 here and in setWomanData alike.
        val fatRate = bodyData.bodyfat.toFloat()
        listFat[2].title = "体脂百分比" + " " + fatRate + "%"
        when {
            // Example: 21.5 is high, 6 is standard and 5.9 is low.
            fatRate > 21 -> {
                listFat[2].checkResult = "偏高"
                val childList = mutableListOf<BaseNode>()
                val value = bodyData.bodyfat ?: "--"
                val healthCheckDataSecond = HealthCheckDataSecond(
                    "6",
                    "21",
                    "体脂率是健身人士比较关注的健身标准之一；体脂率是指人体内脂肪重量在人体总重量中所占的比例，又称体制百分比，它反映人体内脂肪海量的多少。",
                    value
                )
                childList.add(healthCheckDataSecond)
                listFat[2].setChildNode(childList)
            }
            fatRate < 6 -> {
                listFat[2].checkResult = "偏低"
                val childList = mutableListOf<BaseNode>()
                val value = bodyData.bodyfat ?: "--"
                val healthCheckDataSecond = HealthCheckDataSecond(
                    "6",
                    "21",
                    "体脂率是健身人士比较关注的健身标准之一；体脂率是指人体内脂肪重量在人体总重量中所占的比例，又称体制百分比，它反映人体内脂肪海量的多少。",
                    value
                )
                childList.add(healthCheckDataSecond)
                listFat[2].setChildNode(childList)
            }
            else -> {
                listFat[2].checkResult = "标准"
                val childList = mutableListOf<BaseNode>()
                val value = bodyData.bodyfat ?: "--"
                val healthCheckDataSecond = HealthCheckDataSecond(
                    "6",
                    "21",
                    "体脂率是健身人士比较关注的健身标准之一；体脂率是指人体内脂肪重量在人体总重量中所占的比例，又称体制百分比，它反映人体内脂肪海量的多少。",
                    value
                )
                childList.add(healthCheckDataSecond)
                listFat[2].setChildNode(childList)
            }
        }
    }

    /**
     * Same structure as setManData, used for any stored sex other than "1", with the ranges bone
     * 1.8–2.5 kg, water 45–60 %, skeletal muscle 40–50 %, protein 14–16 %, subcutaneous fat
     * 18.5–30.8 % and body fat 6–21 %. Its body_shape labels differ from setManData for codes "2",
     * "6", "7" and "8"; unknown codes likewise show standard.
     */
    private fun setWomanData(bodyData: BodyInfo) {
        //体型
        when (bodyData.body_shape) {
            "0" -> mTvBodyShape.text = "无数据"
            "1" -> mTvBodyShape.text = "有点胖"
            "2" -> mTvBodyShape.text = "丰满佳人"
            "3" -> mTvBodyShape.text = "偏瘦"
            "4" -> mTvBodyShape.text = "标准"
            "5" -> mTvBodyShape.text = "有型"
            "6" -> mTvBodyShape.text = "肥的可爱"
            "7" -> mTvBodyShape.text = "肥的可爱"
            "8" -> mTvBodyShape.text = "健美"
            "9" -> mTvBodyShape.text = "钢铁"
            else -> mTvBodyShape.text = "标准"
        }

        // Bone mass 2.6 would be standard in setManData but is high here, because the upper limit
        // is 2.5.
        list[1].title = "骨量" + " " + bodyData.bone.toDouble() + "kg"

        when {
            bodyData.bone.toDouble() > 2.5 -> {
                list[1].checkResult = "偏高"
                val childList = mutableListOf<BaseNode>()
                val bone = bodyData.bone ?: "--"
                val healthCheckDataSecond = HealthCheckDataSecond(
                    "1.8",
                    "2.5",
                    "骨量是指是单位体积内，骨组织[骨矿物质(钙、磷等)和骨基质(骨胶原、蛋白质、无机盐等等)]含量。骨量是用来代表骨骼的健康情况。注意不要造成钙沉积即可，可以减少一些钙的补充、正常饮食、适当增加运动",
                    bone
                )
                childList.add(healthCheckDataSecond)
                list[1].setChildNode(childList)
            }
            bodyData.bone.toDouble() < 1.8 -> {
                list[1].checkResult = "偏低"
                val childList = mutableListOf<BaseNode>()
                val bone = bodyData.bone ?: "--"
                val healthCheckDataSecond = HealthCheckDataSecond(
                    "1.8",
                    "2.5",
                    "标准：骨量是指是单位体积内，骨组织[骨矿物质(钙、磷等)和骨基质(骨胶原、蛋白质、无机盐等等)]含量。骨量是用来代表骨骼的健康情况。偏低的话，建议补钙，胶原蛋白。",
                    bone
                )
                childList.add(healthCheckDataSecond)
                list[1].setChildNode(childList)
            }
            else -> {
                list[1].checkResult = "标准"
                val childList = mutableListOf<BaseNode>()
                val bone = bodyData.bone ?: "--"
                val healthCheckDataSecond = HealthCheckDataSecond(
                    "1.8",
                    "2.5",
                    "骨量是指是单位体积内，骨组织[骨矿物质(钙、磷等)和骨基质(骨胶原、蛋白质、无机盐等等)]含量。骨量是用来代表骨骼的健康情况。很不错，请继续保持。",
                    bone
                )
                childList.add(healthCheckDataSecond)
                list[1].setChildNode(childList)
            }
        }
        val water = bodyData.water.toFloat()
        list[2].title = "身体水分含量" + " " + water + "%"
        when {
            // Water: above 60 is high, below 45 is low, and 45 through 60 is standard.
            water > 60 -> {
                list[2].checkResult = "偏高"
                val childList = mutableListOf<BaseNode>()
                val waterData = bodyData.water ?: "--"
                val healthCheckDataSecond = HealthCheckDataSecond(
                    "45",
                    "60",
                    "人体水分一般包含在血液、淋巴液、细胞外液等。身体内充足的水分能够帮助你更好消化食物和吸收养分、保持身体健康、促进代谢。一般不纳入体测目标，作为依据。",
                    waterData
                )
                childList.add(healthCheckDataSecond)
                list[2].setChildNode(childList)
            }
            water < 45 -> {
                list[2].checkResult = "偏低"
                val childList = mutableListOf<BaseNode>()
                val waterData = bodyData.water ?: "--"
                val healthCheckDataSecond = HealthCheckDataSecond(
                    "45",
                    "60",
                    "人体水分一般包含在血液、淋巴液、细胞外液等。身体内充足的水分能够帮助你更好消化食物和吸收养分、保持身体健康、促进代谢。一般不纳入体测目标，作为依据。",
                    waterData
                )
                childList.add(healthCheckDataSecond)
                list[2].setChildNode(childList)
            }
            else -> {
                list[2].checkResult = "标准"
                val childList = mutableListOf<BaseNode>()
                val waterData = bodyData.water ?: "--"
                val healthCheckDataSecond = HealthCheckDataSecond(
                    "45",
                    "60",
                    "人体水分一般包含在血液、淋巴液、细胞外液等。身体内充足的水分能够帮助你更好消化食物和吸收养分、保持身体健康、促进代谢。一般不纳入体测目标，作为依据。",
                    waterData
                )
                childList.add(healthCheckDataSecond)
                list[2].setChildNode(childList)
            }
        }
        val muscleRate = bodyData.muscle.toFloat()
        list[3].title = "骨骼肌率" + " " + muscleRate + "%"
        when {
            // The muscle rate limits 40 and 50 also appear as the child range text; change them
            // together.
            muscleRate > 50 -> {
                list[3].checkResult = "偏高"
                val childList = mutableListOf<BaseNode>()
                val darate = bodyData.muscle ?: "--"
                val healthCheckDataSecond = HealthCheckDataSecond(
                    "40",
                    "50",
                    "肌肉是能量消耗的主力军，增加肌肉能够让你更快更多的消耗，骨骼肌是由数以千计，具有收缩能力的肌细胞(由于其形状呈幼长的纤维状，所以亦称为肌纤维)所组成，并且由结缔组织所覆盖和结合在一起。任何的体育活动，都是骨骼肌收缩的成果。",
                    darate
                )
                childList.add(healthCheckDataSecond)
                list[3].setChildNode(childList)
            }
            muscleRate < 40 -> {
                list[3].checkResult = "偏低"
                val childList = mutableListOf<BaseNode>()
                val darate = bodyData.muscle ?: "--"
                val healthCheckDataSecond = HealthCheckDataSecond(
                    "40",
                    "50",
                    "肌肉是能量消耗的主力军，增加肌肉能够让你更快更多的消耗，骨骼肌是由数以千计，具有收缩能力的肌细胞(由于其形状呈幼长的纤维状，所以亦称为肌纤维)所组成，并且由结缔组织所覆盖和结合在一起。任何的体育活动，都是骨骼肌收缩的成果。",
                    darate
                )
                childList.add(healthCheckDataSecond)
                list[3].setChildNode(childList)
            }
            else -> {
                list[3].checkResult = "标准"
                val childList = mutableListOf<BaseNode>()
                val darate = bodyData.muscle ?: "--"
                val healthCheckDataSecond = HealthCheckDataSecond(
                    "40",
                    "50",
                    "肌肉是能量消耗的主力军，增加肌肉能够让你更快更多的消耗，骨骼肌是由数以千计，具有收缩能力的肌细胞(由于其形状呈幼长的纤维状，所以亦称为肌纤维)所组成，并且由结缔组织所覆盖和结合在一起。任何的体育活动，都是骨骼肌收缩的成果。",
                    darate
                )
                childList.add(healthCheckDataSecond)
                list[3].setChildNode(childList)
            }
        }
        val protein = bodyData.protein.toFloat()
        // A protein rate of 15.2 falls within 14 to 16 and is standard; 16.1 is high.
        list[4].title = "蛋白质率" + " " + protein + "%"
        when {
            //14-16
            protein > 16 -> {
                list[4].checkResult = "偏高"
                val childList = mutableListOf<BaseNode>()
                val value = bodyData.protein ?: "--"
                val healthCheckDataSecond = HealthCheckDataSecond(
                    "14",
                    "16",
                    "蛋白质是由20多种氨基酸按照不同的比例组合而成，是组成人体一切细胞、组织的重要组成成分。",
                    value
                )
                childList.add(healthCheckDataSecond)
                list[4].setChildNode(childList)
            }
            protein < 14 -> {
                list[4].checkResult = "偏低"
                val childList = mutableListOf<BaseNode>()
                val value = bodyData.protein ?: "--"
                val healthCheckDataSecond = HealthCheckDataSecond(
                    "14",
                    "16",
                    "蛋白质是由20多种氨基酸按照不同的比例组合而成，是组成人体一切细胞、组织的重要组成成分。",
                    value
                )
                childList.add(healthCheckDataSecond)
                list[4].setChildNode(childList)
            }
            else -> {
                list[4].checkResult = "标准"
                val childList = mutableListOf<BaseNode>()
                val value = bodyData.protein ?: "--"
                val healthCheckDataSecond = HealthCheckDataSecond(
                    "14",
                    "16",
                    "蛋白质是由20多种氨基酸按照不同的比例组合而成，是组成人体一切细胞、组织的重要组成成分。",
                    value
                )
                childList.add(healthCheckDataSecond)
                list[4].setChildNode(childList)
            }
        }
        val subcutaneousFatEate = bodyData.subfat.toFloat()
        listFat[1].title = "皮下脂肪率" + " " + subcutaneousFatEate + "%"
        when {
            // Subcutaneous fat range 18.5 to 30.8: 25.0 is standard and 31.0 is high.
            subcutaneousFatEate > 30.8 -> {
                listFat[1].checkResult = "偏高"
                val childList = mutableListOf<BaseNode>()
                val value = bodyData.subfat ?: "--"
                val healthCheckDataSecond = HealthCheckDataSecond(
                    "18.5",
                    "30.8",
                    "皮脂就是贮存于皮下的脂肪组织，人体的脂肪大约有2/3贮存在皮下组织。通过测量皮下脂肪的厚度，不仅可以了解皮下脂肪的厚度，判断人体的肥瘦情况，而且还可以用所测的皮脂厚度推测全身脂肪的数量，评价人身组成的比例。",
                    value
                )
                childList.add(healthCheckDataSecond)
                listFat[1].setChildNode(childList)
            }
            subcutaneousFatEate < 18.5 -> {
                listFat[1].checkResult = "偏低"
                val childList = mutableListOf<BaseNode>()
                val value = bodyData.subfat ?: "--"
                val healthCheckDataSecond = HealthCheckDataSecond(
                    "18.5",
                    "30.8",
                    "皮脂就是贮存于皮下的脂肪组织，人体的脂肪大约有2/3贮存在皮下组织。通过测量皮下脂肪的厚度，不仅可以了解皮下脂肪的厚度，判断人体的肥瘦情况，而且还可以用所测的皮脂厚度推测全身脂肪的数量，评价人身组成的比例。",
                    value
                )
                childList.add(healthCheckDataSecond)
                listFat[1].setChildNode(childList)
            }
            else -> {
                listFat[1].checkResult = "标准"
                val childList = mutableListOf<BaseNode>()
                val value = bodyData.subfat ?: "--"
                val healthCheckDataSecond = HealthCheckDataSecond(
                    "18.5",
                    "30.8",
                    "皮脂就是贮存于皮下的脂肪组织，人体的脂肪大约有2/3贮存在皮下组织。通过测量皮下脂肪的厚度，不仅可以了解皮下脂肪的厚度，判断人体的肥瘦情况，而且还可以用所测的皮脂厚度推测全身脂肪的数量，评价人身组成的比例。",
                    value
                )
                childList.add(healthCheckDataSecond)
                listFat[1].setChildNode(childList)

            }
        }

        // The body fat limits here equal those in setManData, so this row is rated the same for
        // either sex.
        val fatRate = bodyData.bodyfat.toFloat()
        listFat[2].title = "体脂百分比" + " " + fatRate + "%"
        when {
            fatRate > 21 -> {
                listFat[2].checkResult = "偏高"
                val childList = mutableListOf<BaseNode>()
                val value = bodyData.bodyfat ?: "--"
                val healthCheckDataSecond = HealthCheckDataSecond(
                    "6",
                    "21",
                    "体脂率是健身人士比较关注的健身标准之一；体脂率是指人体内脂肪重量在人体总重量中所占的比例，又称体制百分比，它反映人体内脂肪海量的多少。",
                    value
                )
                childList.add(healthCheckDataSecond)
                listFat[2].setChildNode(childList)
            }
            fatRate < 6 -> {
                listFat[2].checkResult = "偏低"
                val childList = mutableListOf<BaseNode>()
                val value = bodyData.bodyfat ?: "--"
                val healthCheckDataSecond = HealthCheckDataSecond(
                    "6",
                    "21",
                    "体脂率是健身人士比较关注的健身标准之一；体脂率是指人体内脂肪重量在人体总重量中所占的比例，又称体制百分比，它反映人体内脂肪海量的多少。",
                    value
                )
                childList.add(healthCheckDataSecond)
                listFat[2].setChildNode(childList)
            }
            else -> {
                listFat[2].checkResult = "标准"
                val childList = mutableListOf<BaseNode>()
                val value = bodyData.bodyfat ?: "--"
                val healthCheckDataSecond = HealthCheckDataSecond(
                    "6",
                    "21",
                    "体脂率是健身人士比较关注的健身标准之一；体脂率是指人体内脂肪重量在人体总重量中所占的比例，又称体制百分比，它反映人体内脂肪海量的多少。",
                    value
                )
                childList.add(healthCheckDataSecond)
                listFat[2].setChildNode(childList)
            }
        }
    }

    /**
     * Dispatches by view id to one of two activities; a null view or any other id does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mBtnStartTest -> {
                // Starts the test flow with no extras; the id this fragment was created with is
                // not passed on.
                startActivity(Intent(activity, CheckFlowActivity::class.java))
            }
            R.id.mTvHistory -> {
                // Opens the list of earlier checks, also without extras.
                startActivity(Intent(activity, HealthCheckListActivity::class.java))
            }
        }
    }

}
