/*
 * Checks that getConsentState gives GdprConsentData(0, null) and reports one
 * GdprConsentUtilsNotInitializedException before initialize. It also checks that the same default
 * holds while the TCF keys are unset, and that the keys are read once written.
 */
package io.r2b2

import androidx.preference.PreferenceManager
import io.r2b2.error.exception.GdprConsentUtilsNotInitializedException
import io.r2b2.model.GdprConsentData
import io.r2b2.utils.GdprConsentUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GdprConsentUtilsTest {

    @Test
    fun consentIsReadFromTheTcfKeysOnceInitialized() {
        val context = RuntimeEnvironment.getApplication()
        val recorder = Recorder()
        AdMediationAdapter.setListener(recorder)

        assertEquals(GdprConsentData(0, null), GdprConsentUtils.getConsentState())
        assertEquals(listOf(GdprConsentUtilsNotInitializedException::class), recorder.errors.map { it::class })

        GdprConsentUtils.initialize(context)
        // Before the keys exist, gdprApplies defaults to 0 and the string to null.
        assertEquals(GdprConsentData(0, null), GdprConsentUtils.getConsentState())
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putInt("IABTCF_gdprApplies", 1).putString("IABTCF_TCString", "CONSENT").commit()
        assertEquals(GdprConsentData(1, "CONSENT"), GdprConsentUtils.getConsentState())
        // Still one error, so reads after initialize report nothing.
        assertEquals(1, recorder.errors.size)
    }
}
