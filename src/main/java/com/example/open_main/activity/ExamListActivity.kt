/*
 * A title-bar screen titled by its examinationTitle extra.
 */
package com.example.open_main.activity

class ExamListActivity : TitleBarActivity() {
    override fun getScreenTitle() = intent.getStringExtra("examinationTitle")
}
