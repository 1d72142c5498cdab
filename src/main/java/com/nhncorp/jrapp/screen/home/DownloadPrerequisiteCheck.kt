/*
 * Runs two checks before a download from a PapagoDownloadDialog. It checks the network first and
 * free storage second. If either check fails, it dismisses the dialog and shows the matching error
 * message on the fragment. Only when both pass does it switch the dialog to its download view and
 * start the download service.
 */
package com.nhncorp.jrapp.screen.home

import air.com.nhncorp.jrapp.R
import com.nhncorp.jrapp.common.PapagoDownloadDialog
import com.nhncorp.jrapp.common.UIUtil
import com.nhncorp.jrapp.networkConnected

internal class DownloadPrerequisiteCheck(
    private val dialog: PapagoDownloadDialog,
    private val fragment: HomeMainFragment
) : () -> Unit {
    override fun invoke() {
        if (!networkConnected) {
            dialog.dismiss()
            HomeMainFragment.showMessage(fragment, R.string.error_network_disconnected)
            return
        }

        // The download needs about 300 MB of free storage
        if (UIUtil.getAvailableStorageSize() < 300_000_000L) {
            // Reached when available storage is below the threshold: 250,000,000 lands here, while
            // exactly 300,000,000 passes because the comparison is strictly less-than.
            dialog.dismiss()
            HomeMainFragment.showMessage(fragment, R.string.error_storage_not_enough)
            return
        }

        with(dialog) {
            convertToDownloadView()
            startDownloadService()
        }
    }
}
