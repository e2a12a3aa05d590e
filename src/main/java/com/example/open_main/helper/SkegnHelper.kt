/*
 * Starts a speech evaluation recording on the SkEgnManager engine, picking the record settings
 * from the question's item type, and passes the engine's start and end events on to a callback.
 * The flow is startEvaluation, then startRecord, then the engine calling onRecordStart and
 * onRecordEnd on this object, which forward to the stored callback. Only one callback is held at a
 * time, so each new evaluation replaces the listener for every later event.
 */
package com.example.open_main.helper

import android.annotation.SuppressLint
import android.content.Context
import com.example.common.bean.TestQuestionThreeVO
import com.example.common.util.FileUtils
import com.example.open_main.util.SoundTestUtil.ResultCallBack
import com.stkouyu.SkEgnManager
import com.stkouyu.listener.OnRecordListener
import com.stkouyu.setting.RecordSetting
import org.json.JSONObject

@SuppressLint("StaticFieldLeak")
object SkegnHelper : OnRecordListener {

    /**
     * This single shared slot is overwritten by each startEvaluation, before the item type is
     * checked.
     */
    private var callback: ResultCallBack? = null

    fun startEvaluation(mContext: Context, itembean: TestQuestionThreeVO, callback: ResultCallBack){
        SkegnHelper.callback = callback
        // Item types not listed start no recording, but the callback has still been replaced.
        when(itembean.itemType){
            1, 17 -> {
                //选择题：各选项用 | 拼接作为识别文本
                val sentence = StringBuffer()
                itembean.testQuestionFourList?.forEach {
                    var line = it.questionDescribe ?: ""
                    if (line.contains(",")){
                        // A space is added after each comma, for example "a,b" becomes "a, b".
                        line = line.replace(",", ", ")
                    }
                    sentence.append("$line|")
                }
                // This drops the trailing separator, for example options "red" and "blue" give
                // "red|blue|" and then "red|blue".
                val keyword = sentence.substring(0, sentence.lastIndex)

                startRecord(mContext, RecordSetting("choice.rec", keyword), itembean)
            }
            5 -> {
                // Answers separated by "#" become "|"-separated, for example "yes#yeah" becomes
                // "yes|yeah". The numeric argument is 6 here, 4 for types 6, 16 and 18, and 8 for
                // type 12.
                val keyword = itembean.keyAnswers?.replace("#", "|") ?: ""
                startRecord(mContext, RecordSetting(keyword, 6), itembean)
            }
            6, 16 -> {
                val keyword = itembean.keyAnswers?.replace("#", "|") ?: ""
                startRecord(mContext, RecordSetting(keyword, 4), itembean)
            }
            11, 13 -> {
                startRecord(mContext, RecordSetting("sent.eval.pro",  itembean.standardAnswer ?: ""), itembean)
            }
            12 -> {
                val keyword = itembean.standardAnswer?.replace("#", "|") ?: ""
                startRecord(mContext, RecordSetting(keyword, 8), itembean)
            }
            23 -> {
                startRecord(mContext, RecordSetting("sent.eval.pro", itembean.questionDescribe), itembean)
            }
            18 -> {
                val keyword = itembean.standardAnswer?.replace("#", "|") ?: ""
                startRecord(mContext, RecordSetting(keyword, 4), itembean)
            }
            22 -> {
                // Text that contains a space is scored as a sentence, and a single token is scored
                // as a word.
                val setting = if (itembean.questionDescribe.contains(" ")) {
                    RecordSetting("sent.eval.pro", itembean.questionDescribe)
                } else {
                    RecordSetting("word.eval.pro", itembean.questionDescribe.replace(" ", "-"))
                }
                startRecord(mContext, setting, itembean)
            }
            4, 24 -> {
                startRecord(mContext, RecordSetting("para.eval", itembean.questionDescribe ?: ""), itembean)
            }
        }
    }

    fun stopEvaluation(mContext: Context){
        SkEgnManager.getInstance(mContext).stopRecord();
    }
    private fun startRecord(mContext: Context, recordSetting: RecordSetting, itembean: TestQuestionThreeVO) {
        // These shared settings are applied on top of whatever the item-type branch chose, and the
        // scale comes from the question's fraction.
        recordSetting.apply {
            audioType = "mp3"
            compress = "raw"
            needRequestParamsInResult = true
            scaleD = itembean.fraction
            precision = 0.1
            slack = 1.0
            recordName = getRecordName(itembean)
            recordFilePath = FileUtils.getRecordDir()
        }
        val recManager = SkEgnManager.getInstance(mContext)
        recManager.startRecord(recordSetting, this@SkegnHelper)
    }

    /**
     * The three values are joined with no separator, so values A, B and C give "ABC.mp3".
     */
    private fun getRecordName(info: TestQuestionThreeVO) = "${info.createDate}${info.httpid}${info.mp3TimeLength}.mp3"

    override fun onRecordStart() {
       callback?.onRecordStart()
    }

    /**
     * The volume and elapsed-time updates are ignored.
     */
    override fun onRecording(volume: Int, time: Int) {}

    /**
     * A result that is not valid JSON makes the JSONObject constructor throw a JSONException.
     */
    override fun onRecordEnd(result: String?) {
        // The raw result string is parsed and passed on with the fixed value 2; no result gives null.
        callback?.onResult(result?.let { JSONObject(it) }, 2)
    }
}
