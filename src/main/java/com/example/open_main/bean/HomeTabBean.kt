/*
 * The response shape for the home tabs: a code, a message and a mutable list. No field has a
 * default, so every value must be given.
 */
package com.example.open_main.bean

/**
 * The home screen's tabs.
 */
data class HomeTabBean(val code: Int, val data: MutableList<Data>, val msg: String) {
    data class Data(
        val bgColor: String,
        val iconUrl: String,
        val id: Int,
        val status: Int,
        val sort: Int,
        val name: String,
        val level: Int,
        val classificationOneId: Int,
        val showType: Int
    )
}
