/*
 * Binds competition stage entries into item_exam_stage and opens ExamPagingActivity when the
 * sign-up button is tapped. Each bind sets every view it touches: text, visibility, button
 * background and status badge. As a result, a recycled row carries nothing over from its previous
 * item. A locked item shows exam_group and hides the sign-up button, so the two are never visible
 * at the same time.
 */
package com.example.open_main.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.main.R
import com.example.open_main.bean.ExamStageInfo
import com.example.open_main.bean.ExamStageItemInfo
import com.example.open_main.modules.exam.ExamPagingActivity

/**
 * The holder type is the ItemViewHolder subclass below, and convert looks views up directly on its
 * itemView.
 */
class ExamStageAdapter : BaseQuickAdapter<ExamStageItemInfo, ExamStageAdapter.ItemViewHolder>(R.layout.item_exam_stage) {
    var info: ExamStageInfo? = null

    override fun convert(holder: ItemViewHolder, item: ExamStageItemInfo) {
        with(holder.itemView) {
            findViewById<TextView>(R.id.exam_title).text =
                item.examName
            findViewById<TextView>(R.id.exam_qualifications).text =
                "参赛阶段：${item.stageName ?: ""}"
            findViewById<TextView>(R.id.exam_grade).text =
                "参赛年级：${item.gradeName ?: ""}"
            findViewById<TextView>(R.id.exam_start_end_time).text =
                "开始时间：${item.startTime}~截止时间：${item.endTime}"

            // The condition text is cleared on every bind.
            findViewById<TextView>(R.id.exam_condition).text = ""
            findViewById<TextView>(R.id.sign_up_btn).text = (item.showText ?: "")
            findViewById<Group>(R.id.exam_group).visibility = if (item.isLocked) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.sign_up_btn).visibility = if (item.isLocked) View.GONE else View.VISIBLE

            findViewById<TextView>(R.id.sign_up_btn).setBackgroundResource(
                if (item.backgroundIsGray) {
                    R.drawable.corne_gray_21
                } else {
                    R.drawable.corne_blue_21
                }
            )
            // Statuses 1 to 6 each pick one badge image; any other value, such as 0, hides the
            // badge, so a recycled row does not keep an old badge.
            when (item.circleStatus) {
                1 -> {
                    findViewById<ImageView>(R.id.exam_status).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.exam_status).setImageResource(R.mipmap.match_not_start)
                }
                2 -> {
                    findViewById<ImageView>(R.id.exam_status).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.exam_status).setImageResource(R.mipmap.match_start)
                }
                3 -> {
                    findViewById<ImageView>(R.id.exam_status).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.exam_status).setImageResource(R.mipmap.match_watiing)
                }
                4 -> {
                    findViewById<ImageView>(R.id.exam_status).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.exam_status).setImageResource(R.mipmap.match_passing)
                }
                5 -> {
                    findViewById<ImageView>(R.id.exam_status).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.exam_status).setImageResource(R.mipmap.ic_icon_exam_failure)
                }
                6 -> {
                    findViewById<ImageView>(R.id.exam_status).visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.exam_status).setImageResource(R.mipmap.match_is_valid)
                }
                else -> {
                    findViewById<ImageView>(R.id.exam_status).visibility = View.GONE
                }
            }
            findViewById<TextView>(R.id.sign_up_btn).setOnClickListener {
                openExamPagingActivity(item)
            }
        }
    }

    private fun openExamPagingActivity(item: ExamStageItemInfo) {
        // A null examName is passed as an empty string, while examId and id are passed in their
        // string form, so 7 becomes "7".
        ExamPagingActivity.openActivity(context, item.examName ?: "", "${item.examId}", "${item.id}")
    }

    inner class ItemViewHolder(itemView: View) : BaseViewHolder(itemView)

}
