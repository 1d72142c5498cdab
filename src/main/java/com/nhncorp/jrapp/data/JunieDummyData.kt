package com.nhncorp.jrapp.data

/**
 * The row of a list that shows the mascot.
 */
class JunieDummyData(junie: Junies? = null) : ContentListable() {
    init {
        this.junie = junie
    }
}
