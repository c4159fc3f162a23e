/*
 * Implements the app listener, GMA's initialization and load callbacks and the banner callback in
 * one object, so a test sees every callback in one ordered list. Every callback goes through hear.
 * Errors, failures and the loaded banner are also kept separately for direct assertions.
 * bannerConfig and idleUntil are shared helpers for the tests.
 */
package io.r2b2

import android.os.Bundle
import android.os.Looper
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import io.r2b2.error.exception.R2b2Exception
import io.r2b2.mediation.AdMediationAdapterListener
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Plays the app listener and Google Mobile Ads, printing and recording what it hears.
 */
class Recorder : AdMediationAdapterListener, InitializationCompleteCallback,
    MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>, MediationBannerAdCallback {

    /**
     * One line per callback in call order, such as GMA onSuccess with a DisplayView.
     */
    val events = mutableListOf<String>()
    val errors = mutableListOf<R2b2Exception>()
    val failures = mutableListOf<AdError>()
    /**
     * Set by onSuccess, and tests poll it for non-null to know that a load finished.
     */
    var bannerAd: MediationBannerAd? = null

    private fun hear(event: String) {
        println("heard: $event")
        events.add(event)
    }

    override fun onAdapterInitializedSuccessfully() = hear("listener onAdapterInitializedSuccessfully")
    override fun onBannerLoadRequested() = hear("listener onBannerLoadRequested")
    /**
     * The exception is kept whole so tests can compare classes and messages.
     */
    override fun onError(exception: R2b2Exception) {
        errors.add(exception)
        hear("listener onError ${exception::class.simpleName}: ${exception.message}")
    }

    override fun onInitializationSucceeded() = hear("GMA onInitializationSucceeded")
    override fun onInitializationFailed(error: String) = hear("GMA onInitializationFailed $error")
    override fun onSuccess(ad: MediationBannerAd): MediationBannerAdCallback {
        bannerAd = ad
        hear("GMA onSuccess with a ${ad.view::class.simpleName}")
        // Returning itself makes later impression and click reports land in the same events list.
        return this
    }

    override fun onFailure(error: AdError) {
        failures.add(error)
        hear("GMA onFailure ${error.domain}: ${error.message}")
    }

    override fun reportAdImpression() = hear("GMA reportAdImpression")
    override fun reportAdClicked() = hear("GMA reportAdClicked")
    override fun onAdClosed() = hear("GMA onAdClosed")
}

/**
 * A null parameter leaves the parameter key out of the bundle, which the adapter reports as
 * R2b2AdIdNotProvidedException. Every config asks for 320x50.
 */
fun bannerConfig(parameter: String?) = MediationBannerAdConfiguration(
    RuntimeEnvironment.getApplication(),
    Bundle().apply { parameter?.let { putString("parameter", it) } },
    AdSize(320, 50)
)

/**
 * Runs the main looper until the condition holds, for at most five seconds.
 */
fun idleUntil(condition: () -> Boolean) {
    // When the condition stays false, this returns without error after the deadline, and the
    // caller's assertion then fails.
    val deadline = System.currentTimeMillis() + 5_000
    // Idles once first, so a condition met by already queued work returns without sleeping.
    shadowOf(Looper.getMainLooper()).idle()
    while (!condition() && System.currentTimeMillis() < deadline) {
        // Sleeping gives work on other threads, such as the HTTP calls, time to finish before the
        // next idle.
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }
}
