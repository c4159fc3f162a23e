/*
 * Builds the impression report body from the ad ID's d, g, p and m, with m as a number, plus the
 * winning bid's source.
 */
package io.r2b2.webservice.model

import org.json.JSONObject

data class ImpressionReportParams(
    val r2b2AdId: R2b2AdId,
    val source: String,
) {

    fun buildJson(): String {
        return JSONObject(
            mapOf(
                "d" to r2b2AdId.d,
                "g" to r2b2AdId.g,
                "p" to r2b2AdId.p,
                "m" to r2b2AdId.m,
                "source" to source,
            )
        ).toString()
    }
}
