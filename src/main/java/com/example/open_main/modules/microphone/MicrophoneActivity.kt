/*
 * Runs a microphone check screen: the user starts recording from a card, taps the waveform to
 * stop, and the file is scored by SoundTestUtil against a fixed "Hello" item. A score of 30 or
 * more shows a green result and reveals the exam button. A lower or missing score shows red with a
 * retry label. The lazy player, recorder and recordName are shared by recording, evaluation and
 * both playback paths. Evaluation and playback read FileUtils.getRecordDir() + recordName +
 * ".mp3". initView initializes the scoring engine before any evaluation can be triggered.
 */
package com.example.open_main.modules.microphone

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat

import com.example.common.bean.ShengTongWordBean
import com.example.common.bean.TestQuestionThreeVO
import com.example.common.core.BaseActivity
import com.example.common.util.FileUtils
import com.example.common.util.SoundPlayer
import com.example.common.util.SoundRecorder
import com.example.common.view.AnimationLine
import com.example.main.R
import com.example.open_main.activity.ManMachineActivity
import com.example.open_main.util.SoundTestUtil
import com.google.gson.Gson
import com.orhanobut.logger.Logger

import org.json.JSONObject

import java.io.File

class MicrophoneActivity : BaseActivity() {
    private val player by lazy { SoundPlayer() }
    private val record by lazy { SoundRecorder() }
    /**
     * Evaluated once on first access, so every retry on this screen reuses one name. For example,
     * a clock value of 123 gives "123microphone_record".
     */
    private val recordName by lazy { System.currentTimeMillis().toString() + "microphone_record" }

    /**
     * The fixed question passed to every evaluation: the word "Hello" with a full score of 100 and
     * question type 22.
     */
    private val item by lazy {
        TestQuestionThreeVO(
            testWord = "Hello", fullScore = 100.0, questionType = 22
        )
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_microphone
    }

    override fun initView() {
        setDefaultStatusBar()
        // Must run before startEvaluate, which hands the recording to the same utility.
        SoundTestUtil.initEngine(this)
        findViewById<TextView>(R.id.titile).text = "麦克风测试"
    }

    override fun initListener() {
        super.initListener()
        findViewById<ImageView>(R.id.back_btn).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_start_exam).setOnClickListener {
            // Reuses the incoming intent, so any extras this screen was opened with are carried to
            // ManMachineActivity. finish then drops this screen from the back stack.
            intent.setClass(this, ManMachineActivity::class.java)
            startActivity(intent)
            finish()
        }

        findViewById<CardView>(R.id.card_start_record).setOnClickListener {
            // Stops any playing audio before a new recording begins. It also hides the previous
            // score so the screen is in recording mode.
            release()
            findViewById<Group>(R.id.cons_group).visibility = View.GONE
            findViewById<Group>(R.id.group_score).visibility = View.GONE
            findViewById<TextView>(R.id.tv_stop_record).visibility = View.VISIBLE
            // Visibility is set in a posted runnable, which runs after the current message.
            // start() is called immediately.
            findViewById<AnimationLine>(R.id.waveLineView).post {
                findViewById<AnimationLine>(R.id.waveLineView).visibility = View.VISIBLE
            }
            findViewById<AnimationLine>(R.id.waveLineView).start()
            record.startRecording(recordName)
        }

        // Tapping the waveform is the only stop action wired here. It stops the recorder first so
        // the file is complete before scoring starts.
        findViewById<AnimationLine>(R.id.waveLineView).setOnClickListener {
            Logger.d(" 停止录音 ")
            record.stopRecording()
            Logger.d(" 停止录音后开始评测 ")
            startEvaluate()
        }

        findViewById<CardView>(R.id.card_my_record).setOnClickListener {
            startPlayRecord()
        }

        findViewById<CardView>(R.id.card_origin_audio).setOnClickListener {
            // The icon is set to pause before playback. The callbacks in startPlayHello restore it
            // on error or end.
            findViewById<ImageView>(R.id.play_btn).setImageResource(R.mipmap.pause_blue)
            startPlayHello()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        release()
        record.stopRecording()
    }

    /**
     * Calls both stop methods on the shared player. It is used before recording and on destroy.
     */
    fun release(){
        player.stopPlayer()
        player.stopPlaying()
    }

    /**
     * Shows the score in red, relabels the start card as a retest and hides the exam button, so
     * the user cannot proceed.
     */
    fun evaluateFailure(score:String){
        findViewById<TextView>(R.id.tv_score).text = score
        findViewById<TextView>(R.id.tv_score).setTextColor(ContextCompat.getColor(this,R.color.color_red))
        findViewById<TextView>(R.id.tv_start_record).text = "重新测试"
        findViewById<TextView>(R.id.tv_start_record).setTextColor(ContextCompat.getColor(this,R.color.color_red))
        findViewById<TextView>(R.id.tv_start_exam).visibility = View.GONE
    }

