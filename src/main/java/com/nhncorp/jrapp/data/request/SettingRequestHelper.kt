/*
 * Declares a singleton object with no members.
 */
package com.nhncorp.jrapp.data.request

object SettingRequestHelper
