/*
 * TCF consent state: gdprApplies as 0 or 1, and the TC string or null.
 */
package io.r2b2.model

data class GdprConsentData(
    val gdprApplies: Int,
    val tcString: String?,
)
