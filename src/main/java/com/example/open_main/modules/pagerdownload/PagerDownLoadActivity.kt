/*
 * Builds the paper list in initView, registers for EventBus and fetches paper_list.json. A
 * successful result replaces the adapter's data; a failure shows a toast. Each UpDateTotalMoney
 * event recomputes the total from the adapter's current items. destoryData drops the subscription.
 */
package com.example.open_main.modules.pagerdownload

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.common.core.BaseActivity
import com.example.common.util.Event
import com.example.main.R
import com.example.open_main.adapter.PaperDownLoadAdapter
import com.example.open_main.bean.PaperDownLoadBean
import com.example.open_main.util.Api
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Lists the papers from the content server; shows the total price of the selected unpaid papers.
 */
class PagerDownLoadActivity : BaseActivity() {
    private val paperAdapter = PaperDownLoadAdapter(R.layout.item_paper_download)

    override fun getLayoutId() = R.layout.activity_pager_download

    override fun initView() {
        findViewById<TextView>(R.id.titile).text = "试卷下载"
        findViewById<RecyclerView>(R.id.paper_list).apply {
            layoutManager = LinearLayoutManager(this@PagerDownLoadActivity)
            adapter = paperAdapter
        }
        EventBus.getDefault().register(this)
        // Api delivers on the main thread, so these callbacks can update the adapter and show a
        // toast directly.
        Api.get("paper_list.json", PaperDownLoadBean::class.java).subscribe({
            paperAdapter.setNewInstance(it.data)
        }, {
            Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show()
        })
    }

    override fun initListener() {
        super.initListener()
        findViewById<ImageView>(R.id.back_btn).setOnClickListener { finish() }
    }

    @Subscribe
    fun onUpDateTotalMoney(event: Event.UpDateTotalMoney) {
        // Only unpaid, selected papers count. For example, unpaid selected papers at 3.5 and 2.0
        // give 5.5, and a selected paid paper adds nothing. With nothing selected the sum is 0.0.
        val total = paperAdapter.data.filter { it.isPaid == 0 && it.isSelect }.sumOf { it.price }
        findViewById<TextView>(R.id.total_money).text = "合计：￥$total"
    }

    override fun destoryData() {
        EventBus.getDefault().unregister(this)
    }

    companion object {
        fun open(context: Context) {
            context.startActivity(Intent(context, PagerDownLoadActivity::class.java))
        }
    }
}
