/*
 * Raised when the bid response has an empty body or holds no bid.
 */
package io.r2b2.error.exception

class BidRequestNotFilledException : R2b2Exception("The ad server returned no bid")
