/*
 * Error thrown by DeviceInfoUtils.getDeviceInfo when called before initialize has stored a
 * snapshot.
 */
package io.r2b2.error.exception

class DeviceInfoUtilsNotInitializedException : Error("Use `initialize(Context)` method to initialize before use")
