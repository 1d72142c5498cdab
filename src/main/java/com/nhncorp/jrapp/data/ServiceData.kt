package com.nhncorp.jrapp.data

/**
 * A character (a "service").
 */
class ServiceData : ContentListable()
