package com.example.common.bean

/**
 * The speech engine's result JSON; result is null when nothing could be scored.
 */
data class ShengTongWordBean(val result: Result? = null) {
    data class Result(val overall: Int = 0)
}
