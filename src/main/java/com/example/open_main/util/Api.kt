package com.example.open_main.util

import com.example.common.core.App
import com.example.main.R
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.URL

/**
 * Reads a JSON file from the content server (base URL: R.string.base_url) on the io thread and
 * delivers it on the main thread.
 */
object Api {
    fun <T> get(path: String, type: Class<T>): Observable<T> = Observable.fromCallable {
        Gson().fromJson(URL(App.instance.getString(R.string.base_url) + path).readText(), type)
    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
