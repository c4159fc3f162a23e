package io.r2b2.utils

import android.util.Log

/**
 * Off until the app calls AdMediationAdapter.enableLogger(true).
 */
object Logger {

    var enabled = false

    fun i(tag: String, message: String) {
        if (enabled) {
            Log.i(tag, message)
        }
    }
}
