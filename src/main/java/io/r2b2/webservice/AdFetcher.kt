/*
 * Sends the ad server's two requests over HttpURLConnection. fetchAd posts the bid request to
 * MediationConfig.bidUrl and wraps the body, and sendImpressionReport posts to impressionUrl and
 * drops the body. Both go through post, which reads the URLs and the timeout on each call, so a
 * change to MediationConfig applies to the next request.
 */
package io.r2b2.webservice

import io.r2b2.error.exception.R2b2Exception
import io.r2b2.mediation.MediationConfig
import io.r2b2.webservice.model.BidRequestParams
import io.r2b2.webservice.model.BidResponseParams
import io.r2b2.webservice.model.ImpressionReportParams

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

object AdFetcher : IAdFetcher {

    /**
     * A 204 or an empty body gives an empty response, which means no fill.
     */
    override suspend fun fetchAd(params: BidRequestParams): BidResponseParams {
        return BidResponseParams(post(MediationConfig.bidUrl, params.buildJson()))
    }

    override suspend fun sendImpressionReport(params: ImpressionReportParams) {
        // The body is discarded, so the caller sees only a failure thrown by post.
        post(MediationConfig.impressionUrl, params.buildJson())
    }

    /**
     * POSTs the JSON off the main thread and returns the response body. Any other status than
     * 200 or 204, an IOException or a timeout is thrown as R2b2Exception.
     */
    private suspend fun post(url: String, json: String): String = withContext(Dispatchers.IO) {
        try {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                // Connecting and each read get the same limit. With 300 ms, a server that accepts
                // but never answers fails as Read timed out, which the catch below wraps.
                connection.connectTimeout = MediationConfig.httpTimeoutMills.toInt()
                connection.readTimeout = MediationConfig.httpTimeoutMills.toInt()
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                // Kotlin's toByteArray encodes in UTF-8, and use closes the stream before
                // responseCode is read.
                connection.outputStream.use { it.write(json.toByteArray()) }
                when (val status = connection.responseCode) {
                    HttpURLConnection.HTTP_OK -> connection.inputStream.bufferedReader().use { it.readText() }
                    HttpURLConnection.HTTP_NO_CONTENT -> ""
                    else -> throw R2b2Exception("The ad server answered $url with HTTP $status")
                }
            } finally {
                // This runs on every path, including a throw, before the outer catch sees the
                // exception.
                connection.disconnect()
            }
        } catch (exception: IOException) {
            // This wraps only IOExceptions, which include a malformed URL and a
            // SocketTimeoutException. The R2b2Exception for a bad status passes through unchanged.
            throw R2b2Exception("The ad server at $url could not be reached: $exception")
        }
    }
}
