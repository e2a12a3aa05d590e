/*
 * Draws a sine line across the view. While running, each onDraw shifts the phase and schedules the
 * next frame, so the wave scrolls until stop() flattens it at mid-height.
 */
package com.example.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import kotlin.math.sin

/**
 * A wave line that moves between start() and stop().
 */
class AnimationLine(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#2D8CF0")
        style = Paint.Style.STROKE
        strokeWidth = 4f
    }
    private val path = Path()
    private var phase = 0f
    private var running = false

    fun start() {
        running = true
        invalidate()
    }

    fun stop() {
        running = false
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val middle = height / 2f
        // The amplitude is 80% of half the height, so peaks stay inside the view.
        val amplitude = if (running) middle * 0.8f else 0f
        path.reset()
        path.moveTo(0f, middle)
        // Points are placed every 4 px, and x/40 gives one full wave about every 251 px (2π·40).
        for (x in 0..width step 4) {
            path.lineTo(x.toFloat(), middle + amplitude * sin(x / 40f + phase))
        }
        canvas.drawPath(path, paint)
        if (running) {
            phase += 0.3f
            postInvalidateOnAnimation()
        }
    }
}
