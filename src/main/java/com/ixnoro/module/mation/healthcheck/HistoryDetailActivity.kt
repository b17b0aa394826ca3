/*
 * Shows one stored body-composition record that arrives as a BodyInfoData intent extra. The screen
 * has a header with date, score, body age, nickname and body-shape label, plus two expandable
 * lists of indicators, each rated 偏低 (low), 标准 (standard) or 偏高 (high). initViews hides rl_history
 * and sets up the status bar and toolbar. It then calls initData, which creates the header rows of
 * both lists in a fixed order, and setBodyPartData, which fills each row's title, rating and
 * single detail child before handing the lists back to the adapters. The two row lists are shared
 * state addressed by index, so the order of rows created in getEntity and getEntityFat is what
 * every list[i] and listFat[i] access relies on. Weight, BMI and visceral fat use the same rules
 * for everyone, while the remaining rows take their ranges from setManData or setWomanData, chosen
 * by the stored sex value.
 */
package com.ixnoro.module.mation.healthcheck

import android.annotation.SuppressLint
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.entity.node.BaseNode
import com.ixnoro.R
import com.ixnoro.adapter.motion.BodyPartAdapter
import com.ixnoro.api.model.motion.health.BodyInfoData
import com.ixnoro.api.model.motion.health.HealthCheckDataFirst
import com.ixnoro.api.model.motion.health.HealthCheckDataSecond
import com.ixnoro.api.model.motion.health.HistoryRecordsData
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.module.view.health.IHistoryRecordsView
import com.ixnoro.presenter.motion.health.IHistoryRecordsPresenter
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.StatusBarUtil

import java.math.RoundingMode
import java.text.DecimalFormat

/**
 * The history-records view callbacks are implemented as no-ops, so what this screen displays
 * depends only on the serialized record it is launched with.
 */
class HistoryDetailActivity : BaseActivity<IHistoryRecordsPresenter?>(), IHistoryRecordsView {
    /**
     * Inflates the health-check layout; its rl_history view is set to GONE in initViews.
     */
    override fun attachLayoutRes(): Int {
        return R.layout.activity_health_check
    }

    /**
     * Nothing is injected here.
     */
    override fun initInjector() {}
    /**
     * Order matters: initData must run before setBodyPartData. setBodyPartData writes into
     * list[0..4] and listFat[0..3] by index, and those entries exist only after getEntity and
     * getEntityFat have filled the lists; reversing the calls would throw
     * IndexOutOfBoundsException.
     */
    override fun initViews() {
        // GONE, unlike INVISIBLE, also removes the view's space from the layout.
        val mBtnMagic = findViewById(R.id.rl_history) as RelativeLayout
        mBtnMagic.setVisibility(View.GONE)
        StatusBarUtil.setDarkMode(this)
        initToolBar(findViewById<View>(R.id.toolbar) as Toolbar?, true, "")
        initData()
        // Precondition: the launching intent must carry a BodyInfoData under the key
        // "health_data". If the extra is missing, the null result cannot be cast to the non-null
        // BodyInfoData type, so the cast throws and the activity fails inside initViews.
        val healthData = intent.getSerializableExtra("health_data") as BodyInfoData
        setBodyPartData(healthData)
    }

    /**
     * Both callbacks are empty, so refreshes and presenter results leave the screen unchanged; its
     * content is set once from the intent.
     */
    override fun updateViews(isRefresh: Boolean) {}
    override fun setHistoryRecordsData(datas: HistoryRecordsData) {}
    /**
     * Two separate adapters of the same type: mAdapter drives rv_list with the body measures, and
     * mFatAdapter drives mFatRecycleView with the fat-related measures.
     */
    var mAdapter = BodyPartAdapter()
    var mFatAdapter = BodyPartAdapter()
    /**
     * Rows for rv_list, filled once by getEntity in the order weight, bone mass, body water,
     * skeletal muscle rate, protein rate. setBodyPartData, setManData and setWomanData address
     * them as list[0] to list[4], so reordering getEntity changes which row each value lands in.
     */
    val list: MutableList<HealthCheckDataFirst> = ArrayList()
    /**
     * Rows for mFatRecycleView in the order BMI, subcutaneous fat, body fat percentage, visceral
     * fat level, addressed as listFat[0] to listFat[3].
     */
    val listFat: MutableList<HealthCheckDataFirst> = ArrayList()
    /**
     * Attaches layout managers and adapters to both RecyclerViews and loads the header rows
     * without values. The values are written later into these same row objects by setBodyPartData.
     */
    private fun initData() {
        // Vertical scrolling is switched off, so neither RecyclerView scrolls its own rows. Two
        // separate manager instances are needed because a LayoutManager can be attached to only
        // one RecyclerView at a time; RecyclerView throws if the same instance is set on a second
        // one.
        val mLayoutManager: LinearLayoutManager =
            object : LinearLayoutManager(this@HistoryDetailActivity) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        val mFatLayoutManager: LinearLayoutManager =
            object : LinearLayoutManager(this@HistoryDetailActivity) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        (findViewById<View>(R.id.rv_list) as RecyclerView).setLayoutManager(mLayoutManager)
        (findViewById<View>(R.id.rv_list) as RecyclerView).setAdapter(mAdapter)
        (findViewById<View>(R.id.mFatRecycleView) as RecyclerView).setLayoutManager(mFatLayoutManager)
        (findViewById<View>(R.id.mFatRecycleView) as RecyclerView).setAdapter(mFatAdapter)
        (findViewById<View>(R.id.mFatRecycleView) as RecyclerView).setFocusable(false)
        (findViewById<View>(R.id.rv_list) as RecyclerView).setFocusable(false)
        //设置数据
        mAdapter.setList(getEntity())
        // getEntity and getEntityFat append to the field lists rather than replacing them. Calling
        // initData a second time would add a duplicate set of rows, while the index-based writes
        // would still reach only the first set.
        mFatAdapter.setList(getEntityFat())
        // Inflated with a null parent, so layout_* attributes on the footer's root element are not
        // applied. The footer is added only to the fat list, below its last row.
        val mFooterView = layoutInflater.inflate(R.layout.body_footerview, null)
        mFatAdapter.addFooterView(mFooterView)
    }

