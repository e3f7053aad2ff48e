/*
 * Runs a screen that starts and stops a local HTTP server and shows the device address while it
 * runs. onCreate reuses an HttpServiceUtil kept across a configuration change, or builds one on
 * AppInfo.wifiServerPort. initViews then sizes the views from the screen width and registers a
 * NetworkChangeReceiver that reports back through onDone. Each tap on the card calls
 * updateServiceState, which flips serviceRunning and switches the image, button text and address
 * line between their running and stopped forms. Pressing back stops the server and unregisters the
 * receiver, and onDestroy unregisters it only if back did not already do so.
 */
package cn.solnero.androidpdfxunjie.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import cn.solnero.androidpdfxunjie.Log.LogHelper
import cn.solnero.androidpdfxunjie.R

import unnamed.AppInfo
import unnamed.DoneListener
import unnamed.HttpServiceUtil
import unnamed.NetworkChangeReceiver
import unnamed.NetworkMonitor
import unnamed.Preferences
import unnamed.ServiceActions

class WifiActivity : BaseActivity(), DoneListener {
    override fun getActivity(): Activity = this
    private var httpServiceUtil: HttpServiceUtil? = null
    /**
     * Starts false in every new instance, and updateServiceState flips it after each start or
     * stop, so it marks which branch the next tap takes.
     */
    private var serviceRunning: Boolean = false
    private var backButton: ImageView? = null
    private var titleText: TextView? = null
    private var rootLayout: RelativeLayout? = null
    private var ipText: TextView? = null
    private var intentFilter: IntentFilter? = null
    private var wifiReceiver: NetworkChangeReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wifi)
        if (savedInstanceState != null) {
            // Gets the object the previous instance returned from
            // onRetainCustomNonConfigurationInstance, so a server already started survives
            // rotation instead of being rebuilt.
            httpServiceUtil = lastCustomNonConfigurationInstance as HttpServiceUtil?
        }
        // Covers a fresh launch, and a restore where nothing was retained.
        if (httpServiceUtil == null) {
            httpServiceUtil = HttpServiceUtil(AppInfo.wifiServerPort, AppInfo.appContext)
        }

        initViews()
        // A server handed on running shows as running; starting it again does nothing.
        if (savedInstanceState?.getBoolean("serviceRunning") == true) {
            // The new instance starts with serviceRunning false, so this call takes the start
            // branch: it shows the running views and ends with the flag true again.
            updateServiceState()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onCreate to decide whether to restore the running state.
        outState.putBoolean("serviceRunning", serviceRunning)
    }

    @SuppressLint("NewApi")
    private fun initViews() {
        //back
        backButton = findViewById(R.id.back)
        titleText = findViewById(com.pspdfkit.R.id.title)
        rootLayout = findViewById(R.id.layout_root)
        ipText = findViewById(R.id.ip_txt)
        val ipButton = findViewById<LinearLayout>(R.id.activity_wifi).findViewById<TextView>(R.id.ip_button)
        // From Lollipop on, both the back button and the start button get head_background_1
        // through the themed getDrawable; from Jelly Bean up to Lollipop only the back button gets
        // head_background; below that neither is set here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            backButton!!.background = resources.getDrawable(R.drawable.head_background_1, null)
            ipButton.background = resources.getDrawable(R.drawable.head_background_1, null)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            @Suppress("DEPRECATION")
            backButton!!.background= resources.getDrawable(R.drawable.head_background)
        }
        backButton!!.setImageResource(R.drawable.back)
        backButton!!.setOnClickListener { onBackPressed() }
        backButton!!.visibility = View.VISIBLE


        titleText!!.text = getString(R.string.WIFI_transmit)

        rootLayout!!.setBackgroundColor(resources.getColor(themeColor))

        var resId = R.drawable.wifi_btn_0
        // theme_style values 0 to 3 pick the matching card icon; any other value keeps wifi_btn_0.
        when (Preferences.getInstance(AppInfo.appContext).getInt("theme_style")) {
            0 -> resId = R.drawable.wifi_btn_0
            1 -> resId = R.drawable.wifi_btn_1

            2 -> resId = R.drawable.wifi_btn_2

            3 -> resId = R.drawable.wifi_btn_3
        }
        (findViewById<LinearLayout>(R.id.activity_wifi).findViewById<ImageView>(R.id.card_icon)).setImageResource(resId)

        ipText!!.text = resources.getText(R.string.close_service_hint)

        intentFilter = IntentFilter(ServiceActions.networkChangeAction())

        wifiReceiver = NetworkChangeReceiver()
        // The receiver calls this activity's onDone through DoneListener.
        wifiReceiver!!.setNetworkListener(this)
        ipButton.text = resources.getText(R.string.start_wifi)
        findViewById<LinearLayout>(R.id.activity_wifi).findViewById<RelativeLayout>(R.id.card).setOnClickListener {
            updateServiceState()
        }
        var cardIcon = findViewById<LinearLayout>(R.id.activity_wifi).findViewById<ImageView>(R.id.card_icon)
        val lp = cardIcon.layoutParams
        // Sizes come from a 750-wide design: on a 1080-pixel screen the width is 1080 / 750 * 262
        // = 377.28, so 377, and the height is 377.28 / 262 * 254 = 365.76, so 365.
        val iconWidth = AppInfo.screenWidth.toDouble() / 750 * 262
        lp.width = iconWidth.toInt()
        // 262 : 254 = w : h
        lp.height = (iconWidth / 262 * 254).toInt()
        cardIcon = findViewById<LinearLayout>(R.id.activity_wifi).findViewById(R.id.card_icon)
        cardIcon.layoutParams = lp

        // 設置按鈕
        val buttonWidth = AppInfo.screenWidth.toDouble() / 750 * 210
        var btnLayoutParams = ipButton.layoutParams
        btnLayoutParams.width = buttonWidth.toInt()
        // On a 1080-pixel screen the button is 302 wide (302.4) and 306 high (306.72), so it is
        // not square.
        btnLayoutParams.height = (AppInfo.screenWidth.toDouble() / 750 * 213).toInt()
        ipButton.layoutParams = btnLayoutParams


        val wifiImg = findViewById<LinearLayout>(R.id.activity_wifi).findViewById<ImageView>(R.id.wifi_img)
        val wifiLp = wifiImg.layoutParams
        wifiLp.width = (AppInfo.screenWidth.toDouble() / 750 * 456).toInt()
        // 456 : 249 = width : height
        wifiLp.height = (wifiLp.width.toDouble() / 456 * 249).toInt()
        findViewById<LinearLayout>(R.id.activity_wifi).findViewById<ImageView>(R.id.wifi_img).layoutParams = wifiLp

        findViewById<LinearLayout>(R.id.activity_wifi).findViewById<ImageView>(R.id.wifi_img).setImageResource(R.drawable.service_stop)

        // Registered here and unregistered in onBackPressed or onDestroy, so the receiver lives
        // for as long as the screen is open.
        registerReceiver(wifiReceiver, intentFilter)
    }

    private fun updateServiceState() {

        // Logs the state from before the toggle.
        LogHelper.info("mStopService = $serviceRunning")
        val wifiImg = findViewById<LinearLayout>(R.id.activity_wifi).findViewById<ImageView>(R.id.wifi_img)
        val textView = findViewById<LinearLayout>(R.id.activity_wifi).findViewById<TextView>(R.id.ip_button)
        if (!serviceRunning) {
            wifiImg.setImageResource(R.drawable.service_connection)
            textView.text = resources.getText(R.string.close_service)
            // Shows the device address plus the port the service was built with, the same
            // AppInfo.wifiServerPort.
            ipText!!.text = NetworkMonitor.getIpAddress(this) + ":" + AppInfo.wifiServerPort
            if (httpServiceUtil != null) {
                httpServiceUtil!!.start()
            }
        } else {
            wifiImg.setImageResource(R.drawable.service_stop)
            textView.text = resources.getText(R.string.start_wifi)
            ipText!!.text = resources.getText(R.string.close_service_hint)
            if (httpServiceUtil != null) {
                httpServiceUtil!!.stop()
            }
        }

        // The flip happens after start or stop, so the flag now describes the state just entered.
        serviceRunning = !serviceRunning

    }

    /**
     * The value returned here becomes lastCustomNonConfigurationInstance in the next instance's
     * onCreate.
     */
    override fun onRetainCustomNonConfigurationInstance(): Any? {
        return httpServiceUtil!!
    }


    /**
     * Stops the server and clears the flag, so the next card tap takes the start branch of
     * updateServiceState.
     */
    override fun onDone() {
        if (httpServiceUtil != null) {
            httpServiceUtil!!.stop()
        }
        serviceRunning = false
    }

    override fun onBackPressed() {
        LogHelper.info("mStopService = $serviceRunning")
        // Stops the server only when it is running, so a stopped server is not stopped again.
        if (serviceRunning && httpServiceUtil != null) {
            LogHelper.info("mHttpServiceUtil")
            httpServiceUtil!!.stop()
        }
        httpServiceUtil = null
        serviceRunning = false
        unregisterReceiver(wifiReceiver!!)
        // Clearing the field makes onDestroy skip a second unregisterReceiver, which would throw
        // IllegalArgumentException for a receiver that is no longer registered.
        wifiReceiver = null
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (wifiReceiver != null) {
            unregisterReceiver(wifiReceiver!!)
        }
    }
}
