package com.nhncorp.jrapp.data

/**
 * A row of a list whose content is not loaded yet.
 */
class LazyLoadDummyData : ContentListable()
