/*
 * Takes a one-time snapshot of device facts (carrier, language, manufacturer, model and screen
 * size) at initialize and serves it to bid requests. Before initialize, getDeviceInfo throws
 * DeviceInfoUtilsNotInitializedException. Later changes such as a new locale or rotation show up
 * only if initialize is called again.
 */
package io.r2b2.utils

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.telephony.TelephonyManager

import io.r2b2.error.exception.DeviceInfoUtilsNotInitializedException
import io.r2b2.model.DeviceInfo

import java.util.Locale

object DeviceInfoUtils {

    private var deviceInfo: DeviceInfo? = null

    fun getDeviceInfo(): DeviceInfo {
        return deviceInfo ?: throw DeviceInfoUtilsNotInitializedException()
    }

    fun initialize(context: Context) {
        // System resources give the display metrics, not the passed Context's own resources.
        val displayMetrics = Resources.getSystem().displayMetrics
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        val carrierName = telephonyManager.networkOperatorName
        val systemLanguage = Locale.getDefault().language
        val operationalSystem = "Android"
        val deviceManufacturer = Build.MANUFACTURER
        val deviceModel = Build.MODEL
        val displayHeight = displayMetrics.heightPixels
        val displayWidth = displayMetrics.widthPixels

        // Arguments are positional, so their order must match DeviceInfo's constructor parameters.
        deviceInfo = DeviceInfo(
            carrierName,
            systemLanguage,
            operationalSystem,
            deviceManufacturer,
            deviceModel,
            displayHeight,
            displayWidth,
        )
    }
}
