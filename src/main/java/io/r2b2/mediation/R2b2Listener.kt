/*
 * Process-wide slot for the app's listener, null until one is set.
 */
package io.r2b2.mediation

object R2b2Listener {

    var listener: AdMediationAdapterListener? = null
}
