/*
 * Reads IAB TCF consent values from the app's default SharedPreferences, which initialize must
 * bind first. When it is unbound, getConsentState does not throw. Instead it notifies the listener
 * and returns neutral defaults, so bid requests can still be built.
 */
package io.r2b2.utils

import android.content.Context
import android.content.SharedPreferences

import androidx.preference.PreferenceManager

import io.r2b2.error.exception.GdprConsentUtilsNotInitializedException
import io.r2b2.mediation.R2b2Listener
import io.r2b2.model.GdprConsentData

object GdprConsentUtils {

    private var sharedPreferences: SharedPreferences? = null

    fun initialize(context: Context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    }

    fun getConsentState(): GdprConsentData {

        return if (sharedPreferences == null) {
            R2b2Listener.listener?.onError(GdprConsentUtilsNotInitializedException())
            // Defaults mean gdpr 0 and no consent string, so BidRequestParams omits the user
            // block.
            GdprConsentData(0, null)
        } else {
            val preferences = sharedPreferences!!
            GdprConsentData(
                gdprApplies = preferences.getInt("IABTCF_gdprApplies", 0),
                tcString = preferences.getString("IABTCF_TCString", null)
            )
        }
    }
}
