/*
 * Shows a user's latest body-composition result as two expandable lists, one of five body measures
 * and one of four fat measures, and opens either the test flow or a web history page when tapped.
 * onViewCreated asks the presenter for data, then initData seeds both lists with placeholder nodes
 * through the entity and entityFat getters and binds them to mAdapter and mFatAdapter. When
 * setBodyPartData receives a BodyInfo, it rewrites each node's title, checkResult and single child
 * in place in the shared list and listFat fields, choosing low, standard or high from fixed
 * bounds. Weight, BMI and visceral fat use one set of ranges for everyone; the other six measures
 * and the body-shape label come from setManData or setWomanData, depending on the stored sex.
 * Nodes are addressed by index, so setBodyPartData depends on initData having filled both lists
 * first.
 */
package com.ixnoro.module.mation.healthcheck.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.node.BaseNode
import com.framwork.utils.ImageLoader
import com.ixnoro.R
import com.ixnoro.adapter.motion.BodyPartAdapter
import com.ixnoro.entity.BodyInfo
import com.ixnoro.api.model.motion.health.HealthCheckDataFirst
import com.ixnoro.api.model.motion.health.HealthCheckDataSecond
import com.ixnoro.injector.components.motion.health.DaggerBodyPartComponent
import com.ixnoro.injector.modules.motion.health.BodyPartModule
import com.ixnoro.module.H5Activity
import com.ixnoro.module.base.BaseFragment
import com.ixnoro.module.mation.healthcheck.CheckFlowActivity
import com.ixnoro.module.view.health.IBodyPartView
import com.ixnoro.presenter.motion.health.IBodyPartPresenter
import com.ixnoro.utils.SPUtils
import de.hdodenhof.circleimageview.CircleImageView
import java.math.RoundingMode
import java.text.DecimalFormat
import javax.inject.Inject
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Serves as the IBodyPartView for the IBodyPartPresenter typed by BaseFragment and as the click
 * listener for two views. Every lookup goes through view!!, so these methods work only while the
 * fragment's view exists.
 */
class BodyPartFragment : BaseFragment<IBodyPartPresenter>(), IBodyPartView, View.OnClickListener {
    /**
     * This one layout supplies the seekbar, the text views, the avatar and both RecyclerViews that
     * are looked up below.
     */
    override fun attachLayoutRes() = R.layout.fragment_body_part1

    /**
     * Left empty; all view setup runs in onViewCreated instead.
     */
    override fun initViews(savedInstanceState: Bundle?) {
    }

    /**
     * Filled by the Dagger component that initInjector builds, and backs the five-measure list. It
     * must be injected before initData reads it, or the lateinit access throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var mAdapter: BodyPartAdapter
    /**
     * Created directly rather than injected, and backs the four fat measures; initData also gives
     * it a footer view.
     */
    var mFatAdapter: BodyPartAdapter = BodyPartAdapter()

    override fun initInjector() {
        DaggerBodyPartComponent.builder()
            .applicationComponent(getAppComponent())
            .bodyPartModule(BodyPartModule(this))
            .build()
            .inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The seekbar only displays the score that setBodyPartData writes, so the user is not
        // allowed to drag it.
        view.findViewById<AppCompatSeekBar>(R.id.seekbar).isEnabled = false
        // Requests data for the stored user id with the fixed second argument "0". initData runs
        // after this request, and setBodyPartData indexes into the lists that initData fills, so
        // the data has to arrive after initData returns.
        mPresenter.getBodyPartData(SPUtils.getUserId(), "0")
        initData()
        // Click wiring happens last, after both lists are bound.
        initListen()
    }

    private fun initListen() {
        // Both views route to onClick, which tells them apart by view id.
        view!!.findViewById<Button>(R.id.mBtnStartTest).setOnClickListener(this)
        view!!.findViewById<TextView>(R.id.mTvHistory).setOnClickListener(this)

    }

    /**
     * Loads the cached avatar, attaches both RecyclerViews to their adapters and seeds them with
     * placeholder nodes that setBodyPartData fills in later.
     */
    private fun initData() {
        // The image source is read from the "avatar" preference and drawn into the circular header
        // image.
        ImageLoader.load(
            mContext,
            SPUtils.get("avatar", ""),
            view!!.findViewById<CircleImageView>(R.id.course_header_civ)
        )
        // Both layout managers report that they cannot scroll vertically, so neither list scrolls
        // its own rows. Two separate instances are needed because a RecyclerView rejects a
        // LayoutManager that is already attached to another one.
        val bodyPartManager = object : LinearLayoutManager(activity) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        val BdpartManager = object : LinearLayoutManager(activity) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        // Each RecyclerView is looked up again on every line; all of these lookups resolve to the
        // same two views.
        view!!.findViewById<RecyclerView>(R.id.rv_list).layoutManager = bodyPartManager
        view!!.findViewById<RecyclerView>(R.id.rv_list).adapter = mAdapter
        view!!.findViewById<RecyclerView>(R.id.mFatRecycleView).layoutManager = BdpartManager
        view!!.findViewById<RecyclerView>(R.id.mFatRecycleView).adapter = mFatAdapter
        view!!.findViewById<RecyclerView>(R.id.mFatRecycleView).isFocusable = false
        view!!.findViewById<RecyclerView>(R.id.rv_list).isFocusable = false

        // Reading entity here is what fills the list field with its five nodes. The adapter
        // receives that same list object, which setBodyPartData later mutates and passes back.
        mAdapter.setList(entity)
        // In the same way, reading entityFat fills listFat with its four nodes and shares that
        // object with mFatAdapter.
        mFatAdapter.setList(entityFat)
        // The inflated footer is shown after the fat list's rows.
        var footerView = layoutInflater.inflate(R.layout.body_footerview, null)
        mFatAdapter.setFooterView(footerView)
    }

