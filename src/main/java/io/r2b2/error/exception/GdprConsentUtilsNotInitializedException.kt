/*
 * R2b2Exception that GdprConsentUtils passes to the listener, not throws, when read before
 * initialize.
 */
package io.r2b2.error.exception

class GdprConsentUtilsNotInitializedException : R2b2Exception("Use `initialize(Context)` method to initialize before use")