    /**
     * 表头数据
     */
    private fun getEntity(): List<BaseNode> {
        // Each header starts with a label and an icon, and the last two constructor arguments are
        // null here. The label is overwritten later with the measured value appended, and the
        // rating and detail child are attached afterwards.
        val mTzEntity = HealthCheckDataFirst("体重", R.mipmap.tv_tz, null, null)
        val mGtEntity = HealthCheckDataFirst("骨量", R.mipmap.tv_gt, null, null)
        val mSfEntity = HealthCheckDataFirst("身体水分含量", R.mipmap.t_sfhl, null, null)
        val mJrEntity = HealthCheckDataFirst("骨骼肌率", R.mipmap.tv_jr, null, null)
        val mDbzEntity = HealthCheckDataFirst("蛋白质率", R.mipmap.tv_dbz, null, null)
        // Insertion order fixes the indexes: weight 0, bone mass 1, body water 2, skeletal muscle
        // rate 3, protein rate 4.
        list.add(mTzEntity)
        list.add(mGtEntity)
        list.add(mSfEntity)
        list.add(mJrEntity)
        list.add(mDbzEntity)
        return list
    }

    /**
     * 表头数据
     */
    private fun getEntityFat(): List<BaseNode> {
        // Same pattern as getEntity, for the fat-related rows.
        val mBmiEntity = HealthCheckDataFirst("BMI", R.mipmap.tv_bmi, null, null)
        val mZfEntity = HealthCheckDataFirst("皮下脂肪率", R.mipmap.tv_zf, null, null)
        val mTzEntity = HealthCheckDataFirst("体脂百分比", R.mipmap.tv_tzl, null, null)
        val mNzEntity = HealthCheckDataFirst("内脏脂肪等级", R.mipmap.tv_nzzf, null, null)
        // Insertion order fixes the indexes: BMI 0, subcutaneous fat 1, body fat percentage 2,
        // visceral fat level 3.
        listFat.add(mBmiEntity)
        listFat.add(mZfEntity)
        listFat.add(mTzEntity)
        listFat.add(mNzEntity)
        return listFat
    }

