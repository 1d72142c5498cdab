/*
 * Wraps a MessageDialog as a no-argument function whose every call dismisses that dialog.
 */
package com.nhncorp.jrapp.screen.home

import com.nhncorp.jrapp.common.MessageDialog

internal class DismissDialogAction(
    private val dialog: MessageDialog
) : () -> Unit {
    override fun invoke() {
        return dialog.dismiss()
    }
}
