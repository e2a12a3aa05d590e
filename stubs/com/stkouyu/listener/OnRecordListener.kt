// Stand-in for the SkEgn speech-scoring SDK (not served by any registry): only the members this app calls.
package com.stkouyu.listener

interface OnRecordListener {
    fun onRecordStart()
    fun onRecording(volume: Int, time: Int)
    fun onRecordEnd(result: String?)
}
