package io.r2b2.mediation

object MediationConfig {

    var httpTimeoutMills: Long = 10_000

    /**
     * The ad server's addresses. The production ones are not known here, so these placeholders
     * fail until a setting points them at a server.
     */
    var bidUrl = "https://ad-server.invalid/bid"
    var impressionUrl = "https://ad-server.invalid/impression"
}
