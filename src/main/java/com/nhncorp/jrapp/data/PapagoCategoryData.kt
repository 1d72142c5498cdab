package com.nhncorp.jrapp.data

/**
 * Needs at least two titles. Null when the second title's value is null. For example, "a/b"
 * becomes "a_b", one path segment.
 */
val PapagoCategoryData.saveDirName: String?
    get() = title[1].value?.replace('/', '_')
