/*
 * An Exception subclass whose only data is the message passed in.
 */
package com.nhncorp.jrapp.data.request

class MaximumBlockedContentsException(message: String) : Exception(message)
