package com.nhncorp.jrapp.data.resp

/**
 * The recommended contents of the home screen.
 */
class RecommendHomeResp : GWResp()
