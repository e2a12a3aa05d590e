// Stand-in for the SkEgn speech-scoring SDK (not served by any registry): only the members this app
// calls. It understands no speech: overall is the share (0-100) of 10 ms frames of the 16-bit PCM
// file that are not silent.
package com.stkouyu

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.stkouyu.listener.OnRecordListener
import com.stkouyu.setting.RecordSetting
import org.json.JSONObject
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.abs

class SkEgnManager private constructor() {
    private var setting: RecordSetting? = null
    private var listener: OnRecordListener? = null

    fun startRecord(setting: RecordSetting, listener: OnRecordListener) {
        this.setting = setting
        this.listener = listener
        listener.onRecordStart()
    }

    /** Scores the file at recordFilePath + recordName off the main thread; the result comes on it. */
    fun stopRecord() {
        val setting = setting ?: return
        val listener = listener ?: return
        this.setting = null
        Thread {
            val result = score(File(setting.recordFilePath + setting.recordName), setting)
            Handler(Looper.getMainLooper()).post { listener.onRecordEnd(result) }
        }.start()
    }

    private fun score(file: File, setting: RecordSetting): String {
        val json = JSONObject()
        if (setting.needRequestParamsInResult) {
            json.put("request", JSONObject().put("coreType", setting.coreType).put("refText", setting.refText).put("mode", setting.mode))
        }
        val bytes = if (file.isFile) file.readBytes() else ByteArray(0)
        val start = if (bytes.size >= 44 && String(bytes, 0, 4) == "RIFF") 44 else 0
        val samples = ByteBuffer.wrap(bytes, start, bytes.size - start).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer()
        val frames = samples.remaining() / FRAME
        if (frames == 0) return json.put("errId", 1).put("error", "no audio").toString()
        var loud = 0
        repeat(frames) {
            var sum = 0L
            repeat(FRAME) { sum += abs(samples.get().toInt()) }
            if (sum / FRAME > SILENCE) loud++
        }
        return json.put("result", JSONObject().put("overall", loud * 100 / frames)).toString()
    }

    companion object {
        private const val FRAME = 160
        private const val SILENCE = 500
        private val instance = SkEgnManager()

        fun getInstance(context: Context) = instance
    }
}
