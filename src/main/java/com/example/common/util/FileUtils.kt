package com.example.common.util

import android.os.Environment
import java.io.File

/**
 * The app's folders on external storage. Each path ends in "/" so a file name can be appended.
 */
object FileUtils {
    fun getDownloadDir() = getDir("download")

    fun getRecordDir() = getDir("record")

    fun checkFile(path: String) = File(path).exists()

    private fun getDir(name: String): String {
        val dir = File(Environment.getExternalStorageDirectory(), "open_main/$name")
        dir.mkdirs()
        return dir.absolutePath + "/"
    }
}
