/*
 * Handles the update dialog's buttons. The confirm button opens the APK URL in an external viewer.
 * The close button records the dismissal, then closes the dialog or, for a forced update, the
 * whole activity.
 */
package com.zenvaza.catalog.ui.activity

import android.content.Intent
import android.net.Uri
import android.webkit.URLUtil

import com.zenvaza.catalog.common.utils.ToastUtil
import com.zenvaza.catalog.data.model.remote.SystemUpdataData
import com.zenvaza.catalog.ui.dialog.UpdataDialog

class UpdateDialogListener(
    private val result: SystemUpdataData,
    private val activity: MainActivity,
    private val updataDialog: UpdataDialog
) : UpdataDialog.UpdataClickListener {
    override fun onClick() {
        result?.let { result ->
            val apkUrl = result.apkPath
            // A null, empty or malformed URL stops here with a toast and leaves the dialog open.
            if (apkUrl.isNullOrEmpty() || !URLUtil.isValidUrl(apkUrl)) {
                ToastUtil.showMessage("下载地址无效")
                return
            }
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl))
                activity.startActivity(intent)
                // A forced update keeps the dialog up after the link opens. If no viewer can be
                // started, the error is caught and a toast is shown.
                if (!result.isForceUpdate) updataDialog.dismiss()
            } catch (e: Exception) {
                ToastUtil.showMessage("无法打开下载链接")
            }
        }
    }

    override fun onClose() {
        activity.viewModel.closeVersionUpdate("${result.tksyVersionUpdateSubChannelId}")
        result?.let {
            if (it.isForceUpdate) {
                activity.finish()
            } else {
                updataDialog.dismiss()
            }
        }
    }
}
