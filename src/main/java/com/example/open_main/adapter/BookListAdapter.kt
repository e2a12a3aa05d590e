/*
 * Binds textbook entries of two view types and routes a tap by classificationOneId, either to a
 * unit list screen or to an EventBus Event.GetRead carrying the book id. Item type 0 uses
 * item_book_list1 and fills the title, cover, audience, VIP label, learner count and progress;
 * type 1 uses item_kewai_read, and its views are filled only for category 7. Both types start
 * NewBookUnitListActivity for categories without a special branch. Only type 0 sends unitId, and
 * only type 0 sends categories 5, 15 and 17 to NewBookUnitListForManMachineActivity.
 */
package com.example.open_main.adapter

import android.content.Intent
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.common.util.Event
import com.example.main.R
import com.example.open_main.activity.NewBookUnitListActivity
import com.example.open_main.activity.NewBookUnitListForManMachineActivity
import com.example.open_main.bean.BookListBean
import org.greenrobot.eventbus.EventBus

/**
 * unitId is called at click time, not at bind time. With the default, an
 * empty string is sent.
 */
class BookListAdapter(
    private val unitId: () -> String = { "" }
) :
    BaseMultiItemQuickAdapter<BookListBean.Book, BaseViewHolder>(null) {

    // The adapter starts with no data; items are supplied later through the adapter's data
    // setters, and each Book's itemType picks its layout from these keys.
    init {
        // convert treats any item type other than 0 the same way as type 1.
        addItemType(0, R.layout.item_book_list1)
        addItemType(1, R.layout.item_kewai_read)
    }

    override fun convert(holder: BaseViewHolder, item: BookListBean.Book) {
        if (item.itemType == 0) {
            // The listener is set again on every bind, so a recycled row always routes with the
            // item it currently shows.
            holder.getView<RelativeLayout>(R.id.book_list).setOnClickListener {
                when (item.classificationOneId) {
                    // For example, a book with classificationOneId 15 and id 42 opens the
                    // man-machine unit list with classificationTwoId "42" and the current unitId.
                    5, 15, 17 -> {
                        val intent = Intent().apply {
                            putExtra("unitId", unitId.invoke())
                            putExtra("name", item.textbookName)
                            putExtra("classificationTwoId", item.id.toString())
                            putExtra("isvip", item.isVip)
                        }
                        intent.setClass(context, NewBookUnitListForManMachineActivity::class.java)
                        context.startActivity(intent)
                    }
                    7 -> {
                        // Categories 7, 8, 13 and 9 start no screen here; the book id is posted
                        // for an EventBus subscriber to handle.
                        EventBus.getDefault().post(Event.GetRead(item.id))
                    }
                    8 -> {
                        EventBus.getDefault().post(Event.GetRead(item.id))
                    }
                    13 -> {
                        EventBus.getDefault().post(Event.GetRead(item.id))
                    }
                    9 -> {
                        EventBus.getDefault().post(Event.GetRead(item.id))
                    }
                    else -> {
                        val intent = Intent().apply {
                            putExtra("unitId", unitId.invoke())
                            putExtra("name", item.textbookName)
                            putExtra("classificationTwoId", item.id.toString())
                            putExtra("isvip", item.isVip)
                        }
                        intent.setClass(context, NewBookUnitListActivity::class.java)
                        context.startActivity(intent)
                    }
                }
            }
            Glide.with(context).load(item.titlePicUrl)
                .into(holder.getView<ImageView>(R.id.book_img))
            holder.setText(R.id.title, item.textbookName)
            holder.setText(R.id.class_name, "适用于：" + item.apply)
            // Any nonzero type is labelled as VIP, and zero as free.
            if (item.type != 0) {
                holder.setText(R.id.is_vip, "VIP专享")
            } else {
                holder.setText(R.id.is_vip, "免费")
            }
            holder.setText(R.id.study_num, item.learnNum.toString() + "人已学习")
            // A zero rate hides the progress label, but its text is still filled in below.
            if (item.learnRate == 0) {
                holder.setVisible(R.id.study_rate, false)
            } else {
                holder.setVisible(R.id.study_rate, true)
            }
            holder.setText(R.id.study_rate, "已学习" + item.learnRate + "%")
            // For categories 7, 8 and 9, the learner count replaces the audience line and the
            // separate count view is hidden.
            when (item.classificationOneId) {
                7, 8, 9 -> {
                    holder.setVisible(R.id.study_num, false)
                    holder.setText(R.id.class_name, item.learnNum.toString() + "人已学习")
                }
            }

        } else {
            // Only category 7 fills the type-1 views; rows of other categories leave them as they
            // are.
            if (item.classificationOneId == 7) {
                holder.setText(R.id.title, item.textbookName)
                holder.setText(R.id.read_count, item.showDate)
                holder.setVisible(R.id.vip_lock, false)
                Glide.with(context).load(item.titlePicUrl)
                    .into(holder.getView<ImageView>(R.id.title_img))
            }
            holder.getView<RelativeLayout>(R.id.book_list).setOnClickListener {
                when (item.classificationOneId) {
                    7 -> {
                        EventBus.getDefault().post(Event.GetRead(item.id))
                    }
                    8 -> {
                        EventBus.getDefault().post(Event.GetRead(item.id))
                    }
                    9 -> {
                        EventBus.getDefault().post(Event.GetRead(item.id))
                    }
                    13 -> {
                        EventBus.getDefault().post(Event.GetRead(item.id))
                    }
                    else -> {
                        // Unlike the type-0 branch, no unitId extra is sent here.
                        val intent = Intent().apply {
                            putExtra("name", item.textbookName)
                            putExtra("classificationTwoId", item.id.toString())
                            putExtra("isvip", item.isVip)
                        }
                        intent.setClass(context, NewBookUnitListActivity::class.java)
                        context.startActivity(intent)
                    }
                }
            }
        }
    }
}
