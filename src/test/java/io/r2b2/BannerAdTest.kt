/*
 * Runs the banner path under Robolectric against the local AdServer. It checks the bid request's
 * contents, the WebView's markup, the impression report on attach, click forwarding and release.
 * Error cases either put a Fetcher into a BannerAdHandler to control the response body, or point
 * MediationConfig at a bad path or a silent socket. Recorder catches what the adapter tells both
 * the app listener and Google Mobile Ads.
 */
package io.r2b2

import adserver.AdServer
import android.app.Activity
import android.view.View
import android.webkit.WebView
import androidx.preference.PreferenceManager
import io.r2b2.adHandler.BannerAdHandler
import io.r2b2.error.exception.BidRequestNotFilledException
import io.r2b2.error.exception.ImpressionReportMissingSourceException
import io.r2b2.error.exception.InvalidR2b2AdIdFormatException
import io.r2b2.error.exception.R2b2AdIdNotProvidedException
import io.r2b2.mediation.MediationConfig
import io.r2b2.utils.GdprConsentUtils
import io.r2b2.webservice.IAdFetcher
import io.r2b2.webservice.model.BidRequestParams
import io.r2b2.webservice.model.BidResponseParams
import io.r2b2.webservice.model.ImpressionReportParams
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.prebid.mobile.rendering.bidding.display.DisplayView
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class BannerAdTest {

    /**
     * JUnit builds a new instance per test, so each test gets its own free-port server, Recorder
     * and adapter.
     */
    private val server = AdServer(0)
    private val recorder = Recorder()
    private val adapter = AdMediationAdapter()

    @Before
    fun initialize() {
        // Both URLs are set before each test because MediationConfig is a shared object and one
        // test changes bidUrl.
        MediationConfig.bidUrl = server.url("/bid")
        MediationConfig.impressionUrl = server.url("/impression")
        AdMediationAdapter.setListener(recorder)
        // Waits for initialization to report at least one event, then clears them so assertions
        // see only the test's own events.
        adapter.initialize(RuntimeEnvironment.getApplication(), recorder, emptyList())
        idleUntil { recorder.events.isNotEmpty() }
        recorder.events.clear()
    }

    @After
    fun stopServer() = server.stop()

    /**
     * Setting the view as an Activity's content attaches it to a window, which the tests use to
     * set off the impression report.
     */
    private fun attach(view: View) = Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(view)

    @Test
    fun loadedBannerShowsTheAdServersBid() {
        // The adapter may have been initialized in this JVM with an earlier test's Application.
        GdprConsentUtils.initialize(RuntimeEnvironment.getApplication())
        // commit writes synchronously, so the consent is stored before the load reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putInt("IABTCF_gdprApplies", 1).putString("IABTCF_TCString", "CONSENT").commit()

        // site-zone-pos-3 splits into d site, g zone, p pos and m 3, which the request carries as
        // r2b2OpenRTB with m as a number.
        adapter.loadBannerAd(bannerConfig("site-zone-pos-3"), recorder)
        idleUntil { recorder.bannerAd != null }

        val request = server.bidRequests.single()
        val imp = request.getJSONArray("imp").getJSONObject(0)
        assertEquals("""{"d":"site","g":"zone","p":"pos","m":3}""", imp.getJSONObject("ext").getString("r2b2OpenRTB"))
        // The 320x50 format comes from bannerConfig's AdSize.
        assertEquals("""[{"w":320,"h":50}]""", imp.getJSONObject("banner").getString("format"))
        // The two TCF keys written above come out as regs.gdpr and user.ext.consent.
        assertEquals("""{"gdpr":1}""", request.getString("regs"))
        assertEquals("""{"ext":{"consent":"CONSENT"}}""", request.getString("user"))
        // The WebView is the DisplayView's first child, and its markup is the adm the server built
        // from the placement and size.
        val webView = (recorder.bannerAd!!.view as DisplayView).getChildAt(0) as WebView
        assertEquals("<div>Banner site-zone-pos-3 320x50</div>", shadowOf(webView).lastLoadDataWithBaseURL.data)
        // Only the listener's load notice and the success are heard, with no error or failure.
        assertEquals(listOf("listener onBannerLoadRequested", "GMA onSuccess with a DisplayView"), recorder.events)
    }

    @Test
    fun serverParameterErrorsReachTheListenerAndGma() {
        // null leaves the parameter key out, a-b-c has three parts, and a-b-c-x has a last part
        // that is not a number.
        for (parameter in listOf(null, "a-b-c", "a-b-c-x")) {
            adapter.loadBannerAd(bannerConfig(parameter), recorder)
        }
        val expected = listOf(
            R2b2AdIdNotProvidedException::class,
            InvalidR2b2AdIdFormatException::class,
            InvalidR2b2AdIdFormatException::class
        )
        // No idleUntil comes first, so these errors must already be recorded when loadBannerAd
        // returns.
        assertEquals(expected, recorder.errors.map { it::class })
        // Each failure sent to GMA has domain io.r2b2 and the same message as the listener's
        // error, in the same order.
        assertEquals(recorder.errors.map { "io.r2b2: ${it.message}" }, recorder.failures.map { "${it.domain}: ${it.message}" })
        // A parameter error stops the load before any bid request is sent.
        assertTrue(server.bidRequests.isEmpty())
    }

    @Test
    fun emptyAndUnparseableResponsesFailTheLoad() {
        for (body in listOf("", """{"seatbid":[]}""", "not json")) {
            // Fetcher replaces the network call, and execute is called on the handler directly
            // without the adapter.
            BannerAdHandler(bannerConfig("site-zone-pos-3"), recorder).apply { adFetcher = Fetcher(body) }.execute()
        }
        idleUntil { recorder.failures.size == 3 }
        val notFilled = BidRequestNotFilledException().message
        // A blank body and a seatbid list without bids both count as empty and give the not-filled
        // message.
        assertEquals(listOf(notFilled, notFilled), recorder.failures.take(2).map { it.message })
        // Text that is not JSON gives the parse error instead.
        assertTrue(recorder.failures[2].message.startsWith("Bid response could not be parsed"))
        // These failures go to GMA only, and the listener hears no error for them.
        assertTrue(recorder.errors.isEmpty())
    }

    @Test
    fun errorStatusAndSlowServerFailTheLoad() {
        // The server has no /missing context, so it answers 404.
        MediationConfig.bidUrl = server.url("/missing")
        adapter.loadBannerAd(bannerConfig("site-zone-pos-3"), recorder)
        idleUntil { recorder.failures.size == 1 }
        assertTrue(recorder.failures[0].message.endsWith("HTTP 404"))

        // The socket is never accepted, so the OS queues the connection, the request is written,
        // and no answer comes until the read times out.
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { silent ->
            MediationConfig.bidUrl = "http://127.0.0.1:${silent.localPort}/bid"
            // 300 ms keeps the wait well under idleUntil's five seconds.
            AdMediationAdapter.setHttpTimeoutMills(300)
            adapter.loadBannerAd(bannerConfig("site-zone-pos-3"), recorder)
            idleUntil { recorder.failures.size == 2 }
            assertTrue(recorder.failures[1].message.endsWith("Read timed out"))
        }
        // Restores the default because later tests share MediationConfig.
        AdMediationAdapter.setHttpTimeoutMills(10_000)
    }

    @Test
    fun displayedBannerReportsItsImpressionForwardsClicksAndIsReleased() {
        adapter.loadBannerAd(bannerConfig("site-zone-pos-3"), recorder)
        idleUntil { recorder.bannerAd != null }
        val view = recorder.bannerAd!!.view as DisplayView
        attach(view)
        idleUntil { server.impressionReports.isNotEmpty() }
        val report = server.impressionReports.single()
        // Rebuilds d-g-p-m from the report and adds the source that the server put in its bid.
        val sent = listOf("d", "g", "p", "m").joinToString("-") { report.get(it).toString() } + " " + report.get("source")
        assertEquals("site-zone-pos-3 ad-server-stand-in", sent)

        view.performClick()
        val webView = view.getChildAt(0) as WebView
        // The adapter's onDestroy destroys the banner's WebView.
        adapter.onDestroy()
        assertTrue(shadowOf(webView).wasDestroyCalled())
        // The first two events are the load notice and onSuccess. After them come only the
        // impression and the forwarded click, so onDestroy adds none.
        assertEquals(listOf("GMA reportAdImpression", "GMA reportAdClicked"), recorder.events.drop(2))
    }

    @Test
    fun bidWithoutSourceReportsTheMissingSourceAndSendsNothing() {
        // The dearer bid wins, and it has no source.
        val sourced = """{"price":1,"adm":"<div>ad</div>","ext":{"r2b2":{"source":"s"}}}"""
        val fetcher = Fetcher("""{"seatbid":[{"bid":[$sourced,{"price":2,"adm":"<div>ad</div>"}]}]}""")
        BannerAdHandler(bannerConfig("site-zone-pos-3"), recorder).apply { adFetcher = fetcher }.execute()
        idleUntil { recorder.bannerAd != null }
        attach(recorder.bannerAd!!.view)
        // The missing source surfaces only after the view is attached, as a GMA failure after the
        // banner has already loaded.
        idleUntil { recorder.failures.isNotEmpty() }
        assertEquals(ImpressionReportMissingSourceException().message, recorder.failures.single().message)
        // Zero reports shows that the source is checked before sendImpressionReport is called.
        assertEquals(0, fetcher.impressionReports)
    }

    /**
     * Answers every bid request with the given body and counts the impression reports.
     */
    private class Fetcher(private val body: String) : IAdFetcher {
        /**
         * Counts calls, not payloads, and the missing-source test expects it to stay 0.
         */
        var impressionReports = 0
        /**
         * Every fetch returns the same body, whatever the request holds.
         */
        override suspend fun fetchAd(params: BidRequestParams) = BidResponseParams(body)
        override suspend fun sendImpressionReport(params: ImpressionReportParams) {
            impressionReports++
        }
    }
}
