/*
 * Records a run on a map: starting the screen launches RunService, begins a once-per-second timer
 * on the main handler and starts location updates. Each successful fix goes through
 * aMapLocationListener, which uses the first three fixes only to centre the map and then, while
 * ISSTARTUP is true, passes fixes to updateLocation. updateLocation appends a point to record,
 * recomputes distance, pace and calories, smooths the path and redraws the line. Pausing stops the
 * timer and destroys the location client, and resuming rebuilds both. A long press ends the run
 * and saveRecord posts the record as JSON before showing the result panel.
 */
package com.ixnoro.module

import android.app.Notification
import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.PersistableBundle
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.widget.Chronometer
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.MapView
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.ixnoro.R
import com.ixnoro.RunApplication
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.IExerciseApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.PathRecord
import com.ixnoro.entity.RunPoint
import com.ixnoro.event.RunningOverEvent
import com.ixnoro.ext.setImageData
import com.ixnoro.ext.showConfirmDialog
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.service.BackgroundUtils
import com.ixnoro.service.RunService
import com.ixnoro.utils.DateFormatUtils
import com.ixnoro.utils.GsonUtil
import com.ixnoro.utils.LogUtils
import com.ixnoro.utils.PathSmoothTool
import com.ixnoro.utils.SPUtils
import com.ixnoro.utils.ToastUtils
import com.ixnoro.widget.LongClickView
import com.ixnoro.widget.SlideUnlockView
import com.ixnoro.widget.dialogfragment.DialogData

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.text.DecimalFormat
import java.util.Calendar

import okhttp3.MediaType
import okhttp3.RequestBody

class RunMapActivity : BaseActivity<IBasePresenter>(), View.OnClickListener {

    /**
     * Built lazily, so the API proxy is created only when saveRecord first sends a run.
     */
    private val iExerciseApi by lazy {
        RetrofitService.getAPIService(IExerciseApi::class.java)
    }

    /**
     * Created in initPolyline with intensity 2; its pathOptimize output replaces mSportLatLngs on
     * every recorded fix.
     */
    private var mpathSmoothTool: PathSmoothTool? = null
    /**
     * Location request interval in milliseconds, so a fix is requested every 2 seconds.
     */
    private val mInterval = 2000L
    private var aMap: AMap? = null
    /**
     * Set when the map activates locationSource and cleared on deactivate; forwarding a fix to it
     * moves the map's own location marker.
     */
    private var mListener: LocationSource.OnLocationChangedListener? = null
    /**
     * Created only in startLocation when null, and set back to null by unBindService and
     * deactivate so the next startLocation builds a fresh client.
     */
    private var mLocationClient: AMapLocationClient? = null
    private var mLocationOption: AMapLocationClientOption? = null

    /**
     * Smoothed copy of the recorded path, rebuilt on each recorded fix; pausing fits the camera to
     * these points.
     */
    private var mSportLatLngs = mutableListOf<LatLng>()
    private val decimalFormat = DecimalFormat("0.00")
    /**
     * Collects one point per recorded fix; the whole option set is added as a new Polyline each
     * time.
     */
    private var polylineOptions: PolylineOptions? = null
    private var mOriginPolyline: Polyline? = null

    private var runIntent: Intent? = null
    private var notification: Notification? = null
    private var record: PathRecord? = null

    /**
     * Total raw path length in metres, as summed by getDistance.
     */
    private var distance = 0.0

    /**
     * Counts down the first successful fixes, which only centre the map and are never recorded; it
     * is never reset, so only the first three fixes of the screen are skipped.
     */
    private var missCount = 3
    private var mStartTime: Long = 0L
    private var mEndTime: Long = 0L
    /**
     * Elapsed run time in timer ticks; only formatseconds advances it, so it stops growing while
     * paused and becomes the saved run time.
     */
    private var seconds: Long = 0
    /**
     * Value of seconds when the previous point was recorded; 0 means no point has been timed yet,
     * so that fix gets a pace of 0.
     */
    private var thirds: Long = 0

    private val mHandler = Handler(Looper.getMainLooper())
    private var mRunnable: MyRunnable? = null

    /**
     * True while the run is active: fixes are recorded only then, and back navigation is blocked.
     */
    private var ISSTARTUP = false//是否正在做运动
    /**
     * Panel mode: 1 shows the distance, title and buttons; 2 hides them and shows the expand icon;
     * 3 hides them behind the slide-to-unlock bar.
     */
    private var state: Int = 1