    /**
     * Mirrors evaluateFailure with green score text and a grey label, and makes the exam button
     * visible.
     */
    fun evaluateSuccess(score:String){
        findViewById<TextView>(R.id.tv_score).text = score
        findViewById<TextView>(R.id.tv_score).setTextColor(ContextCompat.getColor(this,R.color.color_55C449))
        findViewById<TextView>(R.id.tv_start_record).text = "点击测试"
        findViewById<TextView>(R.id.tv_start_record).setTextColor(ContextCompat.getColor(this,R.color.color_cccccc))
        findViewById<TextView>(R.id.tv_start_exam).visibility = View.VISIBLE
    }


    private fun startEvaluate() {
        val microphone_record = FileUtils.getRecordDir() + recordName + ".mp3"
        SoundTestUtil.startTest(microphone_record,item,object : SoundTestUtil.ResultCallBack{
            // Switches the UI from recording mode to a progress state while the engine scores the
            // file.
            override fun onRecordStart() {
                findViewById<Group>(R.id.cons_group).visibility = View.GONE
                findViewById<Group>(R.id.group_score).visibility = View.GONE
                findViewById<TextView>(R.id.tv_stop_record).visibility = View.GONE
                findViewById<AnimationLine>(R.id.waveLineView).post(object : Runnable{
                    override fun run() {
                        findViewById<AnimationLine>(R.id.waveLineView).visibility = View.GONE
                    }
                })
                findViewById<AnimationLine>(R.id.waveLineView).stop()
                findViewById<Group>(R.id.group_progress).visibility = View.VISIBLE
            }

            override fun onResult(value: JSONObject?, type: Int) {
                Logger.d(" 评测完成 ")
                Logger.d(" value = $value")
                findViewById<Group>(R.id.group_progress).visibility = View.GONE
                findViewById<Group>(R.id.cons_group).visibility = View.VISIBLE
                findViewById<Group>(R.id.group_score).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_stop_record).visibility = View.GONE
                findViewById<AnimationLine>(R.id.waveLineView).post(object : Runnable{
                    override fun run() {
                        findViewById<AnimationLine>(R.id.waveLineView).visibility = View.GONE
                    }
                })
                findViewById<AnimationLine>(R.id.waveLineView).stop()
                findViewById<ImageView>(R.id.playrecord_btn).setImageResource(R.mipmap.earphone_blue)
                // If value is null, value.toString() yields "null". Gson parses that to a null
                // bean, which lands in the failure branch with "0".
                val bean = Gson().fromJson(value.toString(), ShengTongWordBean::class.java)
                if (bean?.result==null) {
                    evaluateFailure("0")
                }else{
                    val result = bean.result.overall
                    // 30 分及以上视为麦克风正常
                    if (result >=30){
                        evaluateSuccess(result.toString())
                    }else{
                        evaluateFailure(result.toString())
                    }
                }
            }

        })
    }


    /**
     * 开始播放标准语音
     */
    private fun startPlayHello() {
        // Before playing the bundled sample, the record button icon is refreshed. It turns blue
        // when a non-empty recording exists and grey otherwise.
        val microphone_record = FileUtils.getRecordDir() + recordName + ".mp3"
        val file = File(microphone_record)
        if (file.exists() && file.length() > 0) {
            findViewById<ImageView>(R.id.playrecord_btn).setImageResource(R.mipmap.earphone_blue)
        }else{
            findViewById<ImageView>(R.id.playrecord_btn).setImageResource(R.mipmap.earphone_gray)
        }
        // Plays the raw resource rather than a file path. Only error and end update the UI.
        player.startPlaying(this, R.raw.hello, object : SoundPlayer.PlayCallBack {
            override fun getProgress(progress: Long) {

            }

            override fun error() {
                findViewById<ImageView>(R.id.play_btn).setImageResource(R.mipmap.play_btn)
            }

            override fun end() {
                findViewById<ImageView>(R.id.play_btn).setImageResource(R.mipmap.play_btn)
            }

            override fun getDuration(duration: Int) {

            }

        })
    }

    /**
     * 开始播放录音文件
     */
    private fun startPlayRecord(){
        val microphone_record = FileUtils.getRecordDir() + recordName + ".mp3"
        val file = File(microphone_record)
        // Playback only starts for an existing, non-empty file. Otherwise a short "no recording
        // yet" toast is shown.
        if (file.exists() && file.length() > 0) {
            player.startPlaying(microphone_record,false,object : SoundPlayer.PlayCallBack{
                override fun getProgress(progress: Long) {

                }

                override fun error() {
                    findViewById<ImageView>(R.id.playrecord_btn).setImageResource(R.mipmap.earphone_blue)
                }

                override fun end() {
                    findViewById<ImageView>(R.id.playrecord_btn).setImageResource(R.mipmap.earphone_blue)
                }

                override fun getDuration(duration: Int) {
                    // Once a duration is reported, the record button shows pause and the sample
                    // button resets to play. This way only one button appears active.
                    findViewById<ImageView>(R.id.playrecord_btn).setImageResource(R.mipmap.pause_blue)
                    findViewById<ImageView>(R.id.play_btn).setImageResource(R.mipmap.play_btn)
                }

            })
        }else{
            Toast.makeText(this,"暂无录音",Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Nothing extra is torn down here. Player and recorder cleanup happens in onDestroy.
     */
    override fun destoryData() {}
}
