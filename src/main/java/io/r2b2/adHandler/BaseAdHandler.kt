/*
 * Abstract pair of calls: execute starts a handler's work and onDestroy ends it.
 */
package io.r2b2.adHandler

abstract class BaseAdHandler {

    abstract fun execute()

    abstract fun onDestroy()
}
