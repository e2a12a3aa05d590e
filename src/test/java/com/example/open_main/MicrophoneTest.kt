/*
 * Robolectric tests of MicrophoneActivity. take() feeds ShadowAudioRecord a synthetic square wave,
 * records until it is drained, stops, and waits for a score. The tests check the saved file size,
 * the score text and color, the retest and start-exam controls, and playback of the take and of
 * the hello resource. They also check the evaluation requests SkegnHelper builds per item type,
 * including cases where no result arrives.
 */
package com.example.open_main

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.example.common.bean.TestQuestionThreeVO
import com.example.common.bean.TestQuestionThreeVO.TestQuestionFourVO
import com.example.common.util.FileUtils
import com.example.main.R
import com.example.open_main.activity.ManMachineActivity
import com.example.open_main.helper.SkegnHelper
import com.example.open_main.modules.microphone.MicrophoneActivity
import com.example.open_main.util.SoundTestUtil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MicrophoneTest {
    /**
     * Created on first access, with examId "9", which the start-exam test expects to be forwarded.
     */
    private val mic by lazy { Robolectric.buildActivity(MicrophoneActivity::class.java, Intent().putExtra("examId", "9")).setup().get() }

    private fun view(id: Int): View = mic.findViewById(id)
    private fun text(id: Int) = mic.findViewById<TextView>(id).text.toString()
    private fun icon(id: Int) = shadowOf(mic.findViewById<ImageView>(id).drawable).createdFromResId
    /**
     * Masks off the alpha byte so colors compare as 0xRRGGBB.
     */
    private fun scoreColor() = mic.findViewById<TextView>(R.id.tv_score).currentTextColor and 0xFFFFFF

    /** The microphone gives [bytes] bytes of a square wave of [amplitude]; the take is then stopped and scored. */
    private fun take(amplitude: Int, bytes: Int) {
        // The bytes the source may still hand out; reaching 0 is half of the wait condition below.
        var left = bytes
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(data: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
                // Rounds down to an even count so only whole 16-bit samples are written. For
                // example, size 1025 with 4000 bytes left gives 1024.
                val n = minOf(size, left) and 1.inv()
                for (i in 0 until n step 2) {
                    // The sign flips every 32 bytes, giving 16 samples high and then 16 low.
                    val sample = if (i % 64 < 32) amplitude else -amplitude
                    data[offset + i] = sample.toByte()
                    data[offset + i + 1] = (sample shr 8).toByte()
                }
                left -= n
                // Once the source is drained, it returns 0 after a short sleep, so the reader does
                // not spin.
                if (n == 0) Thread.sleep(1)
                return n
            }
        })
        view(R.id.card_start_record).performClick()
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE), listOf(R.id.cons_group, R.id.group_score, R.id.tv_stop_record).map { view(it).visibility })
        idleUntil { left == 0 && view(R.id.waveLineView).visibility == View.VISIBLE }
        // Tapping the wave line ends the take, and the progress group shows until scoring
        // finishes.
        view(R.id.waveLineView).performClick()
        assertEquals(View.VISIBLE, view(R.id.group_progress).visibility)
        idleUntil { view(R.id.group_score).visibility == View.VISIBLE }
        assertEquals(View.GONE, view(R.id.group_progress).visibility)
    }

    /**
     * single() fails unless exactly one file in the record folder ends in microphone_record.mp3.
     */
    private fun recording() = File(FileUtils.getRecordDir()).listFiles()!!.single { it.name.endsWith("microphone_record.mp3") }

    @Test
    fun loudTakePassesAndShowsExamButton() {
        assertEquals("麦克风测试", text(R.id.titile))
        take(8000, 32000)
        // The length is 32000 sample bytes plus the 44-byte WAV header.
        assertEquals(32044L, recording().length())
        // A score of at least 30 passes, which brings the pass color, the plain test label and the
        // exam button.
        assertTrue(text(R.id.tv_score).toInt() >= 30)
        assertEquals(0x55C449, scoreColor())
        assertEquals("点击测试", text(R.id.tv_start_record))
        assertEquals(View.VISIBLE, view(R.id.tv_start_exam).visibility)
        view(R.id.back_btn).performClick()
        assertTrue(mic.isFinishing)
    }

    @Test
    fun failedTakesHideExamButtonUntilRetestPasses() {
        // Silence scores below 30, which gives the fail color, the retest label and no exam
        // button.
        take(0, 32000)
        assertTrue(text(R.id.tv_score).toInt() < 30)
        assertEquals(0xE53935, scoreColor())
        assertEquals("重新测试", text(R.id.tv_start_record))
        assertEquals(View.GONE, view(R.id.tv_start_exam).visibility)
        take(8000, 0)
        assertEquals("0", text(R.id.tv_score))
        take(8000, 32000)
        assertEquals(View.VISIBLE, view(R.id.tv_start_exam).visibility)
    }

    @Test
    fun myRecordPlaysTheTake() {
        view(R.id.card_my_record).performClick()
        // With no take yet, tapping my record only shows a toast.
        assertEquals("暂无录音", ShadowToast.getTextOfLatestToast())
        take(8000, 3200)
        // ShadowMediaPlayer needs media info for a data source before it can prepare it. Here the
        // take is given 500 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording().absolutePath), ShadowMediaPlayer.MediaInfo(500, 0))
        view(R.id.card_my_record).performClick()
        assertEquals(listOf(R.mipmap.pause_blue, R.mipmap.play_btn), listOf(icon(R.id.playrecord_btn), icon(R.id.play_btn)))
    }

    @Test
    fun originAudioPlaysHelloUntilItEnds() {
        view(R.id.card_origin_audio).performClick()
        // Before any take, the icons after a tap are still play and the gray earphone.
        assertEquals(listOf(R.mipmap.play_btn, R.mipmap.earphone_gray), listOf(icon(R.id.play_btn), icon(R.id.playrecord_btn)))
        val hello = Uri.parse("android.resource://${mic.packageName}/${R.raw.hello}")
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mic, hello), ShadowMediaPlayer.MediaInfo(800, 0))
        take(8000, 3200)
        view(R.id.card_origin_audio).performClick()
        assertEquals(listOf(R.mipmap.pause_blue, R.mipmap.earphone_blue), listOf(icon(R.id.play_btn), icon(R.id.playrecord_btn)))
        // Advancing 800 ms reaches the registered end, so completion resets the play icon.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
        assertEquals(R.mipmap.play_btn, icon(R.id.play_btn))
    }

    @Test
    fun startExamOpensManMachineWithTheSameExtras() {
        view(R.id.tv_start_exam).performClick()
        val intent = shadowOf(mic).nextStartedActivity
        assertEquals(ManMachineActivity::class.java.name, intent.component!!.className)
        assertEquals("9", intent.getStringExtra("examId"))
        assertTrue(mic.isFinishing)
    }

    @Test
    fun evaluationSettingsFollowItemType() {
        val app = RuntimeEnvironment.getApplication()
        var result: JSONObject? = null
        val callback = object : SoundTestUtil.ResultCallBack {
            override fun onRecordStart() {}
            override fun onResult(value: JSONObject?, type: Int) {
                result = value
            }
        }
        // Runs one evaluation and waits until the callback has stored a result.
        fun evaluate(item: TestQuestionThreeVO): JSONObject {
            result = null
            SkegnHelper.startEvaluation(app, item, callback)
            SkegnHelper.stopEvaluation(app)
            idleUntil { result != null }
            return result!!
        }
        // Reads coreType, refText and mode from the request the result echoes. opt is used because
        // item type 5 expects coreType as JSONObject.NULL.
        fun request(item: TestQuestionThreeVO) = evaluate(item).getJSONObject("request").let { listOf(it.opt("coreType"), it.get("refText"), it.get("mode")) }
        // Type 17 joins option texts with |, adding a space after each comma: "a,b" and "c" become
        // "a, b|c".
        assertEquals(listOf("choice.rec", "a, b|c", 0), request(TestQuestionThreeVO(itemType = 17, testQuestionFourList = listOf(TestQuestionFourVO("a,b"), TestQuestionFourVO("c")))))
        // Type 5 replaces # in keyAnswers with |, with no coreType and mode 6.
        assertEquals(listOf(JSONObject.NULL, "x|y", 6), request(TestQuestionThreeVO(itemType = 5, keyAnswers = "x#y")))
        assertEquals("word.eval.pro", request(TestQuestionThreeVO(itemType = 22, questionDescribe = "Hello"))[0])
        assertEquals("sent.eval.pro", request(TestQuestionThreeVO(itemType = 22, questionDescribe = "good morning"))[0])
        assertEquals(listOf("para.eval", "It is fine.", 0), request(TestQuestionThreeVO(itemType = 24, questionDescribe = "It is fine.")))

        // The file name joins createDate, httpid and mp3TimeLength, plus .mp3. Every odd byte, the
        // high byte of each little-endian sample, is set, so no sample is zero.
        File(FileUtils.getRecordDir() + "d" + "h" + "3" + ".mp3").writeBytes(ByteArray(3200) { if (it % 2 == 1) 0x40 else 0 })
        // Type 4 scores that existing file, and this loud file scores 100.
        assertEquals(100, evaluate(TestQuestionThreeVO(itemType = 4, createDate = "d", httpid = "h", mp3TimeLength = "3")).getJSONObject("result").getInt("overall"))

        result = null
        SkegnHelper.startEvaluation(app, TestQuestionThreeVO(itemType = 99), callback)
        SkegnHelper.stopEvaluation(app)
        // Type 99 yields no result: after a pause and an idle main looper, result is still null.
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(result)
        result = JSONObject()
        // A direct null end result is still passed to the callback, which replaces the placeholder
        // object with null.
        SkegnHelper.onRecordEnd(null)
        assertNull(result)
    }
}
