package com.nhncorp.jrapp.data

class ThemeData(themeNo: String? = null) : ContentListable() {
    init {
        this.themeNo = themeNo
    }
}