    /**
     * Left empty; the lists change only when setBodyPartData is called.
     */
    override fun updateViews(isRefresh: Boolean) {

    }

    /**
     * Shared by the entity getter, mAdapter and the three methods that write results. Any later
     * read of entity therefore replaces nodes that already hold results with fresh placeholders.
     */
    val list: MutableList<HealthCheckDataFirst> = ArrayList()
    /**
     * Plays the same role for the four fat measures behind mFatAdapter; each read of entityFat
     * rebuilds it.
     */
    val listFat: MutableList<HealthCheckDataFirst> = ArrayList()
    /**
     * Each read of this getter clears list, adds five new nodes and returns the same list.
     * setBodyPartData addresses them by index 0–4 in this order: weight, bone, water, muscle,
     * protein.
     */
    private val entity: List<BaseNode>
        get() {
            //! 初始化数据
            val weight = HealthCheckDataFirst("体重", R.mipmap.tv_tz, null, null)
            // The titles set here are only placeholders. setBodyPartData replaces each one with
            // the label followed by the measured value.
            val bone = HealthCheckDataFirst("骨量", R.mipmap.tv_gt, null, null)
            val water = HealthCheckDataFirst("身体水分含量", R.mipmap.t_sfhl, null, null)
            val muscle = HealthCheckDataFirst("骨骼肌率", R.mipmap.tv_jr, null, null)
            val protein = HealthCheckDataFirst("蛋白质率", R.mipmap.tv_dbz, null, null)
            list.clear()
            list.add(weight)
            list.add(bone)
            list.add(water)
            list.add(muscle)
            list.add(protein)
            return list
        }


    /**
     * Each read clears listFat and adds four nodes. The fixed index order is 0 BMI, 1 subcutaneous fat,
     * 2 body fat, 3 visceral fat, and setBodyPartData and the sex-specific methods rely on that
     * order.
     */
    private val entityFat: List<BaseNode>
        get() {
            //! 初始化数据
            val bmi = HealthCheckDataFirst("BMI", R.mipmap.tv_bmi, null, null)
            // Like the entity nodes, these start with a title and an icon only, and receive
            // checkResult and children when data arrives.
            val subfat = HealthCheckDataFirst("皮下脂肪率", R.mipmap.tv_zf, null, null)
            val bodyfat = HealthCheckDataFirst("体脂百分比", R.mipmap.tv_tzl, null, null)
            val visfat = HealthCheckDataFirst("内脏脂肪等级", R.mipmap.tv_nzzf, null, null)
            listFat.clear()
            listFat.add(bmi)
            listFat.add(subfat)
            listFat.add(bodyfat)
            listFat.add(visfat)
            return listFat
        }

