/*
 * Loads a 320x50 banner for each comma-separated value of the parameters property against the
 * local AdServer. It prints what the WebView shows, then attaches the view to set off the
 * impression report and clicks it. Logging goes to stdout through ShadowLog and Logger. A value
 * whose load fails skips these display steps.
 */
package io.r2b2

import adserver.AdServer
import android.app.Activity
import android.webkit.WebView
import io.r2b2.mediation.MediationConfig
import io.r2b2.utils.MediatorInitializer
import org.junit.Test
import org.junit.runner.RunWith
import org.prebid.mobile.rendering.bidding.display.DisplayView
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/**
 * Does Google Mobile Ads' part for the adapter against the ad server stand-in. Surefire's default
 * patterns leave it out; run it with
 * mvn -q test -Dtest=BannerExample -Dparameters=site-zone-pos-3,a-b-c
 */
@RunWith(RobolectricTestRunner::class)
class BannerExample {

    @Test
    fun run() {
        ShadowLog.stream = System.out
        val server = AdServer(0)
        MediationConfig.bidUrl = server.url("/bid")
        MediationConfig.impressionUrl = server.url("/impression")

        val adapter = AdMediationAdapter()
        val recorder = Recorder()
        AdMediationAdapter.setListener(recorder)
        AdMediationAdapter.enableLogger(true)
        adapter.initialize(RuntimeEnvironment.getApplication(), recorder, emptyList())
        // Loads must wait for this, because before initialization they fail at once.
        idleUntil { MediatorInitializer.isInitialized }

        for (parameter in System.getProperty("parameters", "site-zone-pos-3,a-b-c").split(",")) {
            println("loading a 320x50 banner for `$parameter`")
            // Resetting bannerAd and noting the failure count lets the wait below end on this
            // load's own success or failure.
            recorder.bannerAd = null
            val failures = recorder.failures.size
            adapter.loadBannerAd(bannerConfig(parameter), recorder)
            idleUntil { recorder.bannerAd != null || recorder.failures.size > failures }
            // A failed load leaves bannerAd null, so the safe cast gives null and continue moves
            // to the next parameter.
            val view = recorder.bannerAd?.view as? DisplayView ?: continue
            val shows = shadowOf(view.getChildAt(0) as WebView).lastLoadDataWithBaseURL.data
            println("the ${view::class.simpleName} shows $shows")

            val reports = server.impressionReports.size
            Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(view)
            // Counting from the earlier size waits for this banner's own report.
            idleUntil { server.impressionReports.size > reports }
            view.performClick()
        }
        adapter.onDestroy()
        server.stop()
    }
}
