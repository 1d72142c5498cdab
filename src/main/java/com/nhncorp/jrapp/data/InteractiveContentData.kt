package com.nhncorp.jrapp.data

/**
 * A play (interactive) content.
 */
class InteractiveContentData : ContentListable()
