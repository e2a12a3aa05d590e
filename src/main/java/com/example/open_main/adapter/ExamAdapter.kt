/*
 * Binds competition entries into the layout given to the constructor, and opens ExamListActivity
 * on a tap. The tap passes the entry's id as the string extra examinationId and its name as
 * examinationTitle.
 */
package com.example.open_main.adapter

import android.content.Intent
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.main.R
import com.example.open_main.activity.ExamListActivity
import com.example.open_main.bean.ExamItemInfo

class ExamAdapter(val layoutres: Int) : BaseQuickAdapter<ExamItemInfo, BaseViewHolder>(layoutres) {
    override fun convert(holder: BaseViewHolder, item: ExamItemInfo) {
        with(holder) {
            setText(R.id.tv_item_title, item.examName)
            setText(R.id.tv_item_unit, "主办单位：" + item.organizer)
            // Both dates are shown as stored, joined by a tilde after the label.
            setText(R.id.tv_item_time, "竞赛日期: " + item.startDate + "~" + item.endDate)
            setText(R.id.tv_item_condition, "参赛年段：" + item.stageName)
            Glide.with(context).load(item.backgroundImage).into(getView<ImageView>(R.id.iv_exam_image))
            // The listener is rebound for each item, so a recycled row opens the exam it currently
            // shows.
            getView<ConstraintLayout>(R.id.cons_item).setOnClickListener {
                val intent = Intent().apply { putExtra("examinationId", item.id.toString());putExtra("examinationTitle", item.examName) }
                intent.setClass(context, ExamListActivity::class.java)
                context.startActivity(intent)
            }
        }
    }
}
