/*
 * Gives HTTP status 204, No Content, a shared top-level name.
 */
package com.nhncorp.jrapp.data.request

const val HTTP_CODE_NO_CONTENTS = 204