    /**
     * The MapView receives the create call with the saved state, as the map SDK expects from the
     * hosting activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mapView: MapView = findViewById(R.id.mapView)
        mapView.onCreate(savedInstanceState)
    }

    /**
     * Passes the map's state into the saved bundle so the MapView can restore it.
     */
    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        val mapView: MapView = findViewById(R.id.mapView)
        mapView.onSaveInstanceState(outState)
    }

    override fun attachLayoutRes() = R.layout.activity_rum_map

    override fun initInjector() {

    }

    /**
     * The run starts as soon as the views are set up. The order is: start the service, load user
     * data, create the record and line style, register listeners, set up the map, then start the
     * timer and location updates.
     */
    override fun initViews() {
        // The same intent is used to stop the service in onDestroy.
        runIntent = Intent(mContext, RunService::class.java)
        startService(runIntent)

        //加载用户信息
        findViewById<CircleImageView>(R.id.civ_user_avatar).setImageData(SPUtils.getAvatar())
        findViewById<TextView>(R.id.tv_user_name).text = SPUtils.getNickName()

        // A fresh record per screen; updateLocation appends points to it.
        record = PathRecord()

        initPolyline()

        // A completed long press ends the run. It stops the timer and tears down location so no
        // further points arrive, then saves only if at least one point was recorded.
        findViewById<LongClickView>(R.id.long_click_view).setMyClickListener(object : LongClickView.MyClickListener{
            override fun longClickFinish() {
                ISSTARTUP = false
                if (null != mRunnable) {
                    mHandler.removeCallbacks(mRunnable!!)
                    mRunnable = null
                }
                unBindService()
                // saveRecord reads the first and last points, so an empty list must never reach
                // it.
                if (record?.list != null && !record?.list.isNullOrEmpty()) {
                    mEndTime = System.currentTimeMillis()
                    //结束并保存数据
                    saveRecord()
                } else
                    runOnUiThread { ToastUtils.showToast("没有记录到路径") }
            }

            // A short tap only explains that ending needs a long press.
            override fun singleClickFinish() {
                runOnUiThread { ToastUtils.showToast("长按结束，结束运动") }
            }

        })

        // Unlocking returns to state 1 and resets the slider so it starts from the beginning when
        // the screen is locked again.
        findViewById<SlideUnlockView>(R.id.suv_unlock).setOnUnLockListener {
            if (it) {
                state = 1
                findViewById<SlideUnlockView>(R.id.suv_unlock).visibility = View.GONE
                findViewById<SlideUnlockView>(R.id.suv_unlock).reset()
                findViewById<ImageView>(R.id.iv_state_mark).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_state_mark).setImageResource(R.drawable.map_reduce)
                findViewById<TextView>(R.id.run_distance_tv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.run_title_tv).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_button).visibility = View.VISIBLE
            }
        }

        // Fetches the map once; setUpMap enables the location layer, which activates
        // locationSource and so calls startLocation.
        if (aMap == null) {
            aMap = findViewById<MapView>(R.id.mapView).map
            setUpMap()
        }

        //设置监听
        findViewById<ImageView>(R.id.iv_state_mark).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_lock).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_music).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_stop_start).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_complete).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_share_record).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_location).setOnClickListener(this)

        // state starts at 1, so the first layout shows the full panel.
        if (state == 1) {
            findViewById<SlideUnlockView>(R.id.suv_unlock).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_state_mark).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_state_mark).setImageResource(R.drawable.map_reduce)
            findViewById<TextView>(R.id.run_distance_tv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.run_title_tv).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_button).visibility = View.VISIBLE
        }

        //开始运动，开始计时
        ISSTARTUP = true
        seconds = 0
        // The chronometer is never started; MyRunnable overwrites its text each second with
        // formatseconds.
        findViewById<Chronometer>(R.id.cm_pass_time).base = SystemClock.elapsedRealtime()
        //当前时间
        mStartTime = System.currentTimeMillis()
        //赋值如果为空，赋值。
        if (null == record) record = PathRecord()

        if (null == mRunnable) mRunnable = MyRunnable()

        // A zero delay runs the first tick at once: it shows 0:0:0 and moves seconds to 1.
        mHandler.postDelayed(mRunnable!!, 0)

        //开启定位
        startUpLocation()
    }


    /**
     * Fills the summary fields of record, computes the pace and posts the record as JSON. The
     * caller ensures the point list is not empty, because the first and last points are read by
     * index.
     */
    private fun saveRecord() {
        runOnUiThread { showLoadingDialog("正在保存运动数据") }
        // The begin and end addresses are stored as "latitude,longitude" text taken from the first
        // and last raw points.
        val endPoint = record?.list!![record?.list!!.size - 1]
        val beginPoint = record?.list!![0]
        val startLatlng = beginPoint.point
        val endLatlng = endPoint.point
        record?.beginAddress = "${startLatlng.latitude},${startLatlng.longitude}"
        record?.endAddress =  "${endLatlng.latitude},${endLatlng.longitude}"
        record?.beginTime = DateFormatUtils.long2Str(mStartTime, "yyyy-MM-dd HH:mm:ss")
        record?.endTime =  DateFormatUtils.long2Str(mEndTime, "yyyy-MM-dd HH:mm:ss")
        // Saved time is the number of timer ticks, so paused periods are excluded.
        record?.time = seconds
        record?.userId = SPUtils.getUserId()
        record?.deviceMac = RunApplication.getUUID()
        // Pace is seconds per kilometre, taken from the two-decimal mileage text. Example: 600
        // ticks over "2.00" km gives 300.0, which is saved as "300.00".
        val speed = seconds.toDouble()/record?.mileage!!.toDouble()
        record?.speed = decimalFormat.format(speed) //总时间/距离

        // Gson serialises the whole record, including every RunPoint, into the request body.
        val requestBody = RequestBody.create(MediaType.parse("application/json"), GsonUtil.toJson(record))
        // The request runs on the IO scheduler, and the result is handled on the main thread, so
        // views can be changed in the callbacks.
        iExerciseApi.runInsert(requestBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife()).subscribe({
                runOnUiThread { hideLoadingDialog() }
                /**
                 * A code of 200 in the response body means the run was saved; any other code shows
                 * the server's messages text.
                 */
                if(it.code == 200){
                    ToastUtils.showToast("保存成功")
                    // Hides the control buttons and shows the result panel with the end time,
                    // distance, pace, duration and calories.
                    findViewById<RelativeLayout>(R.id.button_layout).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.result_layout).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_user_time).text = record!!.endTime
                    findViewById<TextView>(R.id.tv_result_distance).text = record?.mileage  //公里

                    // A zero mileage shows a zero pace instead of the value divided by zero.
                    // Otherwise 300 s/km becomes "5'0''".
                    if(record?.mileage == "0.00")
                        findViewById<TextView>(R.id.tv_result_speed).text = "00'00''"
                    else
                        findViewById<TextView>(R.id.tv_result_speed).text = getSpeed(speed.toInt())
                    // Copies the elapsed-time text shown during the run into the result panel.
                    val time = findViewById<Chronometer>(R.id.cm_pass_time).text
                    findViewById<Chronometer>(R.id.cm_result_time).text = time
                    findViewById<TextView>(R.id.tv_result_kal).text = record?.getmCalorie()
                    // Posts RunningOverEvent only after a successful save.
                    RunningOverEvent().post()
                }else{
                    ToastUtils.showToast(it.messages)
                }
            }, {
                // On a network or parsing error, the loading dialog is closed and the throwable's
                // message is shown.
                runOnUiThread { hideLoadingDialog(); ToastUtils.showToast(it.message) }
            })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_music -> {
                startActivity(Intent(mContext,ExerciseBgmActivity::class.java))
            }
            R.id.rl_stop_start-> {
                // Pause and resume are chosen by the button's current label: "继续" (continue)
                // resumes and "暂停" (pause) pauses. Changing those strings elsewhere breaks the
                // toggle.
                val status = findViewById<TextView>(R.id.tv_stop_start).text.toString()
                // Resume: restore the pause label, hide the long-press end control, mark the run
                // active, restart ticking from the current seconds and rebuild the location
                // client.
                if (status == "继续") {
                    findViewById<TextView>(R.id.tv_stop_start).text = "暂停"
                    findViewById<ImageView>(R.id.iv_stop_start).setImageResource(R.drawable.run_pause_black)
                    findViewById<RelativeLayout>(R.id.ll_long_click).visibility = View.GONE
                    ISSTARTUP = true
                    //暂停后继续
                    if (null == mRunnable) mRunnable = MyRunnable()
                    mHandler.postDelayed(mRunnable!!, 0)
                    startUpLocation()
                }else if (status == "暂停"){
                    // Pause: show the continue label and the long-press end control, and stop the
                    // timer. Destroying the location client stops any points from being recorded
                    // while paused.
                    findViewById<TextView>(R.id.tv_stop_start).text = "继续"
                    findViewById<ImageView>(R.id.iv_stop_start).setImageResource(R.drawable.run_play_yellow)
                    findViewById<RelativeLayout>(R.id.ll_long_click).visibility = View.VISIBLE
                    ISSTARTUP = false
                    //暂停或者结束
                    if (null != mRunnable){
                        mHandler.removeCallbacks(mRunnable!!)
                        mRunnable = null
                    }
                    //暂停或者结束,解绑服务
                    unBindService()
                    // The end time is stamped on each pause, and a long-press end stamps it again.
                    mEndTime = System.currentTimeMillis()
                    //定位画面还原 通过计算终点和起点的纬度，计算中间的缩放级别，然后定位
                    if (mSportLatLngs.isNotEmpty()) {
                        val bounds = getBounds(mSportLatLngs)
                        aMap!!.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 20))
                    }
                }
            }
            // Toggles between modes 1 and 2; in the locked mode 3 this icon is hidden and the
            // click does nothing.
            R.id.iv_state_mark -> {
                if (state == 1) {
                    state = 2
                    findViewById<SlideUnlockView>(R.id.suv_unlock).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_state_mark).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_state_mark).setImageResource(R.drawable.map_boost)
                    findViewById<TextView>(R.id.run_distance_tv).visibility = View.GONE
                    findViewById<TextView>(R.id.run_title_tv).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_button).visibility = View.GONE
                } else if (state == 2) {
                    state = 1
                    findViewById<SlideUnlockView>(R.id.suv_unlock).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_state_mark).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_state_mark).setImageResource(R.drawable.map_reduce)
                    findViewById<TextView>(R.id.run_distance_tv).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.run_title_tv).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_button).visibility = View.VISIBLE
                }
            }
            // Locking works only from mode 1. It leaves only the slide bar visible, and unlocking
            // returns to mode 1.
            R.id.iv_lock -> {
                //锁定状态
                if (state == 1) {
                    state = 3
                    findViewById<SlideUnlockView>(R.id.suv_unlock).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_state_mark).visibility = View.GONE
                    findViewById<TextView>(R.id.run_distance_tv).visibility = View.GONE
                    findViewById<TextView>(R.id.run_title_tv).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_button).visibility = View.GONE
                }
            }
            // Only closes the screen; saving has already happened on the long press.
            R.id.tv_complete -> {
                finish()
            }
            // Centres on the last raw recorded point at zoom 18; before the first point the click
            // does nothing.
            R.id.ll_location -> {
                if (!record!!.list.isNullOrEmpty()) {
                    val point = record?.list!![record?.list!!.size - 1]
                    val latLng = LatLng(point.point.latitude, point.point.longitude)
                    aMap!!.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18f))
                }
            }
        }
    }

    /**
     * Makes locationSource the map's position provider. Enabling the location layer at the end
     * makes the map call activate. A zero stroke colour and zero-alpha fill hide the accuracy
     * circle, and the marker rotates with the heading.
     */
    private fun setUpMap() {
        aMap!!.setLocationSource(locationSource)
        val myLocationStyle = MyLocationStyle()
        myLocationStyle.strokeColor(0)
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0))
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATION_ROTATE)
        myLocationStyle.strokeWidth(1f)
        aMap!!.setMyLocationStyle(myLocationStyle)
        aMap!!.uiSettings.isMyLocationButtonEnabled = true
        aMap!!.uiSettings.isZoomControlsEnabled = false
        aMap!!.uiSettings.isCompassEnabled = false
        aMap!!.isMyLocationEnabled = true
    }

    /**
     * activate keeps the map's listener and starts the client; deactivate drops the listener and
     * stops and destroys the client so a later startLocation recreates it.
     */
    private val locationSource: LocationSource = object : LocationSource{
        override fun activate(onLocationChangedListener: LocationSource.OnLocationChangedListener) {
            mListener = onLocationChangedListener
            startLocation()
        }

        override fun deactivate() {
            mListener = null
            if (mLocationClient != null) {
                mLocationClient!!.stopLocation()
                mLocationClient!!.onDestroy()
            }
            mLocationClient = null
        }

    }
    /**
     * Sets up the line style (primary colour, width 15, gradient) and the smoothing tool before
     * any point is drawn.
     */
    private fun initPolyline() {
        val polylineOptions = PolylineOptions()
        polylineOptions.color(resources.getColor(R.color.colorPrimary))
        polylineOptions.width(15f)
        polylineOptions.useGradient(true)
        this.polylineOptions = polylineOptions

        mpathSmoothTool = PathSmoothTool()
        mpathSmoothTool!!.setIntensity(2)
    }

    /**
     * Builds, configures and starts a client only when none exists, so repeated calls while
     * tracking do nothing. Any exception during setup is printed and leaves tracking off.
     */
    private fun startLocation() {
        if (null == mLocationClient) {
            try {
                mLocationClient = AMapLocationClient(this)
                //初始化定位参数
                mLocationOption = AMapLocationClientOption()
                //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
                mLocationOption!!.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                //开启GPS
                mLocationOption!!.isGpsFirst = true
                //设置联网超时时间
                mLocationOption!!.httpTimeOut = 30000
                // Continuous updates every mInterval, because isOnceLocation is false below.
                mLocationOption!!.interval = mInterval
                //设置是否返回地址信息
                mLocationOption!!.isNeedAddress = false
                //设置是否只定位一次,默认为false
                mLocationOption!!.isOnceLocation = false
                //设置是否等待wifi刷新，默认为false.如果设置为true,会自动变为单次定位，持续定位时不要使用
                mLocationOption!!.isOnceLocationLatest = false
                //设置是否允许传感器、
                mLocationOption!!.isSensorEnable = false
                mLocationOption!!.isWifiScan = true
                mLocationOption!!.isLocationCacheEnable = true
                mLocationOption!!.geoLanguage = AMapLocationClientOption.GeoLanguage.ZH
                //给定位客户端对象设置定位参数
                AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP)
                mLocationClient!!.setLocationOption(mLocationOption)

                //-----后台定位 开始-----
                //启动后台定位第一步：创建启动后台服务的Notification。
                notification = BackgroundUtils.buildNotification(mContext)
                //启动后台定位第二部：设置启动后台定位Notification和id。
                mLocationClient!!.enableBackgroundLocation(2001, notification)
                //-----后台定位 结束-----

                //set aMapLocation Listener
                mLocationClient!!.setLocationListener(aMapLocationListener)
                // Zooms to level 18 before the first fix arrives.
                val cameraUpdate = CameraUpdateFactory.zoomTo(18f)
                aMap!!.animateCamera(cameraUpdate)
                mLocationClient!!.startLocation()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * 根据新的定位点更新轨迹、里程和配速
     */
    private fun updateLocation(aMapLocation: Location) {
        // The distance is summed over the points recorded before this fix is appended, so the
        // segment to the new fix is counted on the next call.
        distance = getDistance(record?.list).toDouble()
        // Metres to kilometres at two decimals, e.g. 1234.5 m becomes "1.23".
        val mileage = distance / 1000     //km
        record?.mileage = decimalFormat.format(mileage).toString()    //单位公里
        var speed = 0.0
        // Pace needs a previous timed point. runtime is the number of ticks since that point, and
        // dis is the length of the last stored segment. Example: 4 ticks over 10 m gives 400 s/km,
        // shown as "6'40''".
        if (thirds > 0) {    //是否开始运动
            val runtime = seconds - thirds                 //两次定位之间的时间差
            if (record!!.list!!.size > 1) {
                val endPoint = record!!.list!![record!!.list!!.size - 1].point
                val lastPoint = record!!.list!![record!!.list!!.size - 2].point
                val dis = AMapUtils.calculateLineDistance(lastPoint, endPoint).toDouble()
                if (dis > 0)
                    speed = runtime * 1000 / dis   //每公里用时（秒）
            }
        }
        // The point's timestamp is taken from the wall clock, not from the tick count.
        val cal = Calendar.getInstance()
        val date = DateFormatUtils.long2Str(cal.timeInMillis, "yyyy-MM-dd HH:mm:ss")
        val getspeed = getSpeed(speed.toInt())

        val point = RunPoint(LatLng(aMapLocation.latitude, aMapLocation.longitude),
            speed.toFloat(), aMapLocation.longitude.toString(), aMapLocation.latitude.toString(), date)

        // The new raw fix is stored with its pace, its coordinates as text, and its timestamp.
        if (null != record) record!!.addpoint(point)

        // Calories are kilometres times 70, e.g. 1.23 km gives "86.10".
        record?.setmCalorie(decimalFormat.format(mileage * 70))

        // Remembers when this point was recorded, so the next fix can compute runtime.
        thirds = seconds

        // While no tick has run, the readouts show zeros. Calories appear only once the mileage
        // rounds above "0.00".
        if (seconds > 0) {
            if (speed >= 0) {
                findViewById<TextView>(R.id.tvSpeed).text = getspeed
            }
            findViewById<TextView>(R.id.run_distance_tv).text = decimalFormat.format(mileage)
            if (decimalFormat.format(mileage) != "0.00")
                findViewById<TextView>(R.id.tv_kal).text = decimalFormat.format(mileage * 70)
        } else {
            findViewById<TextView>(R.id.tvSpeed).text = "00'00''"
            findViewById<TextView>(R.id.run_distance_tv).text = "0.00"
            findViewById<TextView>(R.id.tv_kal).text = "0"
        }

        // Re-smooths the whole raw path and appends only its newest point to the line. The drawn
        // line is therefore built from successive last smoothed points.
        mSportLatLngs.clear()
        mSportLatLngs = mpathSmoothTool!!.pathOptimize(record!!.list)
        if (!mSportLatLngs.isEmpty()) {
            polylineOptions!!.add(mSportLatLngs[mSportLatLngs.size - 1])
            // The marker and camera follow the fix only when the smoothed path has points.
            if (null != mListener) mListener!!.onLocationChanged(aMapLocation)
            aMap!!.animateCamera(
                CameraUpdateFactory.changeLatLng(LatLng(aMapLocation.latitude, aMapLocation.longitude))
            )
        }
        // Each call adds a Polyline built from all points collected so far; mOriginPolyline holds
        // the latest one.
        mOriginPolyline = aMap!!.addPolyline(polylineOptions)
    }

    /**
     * An errorCode of 0 marks a usable fix, and other fixes are only logged. The first three
     * usable fixes only move the marker and camera and are not recorded.
     */
    private val aMapLocationListener = AMapLocationListener { aMapLocation ->
        if (aMapLocation.errorCode == 0) {
            LogUtils.d(" 纬度信息为" + aMapLocation.latitude + " 经度信息为" + aMapLocation.longitude)
            if (missCount > 0){
                missCount--
                if (null != mListener) mListener!!.onLocationChanged(aMapLocation)
                //移动聚焦到定位点，自动缩放显示定位范围
                aMap!!.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(LatLng(aMapLocation.latitude, aMapLocation.longitude), 18f))
                return@AMapLocationListener
            }
            // While running, the fix is recorded. Otherwise the marker is moved, and then the
            // client and the keep-screen-on flag are torn down.
            if (ISSTARTUP)
                updateLocation(aMapLocation)
            else{
                if (null != mListener) mListener!!.onLocationChanged(aMapLocation)
                //移动聚焦到定位点，自动缩放显示定位范围
                aMap!!.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(LatLng(aMapLocation.latitude, aMapLocation.longitude), 18f))
                unBindService()
            }
        } else
            LogUtils.e( "定位失败," + aMapLocation.errorCode + ": " + aMapLocation.errorInfo)
    }

    /**
     * 根据总秒数格式化成时：分：秒
     */
    fun formatseconds(): String {
        // Splits seconds into unpadded hours, minutes and seconds, e.g. 3725 becomes "1:2:5". It
        // then advances seconds, so every call counts one tick and the displayed value lags the
        // counter by one.
        val h = (seconds / 3600).toString()
        val m = (seconds % 3600 / 60).toString()
        val s = (seconds % 3600 % 60).toString()
        seconds++
        return "$h:$m:$s"
    }

    /**
     * 根据传入的时间获取速度
     */
    fun getSpeed(time: Int): String {
        // Formats a pace in seconds as minutes and seconds, e.g. 330 becomes "5'30''". Minutes are
        // not capped at 59, so 3700 becomes "61'40''".
        val m = ((time / 60).toString())
        val s = ((time % 3600 % 60).toString())
        return "$m'$s''"
    }

    /**
     * Sums the straight-line distances in metres between consecutive points; null, empty or
     * single-point lists give 0.
     */
    private fun getDistance(list: List<RunPoint>?): Float {
        var distance = 0f
        if (list == null || list.isEmpty()) return distance
        var i = 0
        val size = list.size - 1
        while (i < size) {
            val firstpoint = list[i].point
            val secondpoint = list[i + 1].point
            distance += AMapUtils.calculateLineDistance(firstpoint, secondpoint)
            i++
        }
        return distance
    }

    /**
     * 每秒刷新一次计时
     */
    private inner class MyRunnable: Runnable{
        /**
         * Reposts itself every 1000 ms on the main looper until removeCallbacks stops it, so every
         * tick can update views directly.
         */
        override fun run() {
            findViewById<Chronometer>(R.id.cm_pass_time).text = formatseconds()
            mHandler.postDelayed(this, 1000)
        }
    }

    /**
     * Keeps the screen on during tracking, then starts the client if none exists.
     */
    private fun startUpLocation() {
        if (findViewById<MapView>(R.id.mapView) != null) findViewById<RelativeLayout>(R.id.sport_content).keepScreenOn = true
        startLocation()
    }

    /**
     * Turns off keep-screen-on, then disables background location (removing its notification),
     * stops updates, unregisters the listener and destroys the client. Nulling the client lets
     * startLocation rebuild it, and a second call only resets the screen flag.
     */
    private fun unBindService() {
        if (findViewById<MapView>(R.id.mapView) != null) findViewById<RelativeLayout>(R.id.sport_content).keepScreenOn = false
        //后台定位的关闭 开始
        //关闭该Activity时，后台定位已开启，则关闭后台定位操作，并根据传入值决定是否移除定位通知
        //关闭页面时不一定需要移除定位通知，通过removeNotifycaition参数控制
        //停止定位并销毁定位客户端
        if (null != mLocationClient) {
            //关闭后台定位：true： 是否移除通知 removeNotifycaition ，false：不移除通知
            mLocationClient!!.disableBackgroundLocation(true)
            mLocationClient!!.stopLocation()
            mLocationClient!!.unRegisterLocationListener(aMapLocationListener)
            mLocationClient!!.onDestroy()
            mLocationClient = null
        }
        //后台定位的关闭 结束
    }

    /**
     * Includes every given point in the bounds; the pause handler calls this only with a non-empty
     * path.
     */
    private fun getBounds(pointlist: List<LatLng>?): LatLngBounds {
        val b = LatLngBounds.builder()
        if (pointlist == null) {
            return b.build()
        }
        for (latLng in pointlist) {
            b.include(latLng)
        }
        return b.build()
    }

    /**
     * The map view, timer, location client and RunService are all torn down before the base class
     * finishes destroying the activity.
     */
    override fun onDestroy() {
        findViewById<MapView>(R.id.mapView).onDestroy()
        if (null != mRunnable) {
            mHandler.removeCallbacks(mRunnable!!)
            mRunnable = null
        }
        unBindService()
        if (runIntent != null) stopService(runIntent)
        super.onDestroy()
    }

    override fun updateViews(isRefresh: Boolean) {
    }

    override fun onResume() {
        super.onResume()
        findViewById<MapView>(R.id.mapView).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mapView).onPause()
    }

    /**
     * While running, back is consumed with a hint. When paused with points recorded, a
     * confirmation dialog appears and confirming finishes the screen without saving. Other back
     * presses go to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (ISSTARTUP) {
                    ToastUtils.showToast("退出请点击暂停按钮，结束运动!")
                    return true
                } else {
                    if (null != record && record?.list != null && !record?.list.isNullOrEmpty()) {
                        showConfirmDialog(DialogData().apply {
                            title = "确定退出?"
                            message = "退出将删除本次运动记录,如要保留运动数据,请长按结束并点击完成!？"
                            tag = "cancel_run"
                        }, { finish() })
                        return true
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Applies the same back rules as onKeyDown to back presses that reach it; the default back
     * runs only when the run is stopped and no points exist.
     */
    override fun onBackPressed() {
        if (ISSTARTUP) {
            ToastUtils.showToast("退出请点击暂停按钮，结束运动!")
        } else {
            if (null != record && record?.list != null && !record?.list.isNullOrEmpty()) {
                showConfirmDialog(DialogData().apply {
                    title = "确定退出?"
                    message = "退出将删除本次运动记录,如要保留运动数据,请长按结束并点击完成!？"
                    tag = "cancel_run"
                }, { finish() })
                return
            }
            super.onBackPressed()
        }
    }
   }
