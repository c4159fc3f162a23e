/*
 * Turns an AdMob banner mediation configuration into the parameters of one bid request. The ad id
 * is parsed from the "parameter" server value. App, device and consent data come from the
 * AppInfoUtils, DeviceInfoUtils and GdprConsentUtils singletons, so those must already be
 * initialized. Parsing failures are R2b2Exceptions, which createBidRequestParams reports to the
 * listener before rethrowing.
 */
package io.r2b2.utils

import com.google.android.gms.ads.AdFormat
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration

import io.r2b2.error.exception.InvalidR2b2AdIdFormatException
import io.r2b2.error.exception.R2b2AdIdNotProvidedException
import io.r2b2.error.exception.R2b2Exception
import io.r2b2.mediation.R2b2Listener
import io.r2b2.webservice.model.BidRequestParams
import io.r2b2.webservice.model.R2b2AdId

object AdConfigUtils: IAdConfigUtils {

    override fun parseServerParameter(config: MediationBannerAdConfiguration): R2b2AdId {
        // A missing key yields null, which becomes R2b2AdIdNotProvidedException. A value such as
        // "a-b-c-7" splits into d=a, g=b, p=c and m=7.
        val serverParam = config.serverParameters.getString("parameter")
        val parameters = serverParam?.split("-")

        return if (parameters == null) {
            throw R2b2AdIdNotProvidedException()
        } else if (parameters.size != 4) {
            throw InvalidR2b2AdIdFormatException(serverParam)
        } else {

            try {
                R2b2AdId(
                    d = parameters[0],
                    g = parameters[1],
                    p = parameters[2],
                    m = parameters[3].toInt()
                )

            } catch (exception: NumberFormatException) {
                throw InvalidR2b2AdIdFormatException(serverParam)
            }
        }
    }

    override fun createBidRequestParams(config: MediationBannerAdConfiguration): BidRequestParams {
        try {
            val r2b2AdId = parseServerParameter(config)
            val bannerSize = config.adSize
            val consentData = GdprConsentUtils.getConsentState()

            return BidRequestParams(
                adWidth = bannerSize.width,
                adHeight = bannerSize.height,
                adFormat = AdFormat.BANNER,
                appId = AppInfoUtils.getAppId(),
                appName = AppInfoUtils.getAppName(),
                deviceInfo = DeviceInfoUtils.getDeviceInfo(),
                r2b2AdId = r2b2AdId,
                gdprApplies = consentData.gdprApplies,
                tcString = consentData.tcString
            )
        } catch (exception: R2b2Exception) {
            // The listener learns of the failure, and the rethrow still stops the ad load for the
            // caller.
            R2b2Listener.listener?.onError(exception)
            throw exception
        }
    }
}
