package io.r2b2.mediation

import io.r2b2.error.exception.R2b2Exception

/**
 * Set by the app with AdMediationAdapter.setListener to follow the adapter's work.
 */
interface AdMediationAdapterListener {

    fun onAdapterInitializedSuccessfully()

    fun onBannerLoadRequested()

    fun onError(exception: R2b2Exception)
}
