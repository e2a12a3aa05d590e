package com.example.open_main.bean

/**
 * The paper types the content server lists.
 */
data class DownLoadTypeBean(val code: Int = 0, val data: List<Data>? = null, val msg: String = "") {
    data class Data(val id: Int = 0, val name: String = "")
}
