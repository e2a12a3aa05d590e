package com.example.open_main.adapter

import com.example.common.util.FileUtils
import com.permissionx.guolindev.callback.RequestCallback

/**
 * Once storage is granted, downloads every paid paper of the adapter that is not on disk yet.
 */
class PaperDownLoadRequestCallback(private val adapter: PaperDownLoadAdapter) : RequestCallback {
    override fun onResult(allGranted: Boolean, grantedList: List<String>, deniedList: List<String>) {
        if (!allGranted) return
        adapter.data.forEachIndexed { index, item ->
            val filename = item.paperName + ".pdf"
            if (item.isPaid != 0 && !FileUtils.checkFile(FileUtils.getDownloadDir() + filename)) {
                adapter.initTask(filename, item.url, index)
            }
        }
    }
}
