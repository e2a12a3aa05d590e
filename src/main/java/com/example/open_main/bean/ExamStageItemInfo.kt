/*
 * One stage of an exam for a stage list row. The name fields are nullable, the times default to
 * empty and the flags to false.
 */
package com.example.open_main.bean

data class ExamStageItemInfo(
    val id: Int = 0,
    val examId: Int = 0,
    val examName: String? = null,
    val stageName: String? = null,
    val gradeName: String? = null,
    val startTime: String = "",
    val endTime: String = "",
    val showText: String? = null,
    val isLocked: Boolean = false,
    val backgroundIsGray: Boolean = false,
    val circleStatus: Int = 0
)
