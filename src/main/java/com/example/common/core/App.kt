package com.example.common.core

import android.app.Application
import com.liulishuo.okdownload.OkDownload

/**
 * The app's Application: library manifests are not merged here, so OkDownload gets its context
 * from the app itself.
 */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
        OkDownload.setSingletonInstance(OkDownload.Builder(this).build())
    }

    companion object {
        lateinit var instance: App
    }
}
