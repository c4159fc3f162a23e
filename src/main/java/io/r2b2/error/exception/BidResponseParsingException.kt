/*
 * Bid response parse failure; a null error text appears as null.
 */
package io.r2b2.error.exception

class BidResponseParsingException(parseError: String?) : R2b2Exception("Bid response could not be parsed: $parseError")
