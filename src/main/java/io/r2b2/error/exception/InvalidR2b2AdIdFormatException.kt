/*
 * The tests get it for a-b-c and a-b-c-x; the message quotes the parameter.
 */
package io.r2b2.error.exception

class InvalidR2b2AdIdFormatException(parameter: String?) : R2b2Exception("Server parameter `$parameter` is not in the format `d-g-p-m`")
