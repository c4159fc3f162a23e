/*
 * Loads one banner for a GMA mediation request. execute builds bid request params and fetches a
 * bid on a main-thread coroutine. An empty or unparseable response becomes an error. Otherwise a
 * Prebid DisplayView is built from the response. The view's listener turns load, display, click
 * and close events into GMA callbacks and sends an impression report to the server when the ad is
 * shown. Every failure path ends in AdErrorHandler. onDestroy releases the view and cancels the
 * coroutine scope.
 */
package io.r2b2.adHandler

import androidx.annotation.VisibleForTesting
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import io.r2b2.error.AdErrorHandler
import io.r2b2.error.exception.BidRequestNotFilledException
import io.r2b2.error.exception.BidResponseParsingException
import io.r2b2.error.exception.ImpressionReportMissingSourceException
import io.r2b2.error.exception.R2b2Exception
import io.r2b2.mediation.R2b2Listener
import io.r2b2.utils.AdConfigUtils
import io.r2b2.utils.IAdConfigUtils
import io.r2b2.utils.Logger
import io.r2b2.webservice.AdFetcher
import io.r2b2.webservice.IAdFetcher
import io.r2b2.webservice.model.BidRequestParams
import io.r2b2.webservice.model.BidResponseParams
import io.r2b2.webservice.model.ImpressionReportParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.prebid.mobile.rendering.bidding.data.bid.BidResponse
import org.prebid.mobile.rendering.bidding.display.DisplayView
import org.prebid.mobile.rendering.bidding.listeners.DisplayViewListener
import org.prebid.mobile.rendering.errors.AdException
import org.prebid.mobile.rendering.models.AdConfiguration
import org.prebid.mobile.rendering.models.AdConfiguration.AdUnitIdentifierType

class BannerAdHandler(
    private val config: MediationBannerAdConfiguration,
    private val callback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>
) : BaseAdHandler() {

    /**
     * Every failure reported by this class goes through this wrapper around callback.
     */
    private val errorHandler: AdErrorHandler =
        AdErrorHandler(callback)

    private var displayView: DisplayView? = null

    /**
     * Main-dispatcher scope shared by the fetch and the impression report. onDestroy cancels it,
     * and coroutines launched on a cancelled scope do not run.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    @VisibleForTesting
    var adFetcher: IAdFetcher = AdFetcher

    @VisibleForTesting
    var adConfigUtils: IAdConfigUtils = AdConfigUtils

    override fun execute() {
        R2b2Listener.listener?.onBannerLoadRequested()
        try {
            // Building params is synchronous, so an R2b2Exception from it is reported before any
            // coroutine starts.
            val bidRequestParams = adConfigUtils.createBidRequestParams(config)
            Logger.i(TAG, "Bid request params created")
            scope.launch {
                Logger.i(TAG, "Fetching ad from server")
                // A null result means the error has already been reported, so processing stops.
                fetchAdFromServer(bidRequestParams)?.let {
                    Logger.i(TAG, "Ad from server received")
                    processBidResponse(bidRequestParams, it)
                }
            }
        } catch (exc: R2b2Exception) {
            errorHandler.onError(exc)
        }
    }

    /**
     * Fetches the ad from the server.
     * Errors are reported on the main thread and null is returned.
     */
    private suspend fun fetchAdFromServer(
        bidRequestParams: BidRequestParams
    ): BidResponseParams? {
        return try {
            adFetcher.fetchAd(bidRequestParams)
        } catch (exc: R2b2Exception) {
            // Makes sure the failure report runs on the main thread, whatever thread fetchAd ran
            // on.
            withContext(Dispatchers.Main) {
                errorHandler.onError(exc)
            }
            return null
        }
    }

    /**
     * Processes the bid response.
     * If the response is empty, then we report BidRequestNotFilledException.
     * Otherwise, we create a DisplayView for the received bid to show the ad.
     */
    private fun processBidResponse(request: BidRequestParams, response: BidResponseParams) {
        Logger.i(TAG, "Processing bid response")
        if (response.isEmpty()) {
            errorHandler.onError(BidRequestNotFilledException())
            return
        }
        // Prebid parses the raw json. A parse failure is reported instead of loading an ad.
        val bidResponse = BidResponse(response.json)
        if (bidResponse.hasParseError()) {
            errorHandler.onError(BidResponseParsingException(bidResponse.parseError))
        } else {
            // continuing with the ad loading
            val adConfiguration = AdConfiguration()
            adConfiguration.adUnitIdentifierType = AdUnitIdentifierType.BANNER
            Logger.i(TAG, "Creating DisplayView for the ad")
            // DisplayView reports its load outcome through the listener. The reference is kept for
            // onAdLoaded and onDestroy.
            displayView = DisplayView(
                config.context,
                getListener(
                    request,
                    response
                ),adConfiguration, bidResponse
            )
        }
    }

    /**
     * Listener of the DisplayView; reports the impression to the server once the ad is displayed.
     */
    private fun getListener(
        request: BidRequestParams,
        response: BidResponseParams
    ): DisplayViewListener = object : DisplayViewListener {

        // Set only by a successful onAdLoaded. Until then, the null checks drop impression, click
        // and close events.
        private var bannerAdCallback: MediationBannerAdCallback? = null

        override fun onAdLoaded() {
            // If displayView has not been stored yet, success is not reported.
            val view = displayView ?: return
            // GMA's onSuccess returns the callback used for later impression, click and close
            // events.
            bannerAdCallback = callback.onSuccess(MediationBannerAd { view })
        }

        override fun onAdDisplayed() {
            bannerAdCallback?.reportAdImpression()
            // Both the GMA impression and the server report happen on every onAdDisplayed call.
            sendImpressionReportToServer(request, response)
        }

        override fun onAdFailed(exception: AdException?) {
            // Every failure maps to error code 0 with domain io.r2b2. A null exception gives an
            // empty message.
            callback.onFailure(AdError(0, exception?.message.orEmpty(), "io.r2b2"))
        }

        override fun onAdClicked() {
            bannerAdCallback?.reportAdClicked()
        }

        override fun onAdClosed() {
            bannerAdCallback?.onAdClosed()
        }
    }

    /**
     * Sends the impression report to the server.
     * If the source is null, then we report ImpressionReportMissingSourceException.
     */
    private fun sendImpressionReportToServer(
        request: BidRequestParams,
        response: BidResponseParams
    ) {
        Logger.i(TAG, "Sending impression report to server")
        // A missing winningBid, ext or r2b2 makes source null.
        val source = response.winningBid?.ext?.r2b2?.source
        if (source == null) {
            errorHandler.onError(ImpressionReportMissingSourceException())
        } else {
            val params = ImpressionReportParams(request.r2b2AdId, source)
            // Runs in the handler scope, so onDestroy cancels the report if it is still pending.
            // Its errors go to the same error handler.
            scope.launch {
                try {
                    adFetcher.sendImpressionReport(params)
                } catch (exc: R2b2Exception) {
                    errorHandler.onError(exc)
                }
            }
        }
    }

    override fun onDestroy() {
        Logger.i(TAG, "onDestroy called")
        displayView?.destroy()
        // Cancelling stops any fetch or report still running. After this, execute builds params
        // but launches nothing that runs.
        scope.cancel()
    }

    companion object {
        val TAG: String = BannerAdHandler::class.simpleName ?: ""
    }

}
