/*
 * Shows a stored run route on a map: once the map has loaded, it fetches the run's points for the
 * id passed in the launching Intent, draws them as a gradient polyline with start and end markers,
 * fits the camera to them, and animates a moving marker along the route. The network result
 * arrives on the main thread and is handed to a main-looper Handler, which builds the trace; the
 * replay itself runs on a thread pool through TraceRePlay. Separately, a LocationSource starts a
 * high-accuracy location request whose first good fix centres the camera, after which the client
 * is stopped. The activity forwards its lifecycle calls to the map view, and onDestroy clears
 * pending messages, stops the replay and shuts the pool down.
 */
package com.ixnoro.module

import android.app.Activity
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.PersistableBundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.LocationSource.OnLocationChangedListener
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.ixnoro.R
import com.ixnoro.api.BaseRequestEntity
import com.ixnoro.api.DataResponse
import com.ixnoro.api.RetrofitService
import com.ixnoro.api.server.IExerciseApi
import com.ixnoro.base.IBasePresenter
import com.ixnoro.entity.RunPoint
import com.ixnoro.module.base.BaseActivity
import com.ixnoro.utils.PathSmoothTool
import com.ixnoro.utils.StatusBarUtil
import com.ixnoro.utils.ToastUtils
import com.ixnoro.utils.TraceRePlay

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import android.content.Intent
import java.text.DecimalFormat
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlinx.android.synthetic.main.activity_run_record_detail.*

class RunRecordDetailActivity : BaseActivity<IBasePresenter>() {
    // Run id from the "dataId" extra; it stays null when the extra is missing, and then no detail
    // request is made.
    private var dataId: String? = null

    /**
     * 地图属性
     */
    private var aMap: AMap? = null
    // Set by the map in activate and cleared in deactivate; location fixes are forwarded to the
    // map only while it is non-null.
    private var mListener: OnLocationChangedListener? = null
    //声明AMapLocationClient类对象
    private var mlocationClient: AMapLocationClient? = null
    //声明mLocationOption对象
    private var mLocationOption: AMapLocationClientOption? = null

    // Built once in initPolyline; addOriginTrace appends the route points to this same object, so
    // a second draw would also include the earlier points.
    private var polylineOptions: PolylineOptions? = null

