/*
 * Raised when the server parameters have no parameter entry at all.
 */
package io.r2b2.error.exception

class R2b2AdIdNotProvidedException : R2b2Exception("Server parameter `parameter` is not provided")
