/*
 * Adds no fields to GWResp; its only data is the inherited code.
 */
package com.nhncorp.jrapp.data.resp

class LikeCreateResp : GWResp()