    //轨迹回放工具类
    private var mRePlay: TraceRePlay? = null
    private var mThreadPool: ExecutorService? = null    //轨迹动画的线程池
    private var mpathSmoothTool: PathSmoothTool? = null //轨迹平滑工具
    // Route in server order, so index 0 is the start; read by bounds, resetOriginRole and
    // startMove, and set only by setupRecord.
    private var mOriginLatLngList: List<LatLng>? = null
    private var mOriginPolyline: Polyline? = null //原始的运动轨迹Polyline(主颜色)
    private var mOriginRoleMarker //轨迹回放动画的移动标记
            : Marker? = null
    private var mOriginStartMarker //轨迹回放的起点
            : Marker? = null
    private var mOriginEndMarker: Marker? = null
    //地图加载完毕
    private val AMAP_LOADED = 102
    // Runs on the main thread, so map objects are touched only there. On the first AMAP_LOADED,
    // resetOriginRole returns early because mOriginLatLngList is still null, and setupRecord then
    // draws the route.
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == AMAP_LOADED) {
                resetOriginRole()
                setupRecord()
            }
        }
    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_run_record_detail
    }

    override fun initInjector() {
        // The field is written only when the extra exists, so a missing extra leaves it null
        // rather than overwriting it.
        if (intent.hasExtra("dataId")) {
            dataId = intent.getStringExtra("dataId")
        }
    }

    // Created on first use, which is the detail request in getDetailData.
    private val iExerciseApi: IExerciseApi by lazy {
        RetrofitService.getAPIService(IExerciseApi::class.java)
    }

    override fun initViews() {
        StatusBarUtil.setLightMode(this)
        findViewById<ImageView>(R.id.iv_default_toolbar_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_default_toolbar_title).text = "路线详情"
        // Sized from the core count: with 4 cores this gives 4 * 2 + 3 = 11 threads. startMove
        // stops the previous replay before starting a new one.
        mThreadPool =
            Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2 + 3)
        initPolyline()
        if (aMap == null) {
            // Throws if the layout has no map view, because of the !! on mapView.
            aMap = mapView!!.map
        }
        setUpMap()
        // The request is sent only after the map has loaded, so drawing never starts before the
        // map is ready. An empty or null id leaves the map without a route.
        aMap!!.setOnMapLoadedListener { // 地图加载完成后请求轨迹数据
            if (!dataId.isNullOrEmpty()) {
                getDetailData(dataId!!)
            }

        }
    }

    private fun getDetailData(dataId: String) {
        showLoadingDialog()
        val params = BaseRequestEntity()
        params.put("dataId", dataId)
        // The body holds only the dataId key. Work runs on the io scheduler and results are
        // observed on the main thread; bindToLife ties the subscription to the activity.
        iExerciseApi.runListDetail(params.body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLife())
            .subscribe({ response: DataResponse<List<RunPoint>> ->
                hideLoadingDialog()
                // Only code 200 counts as success. Any other code shows the server message and
                // draws nothing.
                if (response.code == 200) {
                    recordList = response.data
                    // Drawing goes through the handler message instead of running inline, so it
                    // happens after this callback returns, still on the main thread.
                    val msg = handler.obtainMessage()
                    msg.what = AMAP_LOADED
                    handler.sendMessage(msg)
                } else {
                    ToastUtils.showToast(response.getMessages())
                }
            }, { e: Throwable ->
                runOnUiThread {
                    // The loading dialog is also hidden on failure, and the error text is shown as
                    // a toast.
                    hideLoadingDialog()
                    ToastUtils.showToast(e.message)
                }
            })
    }

    override fun updateViews(isRefresh: Boolean) {

    }

    private fun initPolyline() {
        polylineOptions = PolylineOptions()
        // The line uses the primary colour, is 20 px wide and has a gradient. The smoothing tool
        // below is set to intensity 4.
        polylineOptions!!.color(resources.getColor(R.color.colorPrimary))
        polylineOptions!!.width(20f)
        polylineOptions!!.useGradient(true)
        mpathSmoothTool = PathSmoothTool()
        mpathSmoothTool!!.setIntensity(4)
    }

    // Server points for the run. They are assigned before the AMAP_LOADED message is sent, so
    // setupRecord always sees the latest response.
    private var recordList: List<RunPoint>? = null
    private fun setupRecord() {
        val startPoint: LatLng
        val endPoint: LatLng

        // A null or empty list shows a toast and stops before any marker is added. With a single
        // point, the start and the end are the same LatLng.
        if (!recordList.isNullOrEmpty()) {
            startPoint = LatLng(
                recordList!![0].latitude.toDouble(),
                recordList!![0].longitude.toDouble()
            )
            endPoint =
                LatLng(
                    recordList!![recordList!!.size - 1].latitude.toDouble(),
                    recordList!![recordList!!.size - 1].longitude.toDouble()
                )
        } else {
            ToastUtils.showToast("获取运动轨迹失败!")
            return
        }
        if (recordList == null) {
            return
        }
        // Converts every point in order, so originList has exactly recordList.size entries.
        val originList = ArrayList<LatLng>()
        for (l in recordList!!) {
            val latLng =
                LatLng(l.latitude.toDouble(), l.longitude.toDouble())
            originList.add(latLng)
        }
        mOriginLatLngList = originList
        addOriginTrace(startPoint, endPoint, originList)
    }

    private fun setUpMap() {
        // The accuracy circle is hidden: its stroke is transparent and its fill has alpha 0, so
        // only the custom dot icon shows.
        val myLocationStyle = MyLocationStyle() //定位蓝点样式类
        myLocationStyle.myLocationIcon(
            BitmapDescriptorFactory
                .fromResource(R.drawable.mylocation_point)
        ) //设置定位蓝点图标
        myLocationStyle.strokeColor(Color.TRANSPARENT) //定位蓝点精度圆圈边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0)) //定位蓝点精度圆圈填充颜色
        myLocationStyle.strokeWidth(1.0f) //定位蓝点精度圆圈边框宽度

        // 设置定位监听
        aMap!!.setLocationSource(MyLocationSource)
        // 是否显示定位按钮
        aMap!!.uiSettings.isMyLocationButtonEnabled = true
        // 是否显示缩放按钮
        aMap!!.uiSettings.isZoomControlsEnabled = false
        // 是否显示指南针
        aMap!!.uiSettings.isCompassEnabled = false
        aMap!!.uiSettings.isScaleControlsEnabled = false
        // 设置定位蓝点样式
        aMap!!.myLocationStyle = myLocationStyle
        aMap!!.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(cameraPosition: CameraPosition) {}
            override fun onCameraChangeFinish(cameraPosition: CameraPosition) {}
        })
    }

    // activate builds the client only when none exists; deactivate stops and destroys it and then
    // nulls the field, so the next activate builds a new one.
    private val MyLocationSource: LocationSource = object : LocationSource {
        /*
             * 激活定位
             * */
        override fun activate(onLocationChangedListener: OnLocationChangedListener) {
            mListener = onLocationChangedListener
            if (mlocationClient == null) {
                try {
                    mlocationClient = AMapLocationClient(mActivity)
                    mLocationOption = AMapLocationClientOption()
                    //设置定位监听
                    mlocationClient!!.setLocationListener(MyAMapLocationListener)
                    //设置为高精度定位模式
                    mLocationOption!!.locationMode = AMapLocationMode.Hight_Accuracy
                    //设置定位参数
                    mLocationOption!!.isNeedAddress = true
                    // The interval is 5000 ms, but the listener stops the client after its first
                    // successful fix.
                    mLocationOption!!.interval = (5000 //5秒更新
                            ).toLong()
                    mlocationClient!!.setLocationOption(mLocationOption)
                    // 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
                    // 注意设置合适的定位时间的间隔（最小间隔支持为1000ms），并且在合适时间调用stopLocation()方法来取消定位请求
                    // 在定位结束后，在合适的生命周期调用onDestroy()方法
                    mlocationClient!!.startLocation()
                } catch (e: Exception) {
                    // Setup errors are only printed. If the client was already assigned before the
                    // error, later activate calls will not rebuild it.
                    e.printStackTrace()
                }
            }
        }

        /*
             * 停止定位
             */
        override fun deactivate() {
            mListener = null
            if (mlocationClient != null) {
                mlocationClient!!.stopLocation()
                mlocationClient!!.onDestroy()
            }
            mlocationClient = null
        }
    }


    /*
         * 定位成功后回调函数
         */
    private val MyAMapLocationListener =
        AMapLocationListener { amapLocation ->
            if (mListener != null && amapLocation != null) {
                // Error code 0 is success. The camera then jumps to the fix at zoom 16, and the
                // client is stopped and destroyed while the field keeps its reference.
                if (amapLocation.errorCode == 0) {
                    //显示系统小蓝点
                    mListener!!.onLocationChanged(amapLocation)
                    val LAT_LNG =
                        LatLng(amapLocation.latitude, amapLocation.longitude)
                    aMap!!.moveCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            LAT_LNG,
                            16f
                        )
                    )
                    if (mlocationClient != null) {
                        mlocationClient!!.stopLocation()
                        mlocationClient!!.onDestroy()
                    }
                } else {
                    // A failure is only logged with its code and info; the client keeps its own
                    // schedule.
                    val errText =
                        "定位失败," + amapLocation.errorCode + ": " + amapLocation.errorInfo
                    Log.e("定位失败  AmapErr", errText)
                }
            }
        }

    /*
    * 开始沿轨迹移动
    */
    private fun startMove() {
        if (mRePlay != null) {
            // Stopping the old replay first keeps a single TraceRePlay moving the role marker.
            mRePlay!!.stopTrace()
        }
        // Requires setupRecord to have run first; this is called from the delayed post in
        // addOriginTrace, after the list is set.
        mRePlay = rePlayTrace(mOriginLatLngList!!, mOriginRoleMarker)
    }

    /**
     * 将Marker停到运动的起点
     */
    private fun resetOriginRole() {
        if (mOriginLatLngList == null) {
            return
        }
        // Despite the name, this is the first point of the route, that is, its start.
        val endPoint = mOriginLatLngList!![0]
        if (mOriginRoleMarker != null) {
            mOriginRoleMarker!!.position = endPoint
        }
    }

    /*
        *  轨迹回放动画
        *
        */
    private fun rePlayTrace(latLngList: List<LatLng>, updateMarker: Marker?): TraceRePlay {
        // Each update moves the given marker, if any, to the new point. The finish callback does
        // nothing, so the marker stays at the last point.
        val resultTraceTool =
            TraceRePlay(latLngList, 400, object : TraceRePlay.TraceRePlayListener {
                override fun onTraceUpdating(newPoint: LatLng) {
                    updateMarker?.position = newPoint
                }

                override fun onTraceUpdateFinish() {
                }
            })
        // The replay runs off the main thread on the shared pool. The instance is returned so it
        // can be stopped later.
        mThreadPool!!.execute(resultTraceTool)
        return resultTraceTool
    }

    /**
     * 获取经纬度的边界Bounds
     */
    private val bounds: LatLngBounds
        private get() {
            // Includes every route point, so the camera update below frames the whole trace.
            val b = LatLngBounds.builder()
            if (mOriginLatLngList == null) {
                return b.build()
            }
            var i = 0
            val size = mOriginLatLngList!!.size
            while (i < size) {
                b.include(mOriginLatLngList!![i])
                i++
            }
            return b.build()
        }

    private fun addOriginTrace(
        startPoint: LatLng,
        endPoint: LatLng,
        originList: List<LatLng>
    ) {
        // 绘制原始轨迹及起点、终点标记
        polylineOptions!!.addAll(originList)
        // Drawing order is polyline, then the start and end markers, then the camera fit, then the
        // role marker.
        mOriginPolyline = aMap!!.addPolyline(polylineOptions)
        mOriginStartMarker = aMap!!.addMarker(
            MarkerOptions().position(startPoint)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.sport_start))
        )
        mOriginEndMarker = aMap!!.addMarker(
            MarkerOptions().position(endPoint)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.sport_end))
        )
        try {
            // A padding of 16 keeps the trace off the screen edges. If this throws, the error is
            // printed and the replay is not scheduled, but the role marker is still added.
            aMap!!.moveCamera(
                CameraUpdateFactory.newLatLngBounds(
                    bounds,
                    16
                )
            )
            // The 500 ms post runs after this method returns, so mOriginRoleMarker has been added
            // before startMove reads it.
            handler.postDelayed({
                startMove()
            }, 500)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The role marker starts on the start point, and the replay moves it from there.
        mOriginRoleMarker = aMap!!.addMarker(
            MarkerOptions().position(startPoint)
                .icon(
                    BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(
                            resources,
                            R.drawable.sport_walk
                        )
                    )
                )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (mapView != null) {
            // Passing the saved state lets the map view restore itself; the map is only read
            // later, in initViews.
            mapView!!.onCreate(savedInstanceState)
        }
    }

    override fun onResume() {
        if (mapView != null) {
            mapView!!.onResume()
        }
        super.onResume()
    }

    override fun onPause() {
        if (mapView != null) {
            mapView!!.onPause()
        }
        super.onPause()
    }


    override fun onDestroy() {
        // Removing pending messages and posts keeps AMAP_LOADED and the delayed startMove from
        // touching the map after destruction. shutdownNow then interrupts any running replay
        // thread.
        handler.removeCallbacksAndMessages(null)
        mRePlay?.stopTrace()
        mThreadPool?.shutdownNow()
        if (mapView != null) {
            mapView!!.onDestroy()
        }
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        // Passes the bundle to the map view so it can save its own state.
        mapView!!.onSaveInstanceState(outState)
    }

    companion object {

        fun launch(activity: Activity, dataId: String) {
            activity.startActivity(
                Intent(
                    activity,
                    RunRecordDetailActivity::class.java
                ).apply {
                    // initInjector reads this same "dataId" key when the activity starts.
                    putExtra("dataId", dataId)
                }
            )

        }
    }


    private var decimalFormat = DecimalFormat("0.00")
}
