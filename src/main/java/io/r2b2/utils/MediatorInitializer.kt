/*
 * Initializes the adapter once for AdMob mediation. It first fills the consent, device and app
 * singletons synchronously, then starts the Prebid rendering SDK and completes through its
 * callback. isInitialized becomes true only inside that callback. A second call that arrives
 * before the callback therefore runs every initialize step again.
 */
package io.r2b2.utils

import android.content.Context
import android.util.Log

import com.google.android.gms.ads.mediation.InitializationCompleteCallback

import io.r2b2.mediation.R2b2Listener

import org.prebid.mobile.rendering.sdk.PrebidRenderingSettings
import org.prebid.mobile.rendering.utils.logger.LogUtil

object MediatorInitializer {

    /**
     * Validate the Mediator initialization state.
     */
    var isInitialized = false
        private set

    fun initialize(context: Context, callback: InitializationCompleteCallback) {
        // Later calls report success at once, without touching the SDK or the utilities.
        if (isInitialized) {
            callback.onInitializationSucceeded()

        } else {
            // These finish before SDK startup, so the utilities are ready even if an ad request
            // comes before the callback.
            GdprConsentUtils.initialize(context)
            DeviceInfoUtils.initialize(context)
            AppInfoUtils.initialize(context)

            PrebidRenderingSettings.initializeSDK(context) {
                onSdkInitialized(callback)
            }
        }
    }

    private fun onSdkInitialized(callback: InitializationCompleteCallback) {
        R2b2Listener.listener?.onAdapterInitializedSuccessfully()
        LogUtil.setLogLevel(Log.INFO)
        // The flag is set before AdMob is told, so any call made from the success callback takes
        // the fast path.
        isInitialized = true
        callback.onInitializationSucceeded()
    }
}