    /**
     * 设置身体各部分数据
     */
    @SuppressLint("WrongConstant", "SetTextI18n")
    fun setBodyPartData(mData: BodyInfoData) {
        (findViewById<View>(R.id.mTvTime) as TextView).text =
            if (mData.create_date != null) mData.create_date else "--"
        (findViewById<View>(R.id.mTvFitNess) as TextView).text =
            if (mData.score != null) mData.score else "--"
        (findViewById<View>(R.id.mTvBodyAge) as TextView).text =
            if (mData.bodyage != null) mData.bodyage else "--"
        (findViewById<View>(R.id.mTvName) as TextView).text =
            SPUtils.get("nickname", "--")
        // Used only for the two weight bounds; the other rows pass fixed literal bounds. "0.##"
        // prints at most two decimals and drops trailing zeros, and FLOOR cuts extra digits
        // instead of rounding them, so 53.5124 becomes "53.51" and 72.0 becomes "72".
        val df: DecimalFormat = DecimalFormat("0.##")
        df.roundingMode = RoundingMode.FLOOR
        // Recovers height from the record: since BMI = weight / height², weight / bmi equals
        // height², so s is the height in metres. Example: weight 70 and bmi 24.2 give 70 / 24.2 ≈
        // 2.8926, so s ≈ 1.7008. If bmi is 0 and weight is positive, the float division gives
        // Infinity, both bounds become infinite and the weight is rated 偏低 (low).
        val s: Double =
            Math.sqrt((java.lang.Float.valueOf(mData.weight) / java.lang.Float.valueOf(mData.bmi)).toDouble())
        // Weight band that keeps BMI between 18.5 and 25 at this height; squaring s just gives
        // back weight / bmi. In the example, 18.5 × 2.8926 ≈ 53.51 kg and 25 × 2.8926 ≈ 72.31 kg,
        // so 70 kg is rated standard.
        val standardW: Double = 18.5 * Math.pow(s, 2.0)
        val standardH: Double = 25 * Math.pow(s, 2.0)
        list[0].title = "体重 " + mData.weight.toDouble() + "kg"
        // Both comparisons are strict, so a weight exactly on either bound falls through to the
        // standard branch. Each branch attaches one HealthCheckDataSecond child holding the
        // formatted lower and upper bounds, an advice text and the raw weight. Only the rating and
        // the advice text differ between branches.
        if (mData.weight.toDouble() < standardW) {
            list[0].checkResult = "偏低"
            val body: MutableList<BaseNode> = ArrayList()
            body.add(
                HealthCheckDataSecond(
                    df.format(standardW),
                    df.format(standardH),
                    "体重有点低哦，建议考虑增肌，多运动~保持理想体重有助于身体各项机能的持续健康运转，维持最佳状态!",
                    mData.weight,
                    null
                )
            )
            list[0].setChildNode(body)
        } else if (mData.weight.toDouble() > standardH) {
            list[0].checkResult = "偏高"
            val body: MutableList<BaseNode> = ArrayList()
            body.add(
                HealthCheckDataSecond(
                    df.format(standardW),
                    df.format(standardH),
                    "体重有点小超哦，建议多运动~保持理想体重有助于身体各项机能的持续健康运转，维持最佳状态!",
                    mData.weight,
                    null
                )
            )
            list[0].setChildNode(body)
        } else {
            list[0].checkResult = "标准"
            val body: MutableList<BaseNode> = ArrayList()
            body.add(
                HealthCheckDataSecond(
                    df.format(standardW),
                    df.format(standardH),
                    "体重很标准哦，请继续保持~保持理想体重有助于身体各项机能的持续健康运转，维持最佳状态!",
                    mData.weight,
                    null
                )
            )
            list[0].setChildNode(body)
        }
        //BMI计算
        val bmi = mData.bmi.toFloat()
        // bmi is a Float, so the title shows its float form: 24.2 gives "BMI 24.2kg/m²" and 25
        // gives "BMI 25.0kg/m²".
        listFat[0].title = "BMI $bmi" + "kg/m²"

        //BMI
        if (bmi > 25) {
            // BMI uses the fixed bounds 18.5 and 25 for both sexes, and 18.5 or 25 exactly count
            // as standard because both tests are strict. The child receives the bounds as literal
            // strings, so the strings and the comparisons must be changed together.
            listFat[0].checkResult = "偏高"
            val bmi_: MutableList<BaseNode> = ArrayList()
            bmi_.add(
                HealthCheckDataSecond(
                    "18.5",
                    "25",
                    "身体质量指数计算方式：BMI=体重(KG)/身高(M)的平方的比值来确定肥胖程度的指标。由于指标只采用了体重和身高，所以只能判断外在肥胖度。",
                    mData.bmi,
                    null
                )
            )
            listFat[0].setChildNode(bmi_)
        } else if (bmi < 18.5) {
            listFat[0].checkResult = "偏低"
            val bmi_: MutableList<BaseNode> = ArrayList()
            bmi_.add(
                HealthCheckDataSecond(
                    "18.5",
                    "25",
                    "身体质量指数计算方式：BMI=体重(KG)/身高(M)的平方的比值来确定肥胖程度的指标。由于指标只采用了体重和身高，所以只能判断外在肥胖度。",
                    mData.bmi,
                    null
                )
            )
            listFat[0].setChildNode(bmi_)
        } else {
            listFat[0].checkResult = "标准"
            val bmi_: MutableList<BaseNode> = ArrayList()
            bmi_.add(
                HealthCheckDataSecond(
                    "18.5",
                    "25",
                    "身体质量指数计算方式：BMI=体重(KG)/身高(M)的平方的比值来确定肥胖程度的指标。由于指标只采用了体重和身高，所以只能判断外在肥胖度。",
                    mData.bmi,
                    null
                )
            )
            listFat[0].setChildNode(bmi_)
        }
        //内脏脂肪等级
        val visfat = mData.visfat.toFloat()
        // Visceral fat level is rated against 0 and 9 for both sexes. Only a negative value
        // reaches the 偏低 (low) branch, so 0 up to 9 inclusive is standard and 9.5 is high.
        listFat[3].title = "内脏脂肪等级 $visfat"
        if (visfat > 9) {
            listFat[3].checkResult = "偏高"
            val visfat_: MutableList<BaseNode> = ArrayList()
            visfat_.add(
                HealthCheckDataSecond(
                    "0",
                    "9",
                    "内脏脂肪面积或内脏脂肪指数是身体成分分析仪的测试指标之一，是评价是否属于隐性肥胖的重要指标，一般不高于5都是正常标准，高过就有可能出现高血压、高血脂等问题。",
                    mData.visfat,
                    null
                )
            )
            listFat[3].setChildNode(visfat_)
        } else if (visfat < 0) {
            listFat[3].checkResult = "偏低"
            val visfat_: MutableList<BaseNode> = ArrayList()
            visfat_.add(
                HealthCheckDataSecond(
                    "0",
                    "9",
                    "内脏脂肪面积或内脏脂肪指数是身体成分分析仪的测试指标之一，是评价是否属于隐性肥胖的重要指标，一般不高于5都是正常标准，高过就有可能出现高血压、高血脂等问题。",
                    mData.visfat,
                    null
                )
            )
            listFat[3].setChildNode(visfat_)
        } else {
            listFat[3].checkResult = "标准"
            val visfat_: MutableList<BaseNode> = ArrayList()
            visfat_.add(
                HealthCheckDataSecond(
                    "0",
                    "9",
                    "内脏脂肪面积或内脏脂肪指数是身体成分分析仪的测试指标之一，是评价是否属于隐性肥胖的重要指标，一般不高于5都是正常标准，高过就有可能出现高血压、高血脂等问题。",
                    mData.visfat,
                    null
                )
            )
            listFat[3].setChildNode(visfat_)
        }
        // "1" is passed as the fallback. The value "1" selects the male ranges and any other
        // string selects the female ones. The chosen method fills the body-shape label and the
        // bone, water, muscle, protein, subcutaneous fat and body fat rows.
        val sex = SPUtils.get("sex", "1")
        if (sex == "1") {
            setManData(mData)
        } else {
            setWomanData(mData)
        }
        // Hands the lists back to the adapters so the new titles, ratings and child nodes are
        // displayed. The adapters already received these rows in initData, but the row contents
        // have changed in place since then.
        mAdapter.setList(list)
        mFatAdapter.setList(listFat)
    }

