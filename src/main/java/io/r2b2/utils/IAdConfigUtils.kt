/*
 * Turns a banner configuration into its d-g-p-m ad ID and the bid request built from it.
 */
package io.r2b2.utils

import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration

import io.r2b2.webservice.model.BidRequestParams
import io.r2b2.webservice.model.R2b2AdId

interface IAdConfigUtils {

    fun parseServerParameter(config: MediationBannerAdConfiguration): R2b2AdId

    fun createBidRequestParams(config: MediationBannerAdConfiguration): BidRequestParams
}
