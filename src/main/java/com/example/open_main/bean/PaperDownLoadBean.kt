package com.example.open_main.bean

/**
 * The papers the content server lists; isPaid 0 means the paper is not bought yet.
 */
data class PaperDownLoadBean(val code: Int = 0, val data: MutableList<PaperDownLoadItemBean> = mutableListOf(), val msg: String = "") {
    data class PaperDownLoadItemBean(
        val id: Int = 0,
        val paperName: String = "",
        val price: Double = 0.0,
        val isPaid: Int = 0,
        val url: String = "",
        var isSelect: Boolean = false
    )
}
