package com.example.open_main

import android.widget.TextView
import com.example.main.R
import com.example.open_main.activity.PaperTypeActivity
import com.example.open_main.modules.microphone.MicrophoneActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @Test
    fun launcherScreensStart() {
        val paper = Robolectric.buildActivity(PaperTypeActivity::class.java).setup().get()
        assertEquals("试卷专区", paper.findViewById<TextView>(R.id.titile).text)
        val mic = Robolectric.buildActivity(MicrophoneActivity::class.java).setup().get()
        assertEquals("麦克风测试", mic.findViewById<TextView>(R.id.titile).text)
    }
}
