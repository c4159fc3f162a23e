package io.r2b2.webservice

import io.r2b2.webservice.model.BidRequestParams
import io.r2b2.webservice.model.BidResponseParams
import io.r2b2.webservice.model.ImpressionReportParams

/**
 * Talks to the ad server. Failures are thrown as R2b2Exception.
 */
interface IAdFetcher {

    suspend fun fetchAd(params: BidRequestParams): BidResponseParams

    suspend fun sendImpressionReport(params: ImpressionReportParams)
}
