/*
 * Device and display details; every field is nullable, so any of them may be missing.
 */
package io.r2b2.model

data class DeviceInfo(
    val carrierName: String?,
    val systemLanguage: String?,
    val operationalSystem: String?,
    val deviceManufacturer: String?,
    val deviceModel: String?,
    val displayHeight: Int?,
    val displayWidth: Int?,
)
