/*
 * R2b2Exception subtype created through R2b2Exception's no-argument constructor, carrying no
 * message of its own.
 */
package io.r2b2.error.exception

class MediatorNotInitializedException : R2b2Exception()
