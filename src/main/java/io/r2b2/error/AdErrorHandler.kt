package io.r2b2.error

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationAdLoadCallback

import io.r2b2.error.exception.R2b2Exception
import io.r2b2.utils.Logger

/**
 * Fails the load callback. The app listener is told by the callers that already tell it.
 */
class AdErrorHandler(private val callback: MediationAdLoadCallback<*, *>) {

    fun onError(exception: R2b2Exception) {
        Logger.i(TAG, "Ad error: ${exception.message}")
        callback.onFailure(AdError(0, exception.message.orEmpty(), "io.r2b2"))
    }

    companion object {
        val TAG: String = AdErrorHandler::class.simpleName ?: ""
    }
}
