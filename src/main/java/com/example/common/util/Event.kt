package com.example.common.util

/**
 * EventBus events.
 */
class Event {
    /** A reading item with this id was tapped. */
    class GetRead(val id: Int)

    /** The selection of papers changed, so the total price must be recomputed. */
    class UpDateTotalMoney
}
