package com.nhncorp.jrapp.data.resp

/**
 * The home's recommended contents together with the recently played ones.
 */
class RecommendCombineResp : GWResp()
