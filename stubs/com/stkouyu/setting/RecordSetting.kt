// Stand-in for the SkEgn speech-scoring SDK (not served by any registry): only the members this app calls.
package com.stkouyu.setting

/**
 * What to score: a core type with its reference text, or a reference text with a numeric mode.
 */
class RecordSetting(val coreType: String?, val refText: String, val mode: Int = 0) {
    constructor(refText: String, mode: Int) : this(null, refText, mode)

    var audioType = "wav"
    var compress = "raw"
    var needRequestParamsInResult = false
    var scaleD = 100.0
    var precision = 1.0
    var slack = 0.0
    var recordName = ""
    var recordFilePath = ""
}
