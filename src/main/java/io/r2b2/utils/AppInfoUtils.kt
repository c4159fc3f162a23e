/*
 * Caches the app's package name and user-visible label from a Context. Each getter throws
 * AppInfoUtilsNotInitializedException until initialize has run, and calling initialize again
 * overwrites both values.
 */
package io.r2b2.utils

import android.content.Context

import io.r2b2.error.exception.AppInfoUtilsNotInitializedException

object AppInfoUtils {

    private var appId: String? = null
    private var appName: String? = null

    fun getAppId(): String {
        return appId ?: throw AppInfoUtilsNotInitializedException()
    }

    fun getAppName(): String {
        return appName ?: throw AppInfoUtilsNotInitializedException()
    }

    fun initialize(context: Context) {
        appId = context.packageName
        appName = context.applicationInfo.loadLabel(context.packageManager).toString()
    }
}
