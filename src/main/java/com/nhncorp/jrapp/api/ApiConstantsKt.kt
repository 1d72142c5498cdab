/*
 * Holds a file-private service identifier constant for the API package.
 */
package com.nhncorp.jrapp.api

private const val SERVICE_ID = "YOUR_SERVICE_ID"
