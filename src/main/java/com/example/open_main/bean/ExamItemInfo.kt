/*
 * One exam for an exam list row; every field has a default.
 */
package com.example.open_main.bean

data class ExamItemInfo(
    val id: Int = 0,
    val examName: String = "",
    val organizer: String = "",
    val startDate: String = "",
    val endDate: String = "",
    val stageName: String = "",
    val backgroundImage: String = ""
)