    /**
     * Male ranges: sets the body-shape label and rates list[1] to list[4], listFat[1] and
     * listFat[2]; weight, BMI and visceral fat were handled before this call. Every row follows
     * the weight pattern: a title with the value, a strict above/below test, and one detail child
     * carrying the same bounds as strings.
     */
    private fun setManData(mData: BodyInfoData) {
        // body_shape is matched as a string code. Codes "6" and "7" share one label, "0" maps to
        // 无数据 (no data), and any unlisted value falls back to the 标准 (standard) label.
        when (mData.body_shape) {
            "0" -> (findViewById<View>(R.id.mTvBodyShape) as TextView).text = "无数据"
            "1" -> (findViewById<View>(R.id.mTvBodyShape) as TextView).text = "有点胖"
            "2" -> (findViewById<View>(R.id.mTvBodyShape) as TextView).text = "运动少"
            "3" -> (findViewById<View>(R.id.mTvBodyShape) as TextView).text = "偏瘦"
            "4" -> (findViewById<View>(R.id.mTvBodyShape) as TextView).text = "标准"
            "5" -> (findViewById<View>(R.id.mTvBodyShape) as TextView).text = "有型"
            "6" -> (findViewById<View>(R.id.mTvBodyShape) as TextView).text = "肥胖"
            "7" -> (findViewById<View>(R.id.mTvBodyShape) as TextView).text = "肥胖"
            "8" -> (findViewById<View>(R.id.mTvBodyShape) as TextView).text = "肌肉"
            "9" -> (findViewById<View>(R.id.mTvBodyShape) as TextView).text = "钢铁"
            else -> (findViewById<View>(R.id.mTvBodyShape) as TextView).text = "标准"
        }

        //骨量
        list[1].title = "骨量 " + mData.bone.toDouble() + "kg"
        // Male bone mass band is 2.5–3.2 kg inclusive, so 3.2 is standard, 3.21 high and 2.49 low.
        // Here each branch has its own advice text, unlike water, muscle and protein, whose three
        // branches share one text.
        if (mData.bone.toDouble() > 3.2) {
            list[1].checkResult = "偏高"
            val muscle: MutableList<BaseNode> = ArrayList()
            muscle.add(
                HealthCheckDataSecond(
                    "2.5",
                    "3.2",
                    "骨量是指是单位体积内，骨组织[骨矿物质(钙、磷等)和骨基质(骨胶原、蛋白质、无机盐等等)]含量。骨量是用来代表骨骼的健康情况。注意不要造成钙沉积即可，可以减少一些钙的补充、正常饮食、适当增加运动",
                    mData.bone,
                    null
                )
            )
            list[1].setChildNode(muscle)
        } else if (mData.bone.toDouble() < 2.5) {
            list[1].checkResult = "偏低"
            val muscle: MutableList<BaseNode> = ArrayList()
            muscle.add(
                HealthCheckDataSecond(
                    "2.5",
                    "3.2",
                    "标准：骨量是指是单位体积内，骨组织[骨矿物质(钙、磷等)和骨基质(骨胶原、蛋白质、无机盐等等)]含量。骨量是用来代表骨骼的健康情况。偏低的话，建议补钙，胶原蛋白。",
                    mData.bone,
                    null
                )
            )
            list[1].setChildNode(muscle)
        } else {
            list[1].checkResult = "标准"
            val muscle: MutableList<BaseNode> = ArrayList()
            muscle.add(
                HealthCheckDataSecond(
                    "2.5",
                    "3.2",
                    "骨量是指是单位体积内，骨组织[骨矿物质(钙、磷等)和骨基质(骨胶原、蛋白质、无机盐等等)]含量。骨量是用来代表骨骼的健康情况。很不错，请继续保持。",
                    mData.bone,
                    null
                )
            )
            list[1].setChildNode(muscle)
        }
        //总水分
        val water = mData.water.toFloat()
        // The value is converted to Float before both the title and the tests, so a water value of
        // 60 appears as "身体水分含量 60.0%".
        list[2].title = "身体水分含量 $water" + "%"
        // Male water band is 55–65 % inclusive.
        if (water > 65) {
            list[2].checkResult = "偏高"
            val water_: MutableList<BaseNode> = ArrayList()
            water_.add(
                HealthCheckDataSecond(
                    "55",
                    "65",
                    "人体水分一般包含在血液、淋巴液、细胞外液等。身体内充足的水分能够帮助你更好消化食物和吸收营养、保持身体健康、促进代谢。一般不纳入体侧目标，作为依据。",
                    mData.water,
                    null
                )
            )
            list[2].setChildNode(water_)
        } else if (water < 55) {
            list[2].checkResult = "偏低"
            val water_: MutableList<BaseNode> = ArrayList()
            water_.add(
                HealthCheckDataSecond(
                    "55",
                    "65",
                    "人体水分一般包含在血液、淋巴液、细胞外液等。身体内充足的水分能够帮助你更好消化食物和吸收营养、保持身体健康、促进代谢。一般不纳入体侧目标，作为依据。",
                    mData.water,
                    null
                )
            )
            list[2].setChildNode(water_)
        } else {
            list[2].checkResult = "标准"
            val water_: MutableList<BaseNode> = ArrayList()
            water_.add(
                HealthCheckDataSecond(
                    "55",
                    "65",
                    "人体水分一般包含在血液、淋巴液、细胞外液等。身体内充足的水分能够帮助你更好消化食物和吸收营养、保持身体健康、促进代谢。一般不纳入体侧目标，作为依据。",
                    mData.water,
                    null
                )
            )
            list[2].setChildNode(water_)
        }
        //MUSCLE
        val muscle = mData.muscle.toFloat()
        list[3].title = "骨骼肌率 $muscle" + "%"
        // Male skeletal muscle band is 49–59 % inclusive, so 48.9 is low and 59 is standard.
        if (muscle > 59) {
            list[3].checkResult = "偏高"
            val fat: MutableList<BaseNode> = ArrayList()
            fat.add(
                HealthCheckDataSecond(
                    "49",
                    "59",
                    "肌肉是能量消耗的主力军，增加肌肉能够让你更快更多的消耗，骨骼肌是由数以千计，具有收缩能力的肌细胞(由于其形状呈幼长的纤维状，所以亦称为肌纤维)所组成，并且由结缔组织所覆盖和结合在一起。任何的体育活动，都是骨骼肌收缩的成果。",
                    mData.muscle,
                    null
                )
            )
            list[3].setChildNode(fat)
        } else if (muscle < 49) {
            list[3].checkResult = "偏低"
            val fat: MutableList<BaseNode> = ArrayList()
            fat.add(
                HealthCheckDataSecond(
                    "49",
                    "59",
                    "肌肉是能量消耗的主力军，增加肌肉能够让你更快更多的消耗，骨骼肌是由数以千计，具有收缩能力的肌细胞(由于其形状呈幼长的纤维状，所以亦称为肌纤维)所组成，并且由结缔组织所覆盖和结合在一起。任何的体育活动，都是骨骼肌收缩的成果。",
                    mData.muscle,
                    null
                )
            )
            list[3].setChildNode(fat)
        } else {
            list[3].checkResult = "标准"
            val fat: MutableList<BaseNode> = ArrayList()
            fat.add(
                HealthCheckDataSecond(
                    "49",
                    "59",
                    "肌肉是能量消耗的主力军，增加肌肉能够让你更快更多的消耗，骨骼肌是由数以千计，具有收缩能力的肌细胞(由于其形状呈幼长的纤维状，所以亦称为肌纤维)所组成，并且由结缔组织所覆盖和结合在一起。任何的体育活动，都是骨骼肌收缩的成果。",
                    mData.muscle,
                    null
                )
            )
            list[3].setChildNode(fat)
        }
        val protein = mData.protein.toFloat()
        list[4].title = "蛋白质率 $protein" + "%"
        // Male protein band is 16–19 % inclusive.
        if (protein > 19) {
            list[4].checkResult = "偏高"
            val protein_: MutableList<BaseNode> = ArrayList()
            protein_.add(
                HealthCheckDataSecond(
                    "16",
                    "19",
                    "蛋白质是由20多种氨基酸按照不同的比例组合而成，是组成人体一切细胞、组织的重要组成成分。",
                    mData.protein,
                    null
                )
            )
            list[4].setChildNode(protein_)
        } else if (protein < 16) {
            list[4].checkResult = "偏低"
            val protein_: MutableList<BaseNode> = ArrayList()
            protein_.add(
                HealthCheckDataSecond(
                    "16",
                    "19",
                    "蛋白质是由20多种氨基酸按照不同的比例组合而成，是组成人体一切细胞、组织的重要组成成分。",
                    mData.protein,
                    null
                )
            )
            list[4].setChildNode(protein_)
        } else {
            list[4].checkResult = "标准"
            val protein_: MutableList<BaseNode> = ArrayList()
            protein_.add(
                HealthCheckDataSecond(
                    "16",
                    "19",
                    "蛋白质是由20多种氨基酸按照不同的比例组合而成，是组成人体一切细胞、组织的重要组成成分。",
                    mData.protein,
                    null
                )
            )
            list[4].setChildNode(protein_)
        }
        //皮下脂肪率
        val subfat = mData.subfat.toFloat()
        // Subcutaneous fat goes into the fat list at index 1, not the body list.
        listFat[1].title = "皮下脂肪率 $subfat" + "%"
        // Male subcutaneous fat band is 8.6–20.7 %, so 15 is standard and 21 is high.
        if (subfat > 20.7) {
            listFat[1].checkResult = "偏高"
            val score_: MutableList<BaseNode> = ArrayList()
            score_.add(
                HealthCheckDataSecond(
                    "8.6",
                    "20.7",
                    "皮脂就是贮存于皮下的脂肪组织，人体的脂肪大约有2/3贮存在皮下组织。通过测量皮下脂肪的厚度，不仅可以了解皮下脂肪的厚度，判断人体的肥瘦情况，而且还可以用所测的皮脂厚度推测全身脂肪的数量，评价人身组成的比例。",
                    mData.subfat,
                    null
                )
            )
            listFat[1].setChildNode(score_)
        } else if (subfat < 8.6) {
            listFat[1].checkResult = "偏低"
            val score_: MutableList<BaseNode> = ArrayList()

            score_.add(
                HealthCheckDataSecond(
                    "8.6",
                    "20.7",
                    "皮脂就是贮存于皮下的脂肪组织，人体的脂肪大约有2/3贮存在皮下组织。通过测量皮下脂肪的厚度，不仅可以了解皮下脂肪的厚度，判断人体的肥瘦情况，而且还可以用所测的皮脂厚度推测全身脂肪的数量，评价人身组成的比例。",
                    mData.subfat,
                    null
                )
            )
            listFat[1].setChildNode(score_)
        } else {
            listFat[1].checkResult = "标准"
            val score_: MutableList<BaseNode> = ArrayList()
            score_.add(
                HealthCheckDataSecond(
                    "8.6",
                    "20.7",
                    "皮脂就是贮存于皮下的脂肪组织，人体的脂肪大约有2/3贮存在皮下组织。通过测量皮下脂肪的厚度，不仅可以了解皮下脂肪的厚度，判断人体的肥瘦情况，而且还可以用所测的皮脂厚度推测全身脂肪的数量，评价人身组成的比例。",
                    mData.subfat,
                    null
                )
            )
            listFat[1].setChildNode(score_)
        }
        //体脂百分比
        val bodyfat = mData.bodyfat.toFloat()
        listFat[2].title = "体脂百分比 $bodyfat" + "%"
        // Body fat percentage band is 6–21 %, the same bounds that setWomanData uses.
        if (bodyfat > 21) {
            listFat[2].checkResult = "偏高"
            val bodyfat_: MutableList<BaseNode> = ArrayList()
            bodyfat_.add(
                HealthCheckDataSecond(
                    "6",
                    "21",
                    "体脂率是健身人士比较关注的健身标准之一；体脂率是指人体内脂肪重量在人体总重量中所占的比例，又称体制百分比，它反映人体内脂肪海量的多少。",
                    mData.bodyfat,
                    null
                )
            )
            listFat[2].setChildNode(bodyfat_)
        } else if (bodyfat < 6) {
            listFat[2].checkResult = "偏低"
            val bodyfat_: MutableList<BaseNode> = ArrayList()
            bodyfat_.add(
                HealthCheckDataSecond(
                    "6",
                    "21",
                    "体脂率是健身人士比较关注的健身标准之一；体脂率是指人体内脂肪重量在人体总重量中所占的比例，又称体制百分比，它反映人体内脂肪海量的多少。",
                    mData.bodyfat,
                    null
                )
            )
            listFat[2].setChildNode(bodyfat_)
        } else {
            listFat[2].checkResult = "标准"
            val bodyfat_: MutableList<BaseNode> = ArrayList()
            bodyfat_.add(
                HealthCheckDataSecond(
                    "6",
                    "21",
                    "体脂率是健身人士比较关注的健身标准之一；体脂率是指人体内脂肪重量在人体总重量中所占的比例，又称体制百分比，它反映人体内脂肪海量的多少。",
                    mData.bodyfat,
                    null
                )
            )
            listFat[2].setChildNode(bodyfat_)
        }
    }

