package com.nhncorp.jrapp.data

/**
 * The "load more" row at the end of a list.
 */
class LoadMoreDummyData : ContentListable()
