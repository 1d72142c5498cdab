package com.nhncorp.jrapp.data.resp

/**
 * The combined search result: the matching characters, themes and contents with their totals.
 */
class SearchCombineResp : CombineResp() {
    var characterTotalCount: Int = 0
    var themeTotalCount: Int = 0
    var contentsTotalCount: Int = 0
}
