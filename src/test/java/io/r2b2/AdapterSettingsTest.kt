/*
 * Checks that only calls made while enableLogger(true) is on reach Logcat, by reading ShadowLog
 * for AdMediationAdapter.TAG, and that both version infos print 0.1.0.
 */
package io.r2b2

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AdapterSettingsTest {

    @Test
    fun loggerFollowsEnableLoggerAndVersionsAre010() {
        val adapter = AdMediationAdapter()
        AdMediationAdapter.enableLogger(true)
        adapter.onPause()
        AdMediationAdapter.enableLogger(false)
        adapter.onResume()
        // onResume runs with logging off, so only the onPause line is expected.
        assertEquals(listOf("onPause called"), ShadowLog.getLogsForTag(AdMediationAdapter.TAG).map { it.msg })

        assertEquals("0.1.0", adapter.versionInfo.toString())
        assertEquals("0.1.0", adapter.sdkVersionInfo.toString())
    }
}
