/*
 * Holds one SkEgn engine, which initEngine must set before startTest; otherwise the lateinit
 * access throws. startTest points a RecordSetting at the given file's folder and name. It then
 * relays the engine's start and end events to ResultCallBack, parsing the end text as JSON and
 * passing type 2.
 */
package com.example.open_main.util

import android.content.Context
import com.example.common.bean.TestQuestionThreeVO
import com.stkouyu.SkEgnManager
import com.stkouyu.listener.OnRecordListener
import com.stkouyu.setting.RecordSetting
import org.json.JSONObject
import java.io.File

/**
 * Scores a recorded audio file through the SkEgn engine.
 */
object SoundTestUtil {
    private lateinit var engine: SkEgnManager

    fun initEngine(context: Context) {
        engine = SkEgnManager.getInstance(context)
    }

    /**
     * Text with a space is scored as a sentence, a single token as a word.
     */
    fun startTest(path: String, item: TestQuestionThreeVO, callBack: ResultCallBack) {
        val file = File(path)
        // For example, "apple" is scored as a word and "good morning" as a sentence.
        val coreType = if (item.testWord.contains(" ")) "sent.eval.pro" else "word.eval.pro"
        val setting = RecordSetting(coreType, item.testWord).apply {
            recordFilePath = file.parent + "/"
            recordName = file.name
        }
        engine.startRecord(setting, object : OnRecordListener {
            override fun onRecordStart() = callBack.onRecordStart()

            override fun onRecording(volume: Int, time: Int) {}

            // A null result reaches the callback as null, not as an empty object.
            override fun onRecordEnd(result: String?) = callBack.onResult(result?.let { JSONObject(it) }, 2)
        })
        engine.stopRecord()
    }

    interface ResultCallBack {
        fun onRecordStart()
        fun onResult(value: JSONObject?, type: Int)
    }
}
