package io.r2b2.error.exception

/**
 * Base of the errors reported to the app listener and to Google Mobile Ads.
 */
open class R2b2Exception(message: String? = null) : Exception(message)
