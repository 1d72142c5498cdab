/*
 * A plain Exception subclass with no message or cause of its own.
 */
package com.nhncorp.jrapp.data.request

class ContentAlreadyBlockedException : Exception()
