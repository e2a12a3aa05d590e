package com.example.common.bean

/**
 * One test item as the server sends it. Every field has a default, so Gson can build it.
 */
data class TestQuestionThreeVO(
    val testWord: String = "",
    val fullScore: Double = 0.0,
    val questionType: Int = 0,
    val itemType: Int = 0,
    val questionDescribe: String = "",
    val testQuestionFourList: List<TestQuestionFourVO>? = null,
    val keyAnswers: String? = null,
    val standardAnswer: String? = null,
    val fraction: Double = 100.0,
    val createDate: String = "",
    val httpid: String = "",
    val mp3TimeLength: String = ""
) {
    /** One option of a choice item. */
    data class TestQuestionFourVO(val questionDescribe: String? = null)
}
