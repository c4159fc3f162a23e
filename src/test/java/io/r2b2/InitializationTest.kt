/*
 * Follows the adapter through initialize. A load before it fails at once with
 * MediatorNotInitializedException to both the listener and GMA. Initialize completes later, and a
 * second call reports success to GMA again without the listener. The bid request built afterwards
 * holds app and device details.
 */
package io.r2b2

import android.content.res.Resources
import io.r2b2.error.exception.MediatorNotInitializedException
import io.r2b2.utils.AdConfigUtils
import io.r2b2.utils.MediatorInitializer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class InitializationTest {

    @Test
    fun initializeTellsGmaAndTheListenerAndCapturesAppAndDeviceInfo() {
        val context = RuntimeEnvironment.getApplication()
        val recorder = Recorder()
        AdMediationAdapter.setListener(recorder)

        // Before initialization a load fails at once.
        AdMediationAdapter().loadBannerAd(bannerConfig("site-zone-pos-3"), recorder)
        assertEquals(listOf(MediatorNotInitializedException::class), recorder.errors.map { it::class })
        assertEquals(listOf("io.r2b2"), recorder.failures.map { it.domain })

        AdMediationAdapter().initialize(context, recorder, emptyList())
        // Completion is not synchronous: isInitialized is still false here and becomes true only
        // while idleUntil runs.
        assertFalse(MediatorInitializer.isInitialized)
        idleUntil { MediatorInitializer.isInitialized }
        AdMediationAdapter().initialize(context, recorder, emptyList())
        val initialized = listOf("listener onAdapterInitializedSuccessfully", "GMA onInitializationSucceeded")
        // drop(2) skips the error and the failure from the early load. The second initialize adds
        // only GMA's success, not another listener call.
        assertEquals(initialized + "GMA onInitializationSucceeded", recorder.events.drop(2))

        // The request is built straight from AdConfigUtils without any network call.
        val request = JSONObject(AdConfigUtils.createBidRequestParams(bannerConfig("site-zone-pos-3")).buildJson())
        assertEquals(0, request.getJSONObject("ext").getInt("hb_test"))
        val app = request.getJSONObject("app")
        assertEquals(context.packageName, app.getString("bundle"))
        // app.id holds the application label and app.bundle the package name.
        assertEquals(context.applicationInfo.loadLabel(context.packageManager).toString(), app.getString("id"))
        val device = request.getJSONObject("device")
        assertEquals("Android", device.getString("os"))
        assertEquals(Resources.getSystem().displayMetrics.widthPixels, device.getInt("w"))
    }
}
