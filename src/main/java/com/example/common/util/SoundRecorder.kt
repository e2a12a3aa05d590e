/*
 * Captures the microphone at 16 kHz as 16-bit mono on a background thread. The thread writes a
 * 44-byte placeholder, then raw samples, and patches in the WAV header once its loop ends.
 * startRecording first stops any earlier take. stopRecording clears the volatile flag and joins
 * the writer, so the header is written before the recorder is released. stopRecording does nothing
 * when no take is running.
 */
package com.example.common.util

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Records the microphone as 16-bit mono PCM into a WAV file in the record folder.
 */
class SoundRecorder {
    private var audioRecord: AudioRecord? = null
    private var thread: Thread? = null

    @Volatile
    private var recording = false

    @SuppressLint("MissingPermission")
    fun startRecording(name: String) {
        stopRecording()
        val size = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        val record = AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size)
        val file = File(FileUtils.getRecordDir() + name + ".mp3")
        audioRecord = record
        recording = true
        record.startRecording()
        thread = Thread {
            RandomAccessFile(file, "rw").use { out ->
                out.setLength(0)
                out.write(ByteArray(HEADER))
                val buffer = ByteArray(size)
                while (recording) {
                    val read = record.read(buffer, 0, size)
                    if (read > 0) out.write(buffer, 0, read)
                }
                out.seek(0)
                // The data size is the file length minus the header. For example, 32000 sample
                // bytes give a 32044-byte file.
                out.write(wavHeader(out.length().toInt() - HEADER))
            }
        }.apply { start() }
    }

    fun stopRecording() {
        val record = audioRecord ?: return
        recording = false
        thread?.join()
        record.stop()
        record.release()
        audioRecord = null
        thread = null
    }

    private fun wavHeader(dataSize: Int): ByteArray = ByteBuffer.allocate(HEADER).order(ByteOrder.LITTLE_ENDIAN).apply {
        // The RIFF size is 36 plus the data size: the 44-byte header minus the 8 bytes of the RIFF
        // id and size fields.
        put("RIFF".toByteArray()).putInt(36 + dataSize).put("WAVEfmt ".toByteArray())
        // The fmt chunk holds 16 bytes: PCM format, one channel, RATE, RATE*2 bytes per second,
        // 2-byte blocks and 16 bits per sample.
        putInt(16).putShort(1).putShort(1).putInt(RATE).putInt(RATE * 2).putShort(2).putShort(16)
        put("data".toByteArray()).putInt(dataSize)
    }.array()

    companion object {
        private const val RATE = 16000
        private const val HEADER = 44
    }
}
