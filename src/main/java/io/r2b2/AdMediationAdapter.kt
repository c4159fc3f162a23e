/*
 * Connects this ad network to Google Mobile Ads mediation as a banner-only adapter. The companion
 * functions set the app-wide listener, the HTTP timeout and logging, and can start
 * MediatorInitializer while ignoring its result. GMA's initialize reaches the same initializer but
 * passes its own callback. Each loadBannerAd reads MediatorInitializer.isInitialized, then either
 * hands the request to a new BannerAdHandler or fails at once. onDestroy is forwarded to the
 * handler that was kept.
 */
package io.r2b2

import android.content.Context
import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationAdapter
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.google.android.gms.ads.mediation.VersionInfo
import io.r2b2.adHandler.BannerAdHandler
import io.r2b2.error.AdErrorHandler
import io.r2b2.error.exception.MediatorNotInitializedException
import io.r2b2.mediation.AdMediationAdapterListener
import io.r2b2.mediation.MediationConfig
import io.r2b2.mediation.R2b2Listener
import io.r2b2.utils.Logger
import io.r2b2.utils.MediatorInitializer

class AdMediationAdapter : Adapter(), MediationAdapter {

    companion object {

        val TAG: String = AdMediationAdapter::class.simpleName ?: ""

        /**
         * The listener lives in the shared R2b2Listener object, so one listener serves every
         * adapter and handler instance. Passing null stops these callbacks.
         */
        fun setListener(listener: AdMediationAdapterListener?) {
            R2b2Listener.listener = listener
        }

        fun setHttpTimeoutMills(mills: Long) {
            // Written to the process-wide MediationConfig, so the value is shared by all adapter
            // instances.
            MediationConfig.httpTimeoutMills = mills
        }

        fun enableLogger(enable: Boolean) {
            Logger.enabled = enable
        }

        /**
         * Initializes the mediator; the result of the initialization is ignored.
         */
        fun init(context: Context) {
            MediatorInitializer.initialize(context, object : InitializationCompleteCallback {
                override fun onInitializationSucceeded() { /* unused */ }
                override fun onInitializationFailed(error: String) { /* unused */ }
            })
        }
    }

    /**
     * Holds only the handler from the most recent load made after initialization, and onDestroy is
     * forwarded to that handler.
     */
    private var bannerAdHandler: BannerAdHandler? = null

    override fun getVersionInfo(): VersionInfo {
        return VersionInfo(0, 1, 0)
    }

    /**
     * versionInfo resolves to getVersionInfo above, so the reported SDK version equals the adapter
     * version, 0.1.0.
     */
    override fun getSDKVersionInfo(): VersionInfo = versionInfo

    override fun initialize(
        context: Context,
        callback: InitializationCompleteCallback,
        configs: List<MediationConfiguration>
    ) {
        Logger.i(TAG, "initialize called")
        // configs is not read. Success or failure reaches GMA through callback.
        MediatorInitializer.initialize(context, callback)
    }

    override fun loadBannerAd(
        config: MediationBannerAdConfiguration,
        callback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>
    ) {
        Logger.i(TAG, "loadBannerAd called")
        // When not initialized, the load fails at once, so GMA can move on to the next network.
        if (MediatorInitializer.isInitialized) {
            // execute only launches the fetch, so this returns before any ad arrives. The result
            // reaches callback later.
            BannerAdHandler(config, callback).also {
                it.execute()
                bannerAdHandler = it
            }
        } else {
            // The error goes both to the app's listener, if one is set, and to GMA through
            // AdErrorHandler.
            R2b2Listener.listener?.onError(MediatorNotInitializedException())
            AdErrorHandler(callback).onError(MediatorNotInitializedException())
        }
    }

    override fun onDestroy() {
        Logger.i(TAG, "onDestroy called")
        bannerAdHandler?.onDestroy()
    }

    override fun onPause() {
        Logger.i(TAG, "onPause called")
    }

    override fun onResume() {
        Logger.i(TAG, "onResume called")
    }

}