    /**
     * Female counterpart of setManData, with the same row indexes and structure. The body-shape
     * labels differ for codes "2", "6", "7" and "8", and so do the bounds: bone 1.8–2.5 kg, water
     * 45–60 %, muscle 40–50 %, protein 14–16 %, subcutaneous fat 18.5–30.8 %. Body fat keeps 6–21
     * %.
     */
    private fun setWomanData(mData: BodyInfoData) {
        // Same code-to-label scheme as setManData: "0" maps to 无数据 (no data) and any unknown value
        // to 标准 (standard).
        when (mData.body_shape) {
            "0" -> (findViewById<View>(R.id.mTvBodyShape) as TextView).text = "无数据"
            "1" -> (findViewById<View>(R.id.mTvBodyShape) as TextView).text = "有点胖"
            "2" -> (findViewById<View>(R.id.mTvBodyShape) as TextView).text = "丰满佳人"
            "3" -> (findViewById<View>(R.id.mTvBodyShape) as TextView).text = "偏瘦"
            "4" -> (findViewById<View>(R.id.mTvBodyShape) as TextView).text = "标准"
            "5" -> (findViewById<View>(R.id.mTvBodyShape) as TextView).text = "有型"
            "6" -> (findViewById<View>(R.id.mTvBodyShape) as TextView).text = "肥的可爱"
            "7" -> (findViewById<View>(R.id.mTvBodyShape) as TextView).text = "肥的可爱"
            "8" -> (findViewById<View>(R.id.mTvBodyShape) as TextView).text = "健美"
            "9" -> (findViewById<View>(R.id.mTvBodyShape) as TextView).text = "钢铁"
            else -> (findViewById<View>(R.id.mTvBodyShape) as TextView).text = "标准"
        }
        //骨量
        list[1].title = "骨量 " + mData.bone.toDouble() + "kg"
        // Female bone band is 1.8–2.5 kg inclusive. A value of 2.4 is standard here but low in
        // setManData, whose lower bound is 2.5.
        if (mData.bone.toDouble() > 2.5) {
            list[1].checkResult = "偏高"
            val muscle: MutableList<BaseNode> = ArrayList()
            muscle.add(
                HealthCheckDataSecond(
                    "1.8",
                    "2.5",
                    "骨量是指是单位体积内，骨组织[骨矿物质(钙、磷等)和骨基质(骨胶原、蛋白质、无机盐等等)]含量。骨量是用来代表骨骼的健康情况。注意不要造成钙沉积即可，可以减少一些钙的补充、正常饮食、适当增加运动",
                    mData.bone,
                    null
                )
            )
            list[1].setChildNode(muscle)
        } else if (mData.bone.toDouble() < 1.8) {
            list[1].checkResult = "偏低"
            val muscle: MutableList<BaseNode> = ArrayList()
            muscle.add(
                HealthCheckDataSecond(
                    "1.8",
                    "2.5",
                    "标准：骨量是指是单位体积内，骨组织[骨矿物质(钙、磷等)和骨基质(骨胶原、蛋白质、无机盐等等)]含量。骨量是用来代表骨骼的健康情况。偏低的话，建议补钙，胶原蛋白。",
                    mData.bone,
                    null
                )
            )
            list[1].setChildNode(muscle)
        } else {
            list[1].checkResult = "标准"
            val muscle: MutableList<BaseNode> = ArrayList()
            muscle.add(
                HealthCheckDataSecond(
                    "1.8",
                    "2.5",
                    "骨量是指是单位体积内，骨组织[骨矿物质(钙、磷等)和骨基质(骨胶原、蛋白质、无机盐等等)]含量。骨量是用来代表骨骼的健康情况。很不错，请继续保持。",
                    mData.bone,
                    null
                )
            )
            list[1].setChildNode(muscle)
        }
        //总水分
        val water = mData.water.toFloat()
        list[2].title = "身体水分含量 $water" + "%"
        // Female water band is 45–60 % inclusive, 10 points lower at the top than the male band.
        if (water > 60) {
            list[2].checkResult = "偏高"
            val water_: MutableList<BaseNode> = ArrayList()
            water_.add(
                HealthCheckDataSecond(
                    "45",
                    "60",
                    "人体水分一般包含在血液、淋巴液、细胞外液等。身体内充足的水分能够帮助你更好消化食物和吸收营养、保持身体健康、促进代谢。一般不纳入体侧目标，作为依据。",
                    mData.water,
                    null
                )
            )
            list[2].setChildNode(water_)
        } else if (water < 45) {
            list[2].checkResult = "偏低"
            val water_: MutableList<BaseNode> = ArrayList()
            water_.add(
                HealthCheckDataSecond(
                    "45",
                    "60",
                    "人体水分一般包含在血液、淋巴液、细胞外液等。身体内充足的水分能够帮助你更好消化食物和吸收营养、保持身体健康、促进代谢。一般不纳入体侧目标，作为依据。",
                    mData.water,
                    null
                )
            )
            list[2].setChildNode(water_)
        } else {
            list[2].checkResult = "标准"
            val water_: MutableList<BaseNode> = ArrayList()
            water_.add(
                HealthCheckDataSecond(
                    "45",
                    "60",
                    "人体水分一般包含在血液、淋巴液、细胞外液等。身体内充足的水分能够帮助你更好消化食物和吸收营养、保持身体健康、促进代谢。一般不纳入体侧目标，作为依据。",
                    mData.water,
                    null
                )
            )
            list[2].setChildNode(water_)
        }
        //MUSCLE
        val muscle = mData.muscle.toFloat()
        list[3].title = "骨骼肌率 $muscle" + "%"
        // Female skeletal muscle band is 40–50 % inclusive.
        if (muscle > 50) {
            list[3].checkResult = "偏高"
            val muscle_: MutableList<BaseNode> = ArrayList()
            muscle_.add(
                HealthCheckDataSecond(
                    "40",
                    "50",
                    "肌肉是能量消耗的主力军，增加肌肉能够让你更快更多的消耗，骨骼肌是由数以千计，具有收缩能力的肌细胞(由于其形状呈幼长的纤维状，所以亦称为肌纤维)所组成，并且由结缔组织所覆盖和结合在一起。任何的体育活动，都是骨骼肌收缩的成果。",
                    mData.muscle,
                    null
                )
            )
            list[3].setChildNode(muscle_)
        } else if (muscle < 40) {
            list[3].checkResult = "偏低"
            val muscle_: MutableList<BaseNode> = ArrayList()
            muscle_.add(
                HealthCheckDataSecond(
                    "40",
                    "50",
                    "肌肉是能量消耗的主力军，增加肌肉能够让你更快更多的消耗，骨骼肌是由数以千计，具有收缩能力的肌细胞(由于其形状呈幼长的纤维状，所以亦称为肌纤维)所组成，并且由结缔组织所覆盖和结合在一起。任何的体育活动，都是骨骼肌收缩的成果。",
                    mData.muscle,
                    null
                )
            )
            list[3].setChildNode(muscle_)
        } else {
            list[3].checkResult = "标准"
            val muscle_: MutableList<BaseNode> = ArrayList()
            muscle_.add(
                HealthCheckDataSecond(
                    "40",
                    "50",
                    "肌肉是能量消耗的主力军，增加肌肉能够让你更快更多的消耗，骨骼肌是由数以千计，具有收缩能力的肌细胞(由于其形状呈幼长的纤维状，所以亦称为肌纤维)所组成，并且由结缔组织所覆盖和结合在一起。任何的体育活动，都是骨骼肌收缩的成果。",
                    mData.muscle,
                    null
                )
            )
            list[3].setChildNode(muscle_)
        }
        val protein = mData.protein.toFloat()
        list[4].title = "蛋白质率 $protein" + "%"
        // Female protein band is 14–16 % inclusive, so 16.5 is already rated high.
        if (protein > 16) {
            list[4].checkResult = "偏高"
            val protein_: MutableList<BaseNode> = ArrayList()
            protein_.add(
                HealthCheckDataSecond(
                    "14",
                    "16",
                    "蛋白质是由20多种氨基酸按照不同的比例组合而成，是组成人体一切细胞、组织的重要组成成分。",
                    mData.protein,
                    null
                )
            )
            list[4].setChildNode(protein_)
        } else if (protein < 14) {
            list[4].checkResult = "偏低"
            val protein_: MutableList<BaseNode> = ArrayList()
            protein_.add(
                HealthCheckDataSecond(
                    "14",
                    "16",
                    "蛋白质是由20多种氨基酸按照不同的比例组合而成，是组成人体一切细胞、组织的重要组成成分。",
                    mData.protein,
                    null
                )
            )
            list[4].setChildNode(protein_)
        } else {
            list[4].checkResult = "标准"
            val protein_: MutableList<BaseNode> = ArrayList()
            protein_.add(
                HealthCheckDataSecond(
                    "14",
                    "16",
                    "蛋白质是由20多种氨基酸按照不同的比例组合而成，是组成人体一切细胞、组织的重要组成成分。",
                    mData.protein,
                    null
                )
            )
            list[4].setChildNode(protein_)
        }
        //皮下脂肪率
        val subfat = mData.subfat.toFloat()
        listFat[1].title = "皮下脂肪率 $subfat" + "%"
        // Female subcutaneous fat band is 18.5–30.8 %. The bounds are passed as 18.5.toString()
        // and 30.8.toString(), which produce "18.5" and "30.8", the same text form as the male
        // literals.
        if (subfat > 30.8) {
            listFat[1].checkResult = "偏高"
            val score_: MutableList<BaseNode> = ArrayList()
            score_.add(
                HealthCheckDataSecond(
                    18.5.toString(),
                    30.8.toString(),
                    "皮脂就是贮存于皮下的脂肪组织，人体的脂肪大约有2/3贮存在皮下组织。通过测量皮下脂肪的厚度，不仅可以了解皮下脂肪的厚度，判断人体的肥瘦情况，而且还可以用所测的皮脂厚度推测全身脂肪的数量，评价人身组成的比例。",
                    mData.subfat,
                    null
                )
            )
            listFat[1].setChildNode(score_)
        } else if (subfat < 18.5) {
            listFat[1].checkResult = "偏低"
            val score_: MutableList<BaseNode> = ArrayList()
            score_.add(
                HealthCheckDataSecond(
                    18.5.toString(),
                    30.8.toString(),
                    "皮脂就是贮存于皮下的脂肪组织，人体的脂肪大约有2/3贮存在皮下组织。通过测量皮下脂肪的厚度，不仅可以了解皮下脂肪的厚度，判断人体的肥瘦情况，而且还可以用所测的皮脂厚度推测全身脂肪的数量，评价人身组成的比例。",
                    mData.subfat,
                    null
                )
            )
            listFat[1].setChildNode(score_)
        } else {
            listFat[1].checkResult = "标准"
            val score_: MutableList<BaseNode> = ArrayList()
            score_.add(
                HealthCheckDataSecond(
                    18.5.toString(),
                    30.8.toString(),
                    "皮脂就是贮存于皮下的脂肪组织，人体的脂肪大约有2/3贮存在皮下组织。通过测量皮下脂肪的厚度，不仅可以了解皮下脂肪的厚度，判断人体的肥瘦情况，而且还可以用所测的皮脂厚度推测全身脂肪的数量，评价人身组成的比例。",
                    mData.subfat,
                    null
                )
            )
            listFat[1].setChildNode(score_)
        }
        //体脂百分比
        val bodyfat = mData.bodyfat.toFloat()
        // Title for listFat[2]. The bounds below match the male branch, so the body fat rating
        // does not depend on sex.
        listFat[2].title = "体脂百分比 $bodyfat" + "%"

        //体脂率(偏高21% 偏低 6%)
        if (bodyfat > 21) {
            // Bounds are passed as 6.toString() and 21.toString(), giving "6" and "21" for the
            // detail child.
            listFat[2].checkResult = "偏高"
            val bodyfat_: MutableList<BaseNode> = ArrayList()
            bodyfat_.add(
                HealthCheckDataSecond(
                    6.toString(),
                    21.toString(),
                    "体脂率是健身人士比较关注的健身标准之一；体脂率是指人体内脂肪重量在人体总重量中所占的比例，又称体制百分比，它反映人体内脂肪海量的多少。",
                    mData.bodyfat,
                    null
                )
            )
            listFat[2].setChildNode(bodyfat_)
        } else if (bodyfat < 6) {
            listFat[2].checkResult = "偏低"
            val bodyfat_: MutableList<BaseNode> = ArrayList()

            bodyfat_.add(
                HealthCheckDataSecond(
                    6.toString(),
                    21.toString(),
                    "体脂率是健身人士比较关注的健身标准之一；体脂率是指人体内脂肪重量在人体总重量中所占的比例，又称体制百分比，它反映人体内脂肪海量的多少。",
                    mData.bodyfat,
                    null
                )
            )
            listFat[2].setChildNode(bodyfat_)
        } else {
            listFat[2].checkResult = "标准"
            val bodyfat_: MutableList<BaseNode> = ArrayList()
            bodyfat_.add(
                HealthCheckDataSecond(
                    6.toString(),
                    21.toString(),
                    "体脂率是健身人士比较关注的健身标准之一；体脂率是指人体内脂肪重量在人体总重量中所占的比例，又称体制百分比，它反映人体内脂肪海量的多少。",
                    mData.bodyfat,
                    null
                )
            )
            listFat[2].setChildNode(bodyfat_)
        }
    }
}
