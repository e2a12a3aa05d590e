package com.example.open_main.activity

import android.widget.ImageView
import android.widget.TextView
import com.example.common.core.BaseActivity
import com.example.main.R

/**
 * A screen that shows only the title bar with the title it was given; back closes it.
 */
abstract class TitleBarActivity : BaseActivity() {
    abstract fun getScreenTitle(): String?

    override fun getLayoutId() = R.layout.layout_title

    override fun initView() {
        findViewById<TextView>(R.id.titile).text = getScreenTitle()
    }

    override fun initListener() {
        super.initListener()
        findViewById<ImageView>(R.id.back_btn).setOnClickListener { finish() }
    }

    override fun destoryData() {}
}
