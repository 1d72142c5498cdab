package com.nhncorp.jrapp.data.request

/**
 * Service identifier, visible only within this file.
 */
private const val SERVICE_ID = "JRNAVER"
