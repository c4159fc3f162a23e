/*
 * Holds everything needed for one banner bid request and serializes it into an OpenRTB-shaped JSON
 * body. Request and impression ids are generated on construction. Optional device fields and the
 * consent string are left out when null, not written as null. The r2b2AdId parts travel under
 * imp[0].ext.r2b2OpenRTB.
 */
package io.r2b2.webservice.model

import com.google.android.gms.ads.AdFormat

import io.r2b2.model.DeviceInfo
import io.r2b2.utils.UniqueIdGenerator

import org.json.JSONObject

data class BidRequestParams(
    val adWidth: Int,
    val adHeight: Int,
    val adFormat: AdFormat,
    val appId: String,
    val appName: String,
    val deviceInfo: DeviceInfo,
    val r2b2AdId: R2b2AdId,
    val gdprApplies: Int,
    val tcString: String?,
) {

    /**
     * These ids are declared in the body, so they are excluded from equals, hashCode and toString.
     * A copy() runs the generator again and gets fresh ids.
     */
    val id = UniqueIdGenerator.generateId()
    val impId = UniqueIdGenerator.generateId()

    fun buildJson(): String {

        // "app.id" carries the app label and "app.bundle" the package name. A 320x50 banner gives
        // imp[0].banner.format = [{"w":320,"h":50}].
        val contents = mutableMapOf<String, Any>(
            "id" to id,
            "app" to mapOf(
                "id" to appName,
                "bundle" to appId,
            ),
            "regs" to mapOf(
                "gdpr" to gdprApplies,
            ),
            "device" to mutableMapOf<String, Any>().apply {
                // Each device field is added only when non-null, so an all-null DeviceInfo yields
                // "device": {}.
                deviceInfo.deviceManufacturer?.let { this["make"] = it }
                deviceInfo.deviceModel?.let { this["model"] = it }
                deviceInfo.operationalSystem?.let { this["os"] = it }
                deviceInfo.displayHeight?.let { this["h"] = it }
                deviceInfo.displayWidth?.let { this["w"] = it }
                deviceInfo.carrierName?.let { this["carrier"] = it }
                deviceInfo.systemLanguage?.let { this["language"] = it }
            },
            "ext" to mapOf(
                "hb_test" to 0
            ),
            "imp" to listOf(
                mapOf(
                    "id" to impId,
                    "secure" to 1,
                    "ext" to mapOf(
                        "r2b2OpenRTB" to mapOf(
                            "d" to r2b2AdId.d,
                            "g" to r2b2AdId.g,
                            "p" to r2b2AdId.p,
                            "m" to r2b2AdId.m
                        )
                    ),
                    "banner" to mapOf(
                        "format" to listOf(
                            mapOf(
                                "w" to adWidth,
                                "h" to adHeight
                            )
                        )
                    )
                )
            ),
        )

        // The user block appears only with a consent string, e.g. {"user":{"ext":{"consent":"<tc
        // string>"}}}.
        tcString?.let { contents["user"] = mapOf("ext" to mapOf("consent" to it)) }

        // JSONObject wraps the nested maps and lists into JSON objects and arrays.
        return JSONObject(contents.toMap()).toString()
    }
}
