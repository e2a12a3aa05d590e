package com.example.common.core

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity

/**
 * Every screen's base: sets the layout, then initView and initListener; destoryData on destroy.
 */
abstract class BaseActivity : AppCompatActivity() {
    abstract fun getLayoutId(): Int

    abstract fun initView()

    open fun initListener() {}

    abstract fun destoryData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initView()
        initListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        destoryData()
    }

    /**
     * White status bar with dark icons.
     */
    fun setDefaultStatusBar() {
        window.statusBarColor = Color.WHITE
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}
