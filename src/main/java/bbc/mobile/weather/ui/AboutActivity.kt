package bbc.mobile.weather.ui

import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.view.MenuItem
import bbc.mobile.weather.App
import bbc.mobile.weather.R
import kotlin.math.abs

/**
 * This is the about screen, it is shown when the app preference is clicked in
 * the [settings screen][SettingsActivity].
 * Shaking the device a few times in quick succession opens the [CreditsActivity].
 */
class AboutActivity : BaseActivity(), SensorEventListener {

    private var shakeStartTime: Long = 0
    private var lastShakeTime: Long = 0
    private var shakeCount: Int = 0
    private var lastX: Float = 0F
    private var lastY: Float = 0F
    private var lastZ: Float = 0F
    private var sensorManager: SensorManager? = null

    // whether or not this is a fresh new activity with no state
    private var isNewInstance: Boolean = true

    /**
     * Called when the activity is first created. This is where you should do
     * all of your normal static set up: create views, bind data to lists, and
     * so on. This method is passed a Bundle object containing the activity's
     * previous state, if that state was captured. Always followed by onStart().
     *
     * @param savedInstanceState If the activity is being re-initialized after
     * previously being shut down then this Bundle contains the data it most
     * recently supplied in onSaveInstanceState(Bundle).
     * Note: Otherwise it is null.
     * @see android.app.Activity
     *
     * isNewActivityInstance -- determine if this activity is a new instance
     * or it is being re-created after being saved out to a bundle.
     * There is a separate page view event which needs to only be fired once
     * per instance of this activity and not because a simple screen re-size
     * has occurred.
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        // sensorManager is set here, before any onPause can run, which is why onPause dereferences
        // it with !!.
        super.onCreate(savedInstanceState)
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // If the device has no accelerometer, getDefaultSensor returns null and no shake events
        // arrive.
        sensorManager?.registerListener(
                this,
                sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI)

        setContentView(R.layout.activity_about)

        restoreNewInstanceFlag(savedInstanceState)

        // The flag must be restored before this check.
        if (isNewInstance) {
            App.getAnalyticsUtil().recordAnalyticsPageView("weather.settings.about.page", null)
        }
    }

    private fun restoreNewInstanceFlag(savedInstanceState: Bundle?) {
        // A null bundle or a bundle without the key both count as a new instance.
        // onSaveInstanceState always writes false, so a recreated activity never sends the page
        // view again.
        isNewInstance = savedInstanceState?.getBoolean(IS_THIS_NEW_ACTIVITY_INSTANCE_PROPERTY_NAME, true)
                ?: true
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        savedInstanceState.putBoolean(IS_THIS_NEW_ACTIVITY_INSTANCE_PROPERTY_NAME, false)
    }

    /**
     * The navigation icon press and the Android back button
     * should both trigger the `onBackPressed` action.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        return when (menuItem.itemId) {
            @Suppress("VariableNaming", "VariableMinLength")
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(menuItem)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}

    override fun onSensorChanged(sensorEvent: SensorEvent) {
        // This takes the first three values, one per axis. The accelerometer reports exactly
        // three.
        val (x, y, z) = sensorEvent.values
        // This compares the sum of the three axes against the sum at the last counted shake. After
        // a reset the last values are zero, so the first reading is measured from 0.
        if (abs(x + y + z - lastX - lastY - lastZ) > THRESHOLD) {
            val shakeTime = System.currentTimeMillis()
            // The first movement of a run starts the clock. Its gap is 0 ms, so it always counts
            // as shake 1.
            if (shakeStartTime == 0L) {
                shakeStartTime = shakeTime
                lastShakeTime = shakeStartTime
            }
            // less than 200ms since last shake ?
            if (shakeTime - lastShakeTime < MAX_ELAPSED_BETWEEN_SHAKES_MS) {
                lastShakeTime = shakeTime
                shakeCount++
                lastX = x
                lastY = y
                lastZ = z
                if (shakeCount >= MIN_SHAKE_COUNT) {
                    // Example: shakes at 0, 150 and 300 ms give a count of 3 with 300 < 400, so
                    // the credits screen opens. With three shakes and each gap under 200 ms, the
                    // total is at most 398 ms.
                    if (shakeTime - shakeStartTime < MAX_SHAKE_TIME_MS) {
                        startActivity(Intent(applicationContext, CreditsActivity::class.java))
                        // Resetting after launching means further shaking has to build a fresh run
                        // of three.
                        resetShakeState()
                    }
                }
            } else {
                // A gap of 200 ms or more drops the whole run. The same movement is not counted as
                // a new first shake.
                resetShakeState()
            }
        }
    }

    private fun resetShakeState() {
        shakeStartTime = 0
        shakeCount = 0
        lastShakeTime = 0
        lastX = 0F
        lastY = 0F
        lastZ = 0F
    }

    override fun onPause() {
        // Sensor events stop while the screen is not in the foreground.
        sensorManager!!.unregisterListener(this)
        super.onPause()
    }

    companion object {
        private const val IS_THIS_NEW_ACTIVITY_INSTANCE_PROPERTY_NAME = "isThisNewActivityInstance"
        /**
         * This is the change in the summed axes, in the accelerometer's m/s².
         */
        private const val THRESHOLD = 10
        // Min number of shakes to trigger an action
        private const val MIN_SHAKE_COUNT = 3
        // In milliseconds
        private const val MAX_ELAPSED_BETWEEN_SHAKES_MS = 200
        // In milliseconds
        private const val MAX_SHAKE_TIME_MS = 2 * 200
    }
}
