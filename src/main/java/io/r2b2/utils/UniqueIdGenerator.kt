/*
 * Each call returns a fresh random version 4 UUID string of 36 characters.
 */
package io.r2b2.utils

import java.util.UUID

object UniqueIdGenerator {

    fun generateId(): String = UUID.randomUUID().toString()
}