    override fun setBodyPartData(bodyData: BodyInfo) {
        // An empty score leaves the seekbar where it was. Otherwise the score is truncated, so
        // "72.8" becomes progress 72.
        if (bodyData.score.isNotEmpty()) {
            view!!.findViewById<AppCompatSeekBar>(R.id.seekbar)
                .setProgress(bodyData.score.toFloat().toInt())
        }
        view!!.findViewById<TextView>(R.id.mTvTime).text = bodyData.create_date ?: "--"
        view!!.findViewById<TextView>(R.id.mTvFitNess).text = bodyData.score ?: "--"
        view!!.findViewById<TextView>(R.id.mTvBodyAge).text = bodyData.bodyage ?: "--"
        // The name comes from the "nickname" preference, not from bodyData, and shows "--" when
        // that preference is unset.
        view!!.findViewById<TextView>(R.id.mTvName).text = SPUtils.get("nickname", "--")

        // FLOOR rounding with at most two decimals cuts digits off rather than rounding, so 56.649
        // prints as "56.64" and 75.0 prints as "75".
        val df = DecimalFormat("0.##").apply { roundingMode = RoundingMode.FLOOR }
        //身高
        val h = sqrt((bodyData.weight.toFloat() / bodyData.bmi.toFloat()).toDouble())
        //标准体重最低
        val kg = h.pow(2.0) * 18.5
        //标准体重最高
        val kgm = 25 * h.pow(2.0)

        // h is the square root of weight/bmi, which is height in metres when bmi is weight over
        // height squared. kg and kgm are the weights that give BMI 18.5 and 25 at that height. For
        // weight "72" and bmi "24", h² is 3 (about 1.73 m), so the range is 55.5 to 75 and 72 is
        // standard, shown in the title as "72.0kg". A bmi of "0" makes h² infinite, which puts any
        // positive weight in the low branch.
        list[0].title = "体重 ${bodyData.weight.toDouble()}kg"
        // The comparisons are strict, so a weight equal to either bound counts as standard; every
        // measure below follows the same rule.
        if (bodyData.weight.toDouble() < kg) {
            list[0].checkResult = "偏低"
            // This local list shadows the list field, which is why the node is reached through
            // this.list. Each branch replaces the node's children with one entry holding the range
            // bounds as text, an advice text and the raw value.
            var list: MutableList<BaseNode> = ArrayList()
            list.add(
                HealthCheckDataSecond(
                    df.format(kg), df.format(kgm),
                    "体重有点低哦，建议考虑增肌，多运动~保持理想体重有助于身体各项机能的持续健康运转，维持最佳状态!",
                    bodyData.weight, null
                )
            )
            this.list[0].setChildNode(list as List<BaseNode>?)
        } else if (bodyData.weight.toDouble() > kgm) {
            list[0].checkResult = "偏高"
            // Same shape as the low branch; only the checkResult and the advice text differ.
            var list: MutableList<BaseNode> = ArrayList()
            list.add(
                HealthCheckDataSecond(
                    df.format(kg), df.format(kgm),
                    "体重有点小超哦，建议多运动~保持理想体重有助于身体各项机能的持续健康运转，维持最佳状态!",
                    bodyData.weight, null
                )
            )
            this.list[0].setChildNode(list as List<BaseNode>?)
        } else {
            list[0].checkResult = "标准"
            // A weight inside the derived range, bounds included, lands here.
            var list: MutableList<BaseNode> = ArrayList()
            list.add(
                HealthCheckDataSecond(
                    df.format(kg), df.format(kgm),
                    "体重很标准哦，请继续保持~保持理想体重有助于身体各项机能的持续健康运转，维持最佳状态!",
                    bodyData.weight, null
                )
            )
            this.list[0].setChildNode(list as List<BaseNode>?)
        }

        /**BMI*/
        val dg = bodyData.bmi.toFloat()
        // The Float is interpolated directly, so a bmi of "22" is shown as "BMI 22.0kg/m²".
        listFat[0].title = "BMI ${dg}kg/m²"
        // BMI is judged against the fixed bounds 18.5 and 25, not the derived weight range. All
        // three branches attach the same text and differ only in checkResult.
        if (dg > 25) {
            listFat[0].checkResult = "偏高"
            // A local named list does not clash with listFat, so these branches index listFat
            // without this.
            var list: MutableList<BaseNode> = ArrayList()
            list.add(
                HealthCheckDataSecond(
                    "18.5", "25",
                    "身体质量指数计算方式：BMI=体重(KG)/身高(M)的平方的比值来确定肥胖程度的指标。由于指标只采用了体重和身高，所以只能判断外在肥胖度。",
                    bodyData.bmi, null
                )
            )
            listFat[0].setChildNode(list as List<BaseNode>?)
        } else if (dg < 18.5) {
            listFat[0].checkResult = "偏低"
            var list: MutableList<BaseNode> = ArrayList()
            list.add(
                HealthCheckDataSecond(
                    "18.5", "25",
                    "身体质量指数计算方式：BMI=体重(KG)/身高(M)的平方的比值来确定肥胖程度的指标。由于指标只采用了体重和身高，所以只能判断外在肥胖度。",
                    bodyData.bmi, null
                )
            )
            listFat[0].setChildNode(list as List<BaseNode>?)
        } else {
            listFat[0].checkResult = "标准"
            var list: MutableList<BaseNode> = ArrayList()
            list.add(
                HealthCheckDataSecond(
                    "18.5", "25",
                    "身体质量指数计算方式：BMI=体重(KG)/身高(M)的平方的比值来确定肥胖程度的指标。由于指标只采用了体重和身高，所以只能判断外在肥胖度。",
                    bodyData.bmi, null
                )
            )
            listFat[0].setChildNode(list as List<BaseNode>?)
        }

        /**内脏脂肪等级*/
        val nzzfl = bodyData.visfat.toFloat()
        // Visceral fat uses the range 0 to 9 with strict comparisons: 9 is standard, 9.5 is high,
        // and only a negative reading is low.
        listFat[3].title = "内脏脂肪等级 $nzzfl"
        if (nzzfl > 9) {
            listFat[3].checkResult = "偏高"
            var list: MutableList<BaseNode> = ArrayList()
            list.add(
                HealthCheckDataSecond(
                    "0", "9",
                    "内脏脂肪面积或内脏脂肪指数是身体成分分析仪的测试指标之一，是评价是否属于隐性肥胖的重要指标，一般不高于5都是正常标准，高过就有可能出现高血压、高血脂等问题。",
                    bodyData.visfat, null
                )
            )
            listFat[3].setChildNode(list as List<BaseNode>?)
        } else if (nzzfl < 0) {
            listFat[3].checkResult = "偏低"
            var list: MutableList<BaseNode> = ArrayList()
            list.add(
                HealthCheckDataSecond(
                    "0", "9",
                    "内脏脂肪面积或内脏脂肪指数是身体成分分析仪的测试指标之一，是评价是否属于隐性肥胖的重要指标，一般不高于5都是正常标准，高过就有可能出现高血压、高血脂等问题。",
                    bodyData.visfat, null
                )
            )
            listFat[3].setChildNode(list as List<BaseNode>?)
        } else {
            listFat[3].checkResult = "标准"
            var list: MutableList<BaseNode> = ArrayList()
            list.add(
                HealthCheckDataSecond(
                    "0", "9",
                    "内脏脂肪面积或内脏脂肪指数是身体成分分析仪的测试指标之一，是评价是否属于隐性肥胖的重要指标，一般不高于5都是正常标准，高过就有可能出现高血压、高血脂等问题。",
                    bodyData.visfat, null
                )
            )
            listFat[3].setChildNode(list as List<BaseNode>?)
        }
        //性别不同所绘制表格也不同
        if (SPUtils.get("sex", "1") == "1") {
            // Any stored sex other than "1" selects the female ranges; an unset preference
            // defaults to "1" and so to the male ranges.
            setManData(bodyData)
        } else {
            setWomanData(bodyData)
        }

        // Both adapters get back the same list objects they already hold, now with new titles,
        // results and children, so the rows are rebuilt from the updated nodes.
        mAdapter.setList(list)
        mFatAdapter.setList(listFat)
    }


