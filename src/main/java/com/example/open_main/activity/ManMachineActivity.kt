/*
 * A title-bar screen that always shows one fixed title.
 */
package com.example.open_main.activity

class ManMachineActivity : TitleBarActivity() {
    override fun getScreenTitle() = "人机对话"
}
