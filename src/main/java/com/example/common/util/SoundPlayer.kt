/*
 * Plays an app raw resource or a file path through one MediaPlayer, reporting duration, completion
 * and errors through PlayCallBack. Each start releases the previous player before it builds,
 * prepares and starts a new one. stopPlaying halts the sound but keeps the player, while
 * stopPlayer releases it.
 */
package com.example.common.util

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri

/**
 * Plays a raw resource or an audio file with one MediaPlayer at a time.
 */
class SoundPlayer {
    private var player: MediaPlayer? = null

    fun startPlaying(context: Context, resId: Int, callBack: PlayCallBack) {
        play(callBack, false) {
            // The android.resource URI names the resource by its numeric id inside this app's
            // package.
            setDataSource(context, Uri.parse("android.resource://${context.packageName}/$resId"))
        }
    }

    fun startPlaying(path: String, loop: Boolean, callBack: PlayCallBack) {
        play(callBack, loop) { setDataSource(path) }
    }

    private fun play(callBack: PlayCallBack, loop: Boolean, source: MediaPlayer.() -> Unit) {
        stopPlayer()
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        try {
            mediaPlayer.source()
            mediaPlayer.isLooping = loop
            mediaPlayer.setOnCompletionListener {
                // On completion the full duration is reported as the final progress, before end()
                // is called.
                callBack.getProgress(it.duration.toLong())
                callBack.end()
            }
            mediaPlayer.setOnErrorListener { _, _, _ ->
                callBack.error()
                true
            }
            mediaPlayer.prepare()
            mediaPlayer.start()
            callBack.getDuration(mediaPlayer.duration)
        } catch (e: Exception) {
            stopPlayer()
            callBack.error()
        }
    }

    fun stopPlaying() {
        player?.let { if (it.isPlaying) it.stop() }
    }

    fun stopPlayer() {
        player?.release()
        player = null
    }

    interface PlayCallBack {
        fun getProgress(progress: Long)
        fun error()
        fun end()
        fun getDuration(duration: Int)
    }
}
