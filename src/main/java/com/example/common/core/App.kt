package com.example.common.core

import android.app.Application
import com.liulishuo.okdownload.OkDownloadProvider

/**
 * The app's Application. Library manifests are not merged here, so the app hands OkDownload its
 * context, as OkDownload's own provider would.
 */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
        OkDownloadProvider.context = this
    }

    companion object {
        lateinit var instance: App
    }
}