    /**
     * Sets the body-shape label and writes the male ranges for bone, water, muscle and protein
     * into list[1..4] and for subcutaneous fat and body fat into listFat[1..2]. It only edits
     * nodes and leaves the adapter refresh to setBodyPartData.
     */
    private fun setManData(bodyData: BodyInfo) {

        // body_shape is a code string. "6" and "7" share one label, "0" shows the no-data label,
        // and any value outside "0" to "9" falls back to the standard label.
        when (bodyData.body_shape) {
            "0" -> {
                view!!.findViewById<TextView>(R.id.mTvBodyShape).text = "无数据"
            }
            "1" -> {
                view!!.findViewById<TextView>(R.id.mTvBodyShape).text = "有点胖"
            }
            "2" -> {
                view!!.findViewById<TextView>(R.id.mTvBodyShape).text = "运动少"
            }
            "3" -> {
                view!!.findViewById<TextView>(R.id.mTvBodyShape).text = "偏瘦"
            }
            "4" -> {
                view!!.findViewById<TextView>(R.id.mTvBodyShape).text = "标准"
            }
            "5" -> {
                view!!.findViewById<TextView>(R.id.mTvBodyShape).text = "有型"
            }
            "6" -> {
                view!!.findViewById<TextView>(R.id.mTvBodyShape).text = "肥胖"
            }
            "7" -> {
                view!!.findViewById<TextView>(R.id.mTvBodyShape).text = "肥胖"
            }
            "8" -> {
                view!!.findViewById<TextView>(R.id.mTvBodyShape).text = "肌肉"
            }
            "9" -> {
                view!!.findViewById<TextView>(R.id.mTvBodyShape).text = "钢铁"
            }
            else -> {
                view!!.findViewById<TextView>(R.id.mTvBodyShape).text = "标准"
            }
        }

        /**骨量*/
        list[1].title = "骨量 ${bodyData.bone.toDouble()}kg"
        // The male bone range is 2.5–3.2 kg, compared as Double, so 3.2 is standard and 3.25 is
        // high. The low branch's advice text is worded differently from the other two.
        if (bodyData.bone.toDouble() > 3.2) {
            list[1].checkResult = "偏高"
            var list: MutableList<BaseNode> = ArrayList()
            list.add(
                HealthCheckDataSecond(
                    "2.5", "3.2",
                    "骨量是指是单位体积内，骨组织[骨矿物质(钙、磷等)和骨基质(骨胶原、蛋白质、无机盐等等)]含量。骨量是用来代表骨骼的健康情况。注意不要造成钙沉积即可，可以减少一些钙的补充、正常饮食、适当增加运动",
                    bodyData.bone, null
                )
            )
            this.list[1].setChildNode(list as List<BaseNode>?)
        } else if (bodyData.bone.toDouble() < 2.5) {
            list[1].checkResult = "偏低"
            var list: MutableList<BaseNode> = ArrayList()
            list.add(
                HealthCheckDataSecond(
                    "2.5", "3.2",
                    "标准：骨量是指是单位体积内，骨组织[骨矿物质(钙、磷等)和骨基质(骨胶原、蛋白质、无机盐等等)]含量。骨量是用来代表骨骼的健康情况。偏低的话，建议补钙，胶原蛋白。",
                    bodyData.bone, null
                )
            )
            this.list[1].setChildNode(list as List<BaseNode>?)
        } else {
            list[1].checkResult = "标准"
            var list: MutableList<BaseNode> = ArrayList()
            list.add(
                HealthCheckDataSecond(
                    "2.5", "3.2",
                    "骨量是指是单位体积内，骨组织[骨矿物质(钙、磷等)和骨基质(骨胶原、蛋白质、无机盐等等)]含量。骨量是用来代表骨骼的健康情况。很不错，请继续保持。",
                    bodyData.bone, null
                )
            )
            this.list[1].setChildNode(list as List<BaseNode>?)
        }

        /**身体水分含量*/
        val sfhl = bodyData.water.toFloat()
        // The water reading is shown as a Float with a percent sign, so "58" appears as "58.0%".
        list[2].title = "身体水分含量 $sfhl%"
        // The male water range is 55–65 %: 65 is standard and 65.5 is high. All three branches
        // share one advice text.
        if (sfhl > 65) {
            list[2].checkResult = "偏高"
            var list: MutableList<BaseNode> = ArrayList()
            list.add(
                HealthCheckDataSecond(
                    "55", "65",
                    "人体水分一般包含在血液、淋巴液、细胞外液等。身体内充足的水分能够帮助你更好消化食物和吸收营养、保持身体健康、促进代谢。一般不纳入体侧目标，作为依据。",
                    bodyData.water, null
                )
            )
            this.list[2].setChildNode(list as List<BaseNode>?)
        } else if (sfhl < 55) {
            list[2].checkResult = "偏低"
            var list: MutableList<BaseNode> = ArrayList()
            list.add(
                HealthCheckDataSecond(
                    "55", "65",
                    "人体水分一般包含在血液、淋巴液、细胞外液等。身体内充足的水分能够帮助你更好消化食物和吸收营养、保持身体健康、促进代谢。一般不纳入体侧目标，作为依据。",
                    bodyData.water, null
                )
            )
            this.list[2].setChildNode(list as List<BaseNode>?)
        } else {
            list[2].checkResult = "标准"
            var list: MutableList<BaseNode> = ArrayList()
            list.add(
                HealthCheckDataSecond(
                    "55", "65",
                    "人体水分一般包含在血液、淋巴液、细胞外液等。身体内充足的水分能够帮助你更好消化食物和吸收营养、保持身体健康、促进代谢。一般不纳入体侧目标，作为依据。",
                    bodyData.water, null
                )
            )
            this.list[2].setChildNode(list as List<BaseNode>?)
        }

        /**骨骼肌率*/
        val jr = bodyData.muscle.toFloat()
        list[3].title = "骨骼肌率 $jr%"
        // The male skeletal-muscle range is 49–59 %; for example, 48.9 is low and 49 is standard.
        if (jr > 59) {
            list[3].checkResult = "偏高"
            var list: MutableList<BaseNode> = ArrayList()
            list.add(
                HealthCheckDataSecond(
                    "49", "59",
                    "肌肉是能量消耗的主力军，增加肌肉能够让你更快更多的消耗，骨骼肌是由数以千计，具有收缩能力的肌细胞(由于其形状呈幼长的纤维状，所以亦称为肌纤维)所组成，并且由结缔组织所覆盖和结合在一起。任何的体育活动，都是骨骼肌收缩的成果。",
                    bodyData.muscle, null
                )
            )
            this.list[3].setChildNode(list as List<BaseNode>?)
        } else if (jr < 49) {
            list[3].checkResult = "偏低"
            var list: MutableList<BaseNode> = ArrayList()
            list.add(
                HealthCheckDataSecond(
                    "49", "59",
                    "肌肉是能量消耗的主力军，增加肌肉能够让你更快更多的消耗，骨骼肌是由数以千计，具有收缩能力的肌细胞(由于其形状呈幼长的纤维状，所以亦称为肌纤维)所组成，并且由结缔组织所覆盖和结合在一起。任何的体育活动，都是骨骼肌收缩的成果。",
                    bodyData.muscle, null
                )
            )
            this.list[3].setChildNode(list as List<BaseNode>?)
        } else {
            list[3].checkResult = "标准"
            var list: MutableList<BaseNode> = ArrayList()
            list.add(
                HealthCheckDataSecond(
                    "49", "59",
                    "肌肉是能量消耗的主力军，增加肌肉能够让你更快更多的消耗，骨骼肌是由数以千计，具有收缩能力的肌细胞(由于其形状呈幼长的纤维状，所以亦称为肌纤维)所组成，并且由结缔组织所覆盖和结合在一起。任何的体育活动，都是骨骼肌收缩的成果。",
                    bodyData.muscle, null
                )
            )
            this.list[3].setChildNode(list as List<BaseNode>?)
        }

        /**蛋白质率*/
        val dbz = bodyData.protein.toFloat()
        list[4].title = "蛋白质率 $dbz%"
        // The male protein range is 16–19 %, with one shared advice text, so only checkResult
        // tells the three cases apart.
        if (dbz > 19) {
            list[4].checkResult = "偏高"
            var list: MutableList<BaseNode> = ArrayList()
            list.add(
                HealthCheckDataSecond(
                    "16", "19",
                    "蛋白质是由20多种氨基酸按照不同的比例组合而成，是组成人体一切细胞、组织的重要组成成分。",
                    bodyData.protein, null
                )
            )
            this.list[4].setChildNode(list as List<BaseNode>?)
        } else if (dbz < 16) {
            list[4].checkResult = "偏低"
            var list: MutableList<BaseNode> = ArrayList()
            list.add(
                HealthCheckDataSecond(
                    "16", "19",
                    "蛋白质是由20多种氨基酸按照不同的比例组合而成，是组成人体一切细胞、组织的重要组成成分。",
                    bodyData.protein, null
                )
            )
            this.list[4].setChildNode(list as List<BaseNode>?)
        } else {
            list[4].checkResult = "标准"
            var list: MutableList<BaseNode> = ArrayList()
            list.add(
                HealthCheckDataSecond(
                    "16", "19",
                    "蛋白质是由20多种氨基酸按照不同的比例组合而成，是组成人体一切细胞、组织的重要组成成分。",
                    bodyData.protein, null
                )
            )
            this.list[4].setChildNode(list as List<BaseNode>?)
        }


        /**皮下脂肪率*/
        val zfl = bodyData.subfat.toFloat()
        // zfl is a Float compared against Double literals, so the Float is widened first. A
        // reading of "20.7" becomes 20.7000007… and falls in the high branch, not the standard
        // one.
        listFat[1].title = "皮下脂肪率 $zfl%"
        // The male subcutaneous-fat range is 8.6–20.7 %.
        if (zfl > 20.7) {
            listFat[1].checkResult = "偏高"
            var list: MutableList<BaseNode> = ArrayList()
            list.add(
                HealthCheckDataSecond(
                    "8.6", "20.7",
                    "皮脂就是贮存于皮下的脂肪组织，人体的脂肪大约有2/3贮存在皮下组织。通过测量皮下脂肪的厚度，不仅可以了解皮下脂肪的厚度，判断人体的肥瘦情况，而且还可以用所测的皮脂厚度推测全身脂肪的数量，评价人身组成的比例。",
                    bodyData.subfat, null
                )
            )
            listFat[1].setChildNode(list as List<BaseNode>?)
        } else if (zfl < 8.6) {
            listFat[1].checkResult = "偏低"
            var list: MutableList<BaseNode> = ArrayList()
            list.add(
                HealthCheckDataSecond(
                    "8.6", "20.7",
                    "皮脂就是贮存于皮下的脂肪组织，人体的脂肪大约有2/3贮存在皮下组织。通过测量皮下脂肪的厚度，不仅可以了解皮下脂肪的厚度，判断人体的肥瘦情况，而且还可以用所测的皮脂厚度推测全身脂肪的数量，评价人身组成的比例。",
                    bodyData.subfat, null
                )
            )
            listFat[1].setChildNode(list as List<BaseNode>?)
        } else {
            listFat[1].checkResult = "标准"
            var list: MutableList<BaseNode> = ArrayList()
            list.add(
                HealthCheckDataSecond(
                    "8.6", "20.7",
                    "皮脂就是贮存于皮下的脂肪组织，人体的脂肪大约有2/3贮存在皮下组织。通过测量皮下脂肪的厚度，不仅可以了解皮下脂肪的厚度，判断人体的肥瘦情况，而且还可以用所测的皮脂厚度推测全身脂肪的数量，评价人身组成的比例。",
                    bodyData.subfat, null
                )
            )
            listFat[1].setChildNode(list as List<BaseNode>?)
        }

        /**体脂百分比*/
        val tzl = bodyData.bodyfat.toFloat()
        listFat[2].title = "体脂百分比 $tzl%"
        // Body fat uses 6–21 % here and in setWomanData alike; 21 is standard and 21.5 is high.
        if (tzl > 21) {
            listFat[2].checkResult = "偏高"
            var list: MutableList<BaseNode> = ArrayList()
            list.add(
                HealthCheckDataSecond(
                    "6", "21",
                    "体脂率是健身人士比较关注的健身标准之一；体脂率是指人体内脂肪重量在人体总重量中所占的比例，又称体制百分比，它反映人体内脂肪海量的多少。",
                    bodyData.bodyfat, null
                )
            )
            listFat[2].setChildNode(list as List<BaseNode>?)
        } else if (tzl < 6) {
            listFat[2].checkResult = "偏低"
            var list: MutableList<BaseNode> = ArrayList()
            list.add(
                HealthCheckDataSecond(
                    "6", "21",
                    "体脂率是健身人士比较关注的健身标准之一；体脂率是指人体内脂肪重量在人体总重量中所占的比例，又称体制百分比，它反映人体内脂肪海量的多少。",
                    bodyData.bodyfat, null
                )
            )
            listFat[2].setChildNode(list as List<BaseNode>?)
        } else {
            listFat[2].checkResult = "标准"
            var list: MutableList<BaseNode> = ArrayList()
            list.add(
                HealthCheckDataSecond(
                    "6", "21",
                    "体脂率是健身人士比较关注的健身标准之一；体脂率是指人体内脂肪重量在人体总重量中所占的比例，又称体制百分比，它反映人体内脂肪海量的多少。",
                    bodyData.bodyfat, null
                )
            )
            listFat[2].setChildNode(list as List<BaseNode>?)
        }

    }

