/*
 * Shared error code strings; TIME_MISMATCH_ERROR is compared against server errorCode fields.
 */
package com.nhncorp.jrapp.common

object ErrorCodes {
    const val TIME_MISMATCH_ERROR = "025"
    const val LOCATION_ISSUE = "LOCATION_ISSUE"
}
