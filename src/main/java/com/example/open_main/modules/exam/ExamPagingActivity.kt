/*
 * A title-bar screen titled by its examName extra. openActivity starts it with the exam name, the
 * exam id and the stage id, all passed as strings.
 */
package com.example.open_main.modules.exam

import android.content.Context
import android.content.Intent
import com.example.open_main.activity.TitleBarActivity

class ExamPagingActivity : TitleBarActivity() {
    override fun getScreenTitle() = intent.getStringExtra("examName")

    companion object {
        fun openActivity(context: Context, examName: String, examId: String, stageId: String) {
            context.startActivity(Intent(context, ExamPagingActivity::class.java).apply {
                putExtra("examName", examName)
                putExtra("examId", examId)
                putExtra("stageId", stageId)
            })
        }
    }
}