    /**
     * Mirrors setManData, with the same node indices and advice texts but female ranges and a
     * partly different set of body-shape labels.
     */
    private fun setWomanData(bodyData: BodyInfo) {

        // Codes "2", "6", "7" and "8" get different labels from setManData; "0", "1", "3", "4",
        // "5", "9" and the fallback match it.
        when (bodyData.body_shape) {
            "0" -> {
                view!!.findViewById<TextView>(R.id.mTvBodyShape).text = "无数据"
            }
            "1" -> {
                view!!.findViewById<TextView>(R.id.mTvBodyShape).text = "有点胖"
            }
            "2" -> {
                view!!.findViewById<TextView>(R.id.mTvBodyShape).text = "丰满佳人"
            }
            "3" -> {
                view!!.findViewById<TextView>(R.id.mTvBodyShape).text = "偏瘦"
            }
            "4" -> {
                view!!.findViewById<TextView>(R.id.mTvBodyShape).text = "标准"
            }
            "5" -> {
                view!!.findViewById<TextView>(R.id.mTvBodyShape).text = "有型"
            }
            "6" -> {
                view!!.findViewById<TextView>(R.id.mTvBodyShape).text = "肥的可爱"
            }
            "7" -> {
                view!!.findViewById<TextView>(R.id.mTvBodyShape).text = "肥的可爱"
            }
            "8" -> {
                view!!.findViewById<TextView>(R.id.mTvBodyShape).text = "健美"
            }
            "9" -> {
                view!!.findViewById<TextView>(R.id.mTvBodyShape).text = "钢铁"
            }
            else -> {
                view!!.findViewById<TextView>(R.id.mTvBodyShape).text = "标准"
            }
        }


        /**骨量*/
        list[1].title = "骨量 ${bodyData.bone.toDouble()}kg"
        // The female bone range is 1.8–2.5 kg, so a reading of 2.8 that is high here falls inside
        // the male standard range.
        if (bodyData.bone.toDouble() > 2.5) {
            list[1].checkResult = "偏高"
            var list: MutableList<BaseNode> = ArrayList()
            list.add(
                HealthCheckDataSecond(
                    "1.8", "2.5",
                    "骨量是指是单位体积内，骨组织[骨矿物质(钙、磷等)和骨基质(骨胶原、蛋白质、无机盐等等)]含量。骨量是用来代表骨骼的健康情况。注意不要造成钙沉积即可，可以减少一些钙的补充、正常饮食、适当增加运动",
                    bodyData.bone, null
                )
            )
            this.list[1].setChildNode(list as List<BaseNode>?)
        } else if (bodyData.bone.toDouble() < 1.8) {
            list[1].checkResult = "偏低"
            var list: MutableList<BaseNode> = ArrayList()
            list.add(
                HealthCheckDataSecond(
                    "1.8", "2.5",
                    "标准：骨量是指是单位体积内，骨组织[骨矿物质(钙、磷等)和骨基质(骨胶原、蛋白质、无机盐等等)]含量。骨量是用来代表骨骼的健康情况。偏低的话，建议补钙，胶原蛋白。",
                    bodyData.bone, null
                )
            )
            this.list[1].setChildNode(list as List<BaseNode>?)
        } else {
            list[1].checkResult = "标准"
            var list: MutableList<BaseNode> = ArrayList()
            list.add(
                HealthCheckDataSecond(
                    "1.8", "2.5",
                    "骨量是指是单位体积内，骨组织[骨矿物质(钙、磷等)和骨基质(骨胶原、蛋白质、无机盐等等)]含量。骨量是用来代表骨骼的健康情况。很不错，请继续保持。",
                    bodyData.bone, null
                )
            )
            this.list[1].setChildNode(list as List<BaseNode>?)
        }

        /**身体水分含量*/
        val sfhl = bodyData.water.toFloat()
        list[2].title = "身体水分含量 $sfhl%"
        // The female water range is 45–60 %; 60 is standard and 60.1 is high.
        if (sfhl > 60) {
            list[2].checkResult = "偏高"
            var list: MutableList<BaseNode> = ArrayList()
            list.add(
                HealthCheckDataSecond(
                    "45", "60",
                    "人体水分一般包含在血液、淋巴液、细胞外液等。身体内充足的水分能够帮助你更好消化食物和吸收营养、保持身体健康、促进代谢。一般不纳入体侧目标，作为依据。",
                    bodyData.water, null
                )
            )
            this.list[2].setChildNode(list as List<BaseNode>?)
        } else if (sfhl < 45) {
            list[2].checkResult = "偏低"
            var list: MutableList<BaseNode> = ArrayList()
            list.add(
                HealthCheckDataSecond(
                    "45", "60",
                    "人体水分一般包含在血液、淋巴液、细胞外液等。身体内充足的水分能够帮助你更好消化食物和吸收营养、保持身体健康、促进代谢。一般不纳入体侧目标，作为依据。",
                    bodyData.water, null
                )
            )
            this.list[2].setChildNode(list as List<BaseNode>?)
        } else {
            list[2].checkResult = "标准"
            var list: MutableList<BaseNode> = ArrayList()
            list.add(
                HealthCheckDataSecond(
                    "45", "60",
                    "人体水分一般包含在血液、淋巴液、细胞外液等。身体内充足的水分能够帮助你更好消化食物和吸收营养、保持身体健康、促进代谢。一般不纳入体侧目标，作为依据。",
                    bodyData.water, null
                )
            )
            this.list[2].setChildNode(list as List<BaseNode>?)
        }

        /**骨骼肌率*/
        val jr = bodyData.muscle.toFloat()
        list[3].title = "骨骼肌率 $jr%"
        // The female skeletal-muscle range is 40–50 %; 39.5 is low and 50 is standard.
        if (jr > 50) {
            list[3].checkResult = "偏高"
            var list: MutableList<BaseNode> = ArrayList()
            list.add(
                HealthCheckDataSecond(
                    "40", "50",
                    "肌肉是能量消耗的主力军，增加肌肉能够让你更快更多的消耗，骨骼肌是由数以千计，具有收缩能力的肌细胞(由于其形状呈幼长的纤维状，所以亦称为肌纤维)所组成，并且由结缔组织所覆盖和结合在一起。任何的体育活动，都是骨骼肌收缩的成果。",
                    bodyData.muscle, null
                )
            )
            this.list[3].setChildNode(list as List<BaseNode>?)
        } else if (jr < 40) {
            list[3].checkResult = "偏低"
            var list: MutableList<BaseNode> = ArrayList()
            list.add(
                HealthCheckDataSecond(
                    "40", "50",
                    "肌肉是能量消耗的主力军，增加肌肉能够让你更快更多的消耗，骨骼肌是由数以千计，具有收缩能力的肌细胞(由于其形状呈幼长的纤维状，所以亦称为肌纤维)所组成，并且由结缔组织所覆盖和结合在一起。任何的体育活动，都是骨骼肌收缩的成果。",
                    bodyData.muscle, null
                )
            )
            this.list[3].setChildNode(list as List<BaseNode>?)
        } else {
            list[3].checkResult = "标准"
            var list: MutableList<BaseNode> = ArrayList()
            list.add(
                HealthCheckDataSecond(
                    "40", "50",
                    "肌肉是能量消耗的主力军，增加肌肉能够让你更快更多的消耗，骨骼肌是由数以千计，具有收缩能力的肌细胞(由于其形状呈幼长的纤维状，所以亦称为肌纤维)所组成，并且由结缔组织所覆盖和结合在一起。任何的体育活动，都是骨骼肌收缩的成果。",
                    bodyData.muscle, null
                )
            )
            this.list[3].setChildNode(list as List<BaseNode>?)
        }

        /**蛋白质率*/
        val dbz = bodyData.protein.toFloat()
        list[4].title = "蛋白质率 $dbz%"
        // The female protein range is the narrow 14–16 %, so 16.5 already counts as high.
        if (dbz > 16) {
            list[4].checkResult = "偏高"
            var list: MutableList<BaseNode> = ArrayList()
            list.add(
                HealthCheckDataSecond(
                    "14", "16",
                    "蛋白质是由20多种氨基酸按照不同的比例组合而成，是组成人体一切细胞、组织的重要组成成分。",
                    bodyData.protein, null
                )
            )
            this.list[4].setChildNode(list as List<BaseNode>?)
        } else if (dbz < 14) {
            list[4].checkResult = "偏低"
            var list: MutableList<BaseNode> = ArrayList()
            list.add(
                HealthCheckDataSecond(
                    "14", "16",
                    "蛋白质是由20多种氨基酸按照不同的比例组合而成，是组成人体一切细胞、组织的重要组成成分。",
                    bodyData.protein, null
                )
            )
            this.list[4].setChildNode(list as List<BaseNode>?)
        } else {
            list[4].checkResult = "标准"
            var list: MutableList<BaseNode> = ArrayList()
            list.add(
                HealthCheckDataSecond(
                    "14", "16",
                    "蛋白质是由20多种氨基酸按照不同的比例组合而成，是组成人体一切细胞、组织的重要组成成分。",
                    bodyData.protein, null
                )
            )
            this.list[4].setChildNode(list as List<BaseNode>?)
        }


        /**皮下脂肪率*/
        val zfl = bodyData.subfat.toFloat()
        listFat[1].title = "皮下脂肪率 $zfl%"
        // The female subcutaneous-fat range is 18.5–30.8 %. The Float for "30.8" widens to
        // 30.7999992…, so that reading stays standard.
        if (zfl > 30.8) {
            listFat[1].checkResult = "偏高"
            var list: MutableList<BaseNode> = ArrayList()
            list.add(
                HealthCheckDataSecond(
                    "18.5", "30.8",
                    "皮脂就是贮存于皮下的脂肪组织，人体的脂肪大约有2/3贮存在皮下组织。通过测量皮下脂肪的厚度，不仅可以了解皮下脂肪的厚度，判断人体的肥瘦情况，而且还可以用所测的皮脂厚度推测全身脂肪的数量，评价人身组成的比例。",
                    bodyData.subfat, null
                )
            )
            listFat[1].setChildNode(list as List<BaseNode>?)
        } else if (zfl < 18.5) {
            listFat[1].checkResult = "偏低"
            var list: MutableList<BaseNode> = ArrayList()
            list.add(
                HealthCheckDataSecond(
                    "18.5", "30.8",
                    "皮脂就是贮存于皮下的脂肪组织，人体的脂肪大约有2/3贮存在皮下组织。通过测量皮下脂肪的厚度，不仅可以了解皮下脂肪的厚度，判断人体的肥瘦情况，而且还可以用所测的皮脂厚度推测全身脂肪的数量，评价人身组成的比例。",
                    bodyData.subfat, null
                )
            )
            listFat[1].setChildNode(list as List<BaseNode>?)
        } else {
            listFat[1].checkResult = "标准"
            var list: MutableList<BaseNode> = ArrayList()
            list.add(
                HealthCheckDataSecond(
                    "18.5", "30.8",
                    "皮脂就是贮存于皮下的脂肪组织，人体的脂肪大约有2/3贮存在皮下组织。通过测量皮下脂肪的厚度，不仅可以了解皮下脂肪的厚度，判断人体的肥瘦情况，而且还可以用所测的皮脂厚度推测全身脂肪的数量，评价人身组成的比例。",
                    bodyData.subfat, null
                )
            )
            listFat[1].setChildNode(list as List<BaseNode>?)
        }

        /**体脂百分比*/
        val tzl = bodyData.bodyfat.toFloat()
        listFat[2].title = "体脂百分比 $tzl%"
        // This body-fat block is identical to the male one: same 6–21 % bounds and same text.
        if (tzl > 21) {
            listFat[2].checkResult = "偏高"
            var list: MutableList<BaseNode> = ArrayList()
            list.add(
                HealthCheckDataSecond(
                    "6", "21",
                    "体脂率是健身人士比较关注的健身标准之一；体脂率是指人体内脂肪重量在人体总重量中所占的比例，又称体制百分比，它反映人体内脂肪海量的多少。",
                    bodyData.bodyfat, null
                )
            )
            listFat[2].setChildNode(list as List<BaseNode>?)
        } else if (tzl < 6) {
            listFat[2].checkResult = "偏低"
            var list: MutableList<BaseNode> = ArrayList()
            list.add(
                HealthCheckDataSecond(
                    "6", "21",
                    "体脂率是健身人士比较关注的健身标准之一；体脂率是指人体内脂肪重量在人体总重量中所占的比例，又称体制百分比，它反映人体内脂肪海量的多少。",
                    bodyData.bodyfat, null
                )
            )
            listFat[2].setChildNode(list as List<BaseNode>?)
        } else {
            listFat[2].checkResult = "标准"
            var list: MutableList<BaseNode> = ArrayList()
            list.add(
                HealthCheckDataSecond(
                    "6", "21",
                    "体脂率是健身人士比较关注的健身标准之一；体脂率是指人体内脂肪重量在人体总重量中所占的比例，又称体制百分比，它反映人体内脂肪海量的多少。",
                    bodyData.bodyfat, null
                )
            )
            listFat[2].setChildNode(list as List<BaseNode>?)
        }
    }

    override fun onClick(v: View?) {
        // Dispatches on the clicked view's id; a null view or any other id does nothing.
        when (v?.id) {
            R.id.mBtnStartTest -> {
                // Opens the measuring flow screen with no extras.
                startActivity(Intent(activity, CheckFlowActivity::class.java))
            }
            R.id.mTvHistory -> {
                // The stored user id is appended as the value of the userId query parameter on the
                // history page address.
                val url: String =
                    "http://www.appsite.example:8000/activity/historyOfHealth.html?userId=" + SPUtils.getUserId()
                val mIntent = Intent(activity, H5Activity::class.java)
                // The page address is passed to H5Activity under the "url" extra key.
                mIntent.putExtra("url", url)
                startActivity(mIntent)
            }
        }

    }

}
