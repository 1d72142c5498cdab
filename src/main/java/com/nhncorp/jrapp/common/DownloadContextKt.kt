/*
 * Declares a module-wide Kovenant Context that must be assigned before it is first read.
 */
package com.nhncorp.jrapp.common

import nl.komponents.kovenant.Context

internal lateinit var downloadContext: Context
