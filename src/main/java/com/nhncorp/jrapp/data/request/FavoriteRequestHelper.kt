package com.nhncorp.jrapp.data.request

/**
 * The first page and each load-more page both fetch 30 items.
 */
const val LIST_SIZE = 30
const val LIST_MORE_SIZE = 30
const val LIST_CONTENTS_SIZE = 90
