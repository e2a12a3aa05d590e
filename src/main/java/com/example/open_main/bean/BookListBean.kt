/*
 * A namespace for Book. Every Book field has a default, so a row can be built from just the
 * leading fields, e.g. Book(1, 7, 14, "Read").
 */
package com.example.open_main.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class BookListBean {
    /**
     * One book or reading card; itemType picks the row layout.
     */
    data class Book(
        override val itemType: Int = 0,
        val classificationOneId: Int = 0,
        val id: Int = 0,
        val textbookName: String = "",
        val isVip: Int = 0,
        val titlePicUrl: String = "",
        val apply: String = "",
        val type: Int = 0,
        val learnNum: Int = 0,
        val learnRate: Int = 0,
        val showDate: String = ""
    ) : MultiItemEntity
}
