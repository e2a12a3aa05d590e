/*
 * Lists papers and drives their download. convert decides which of the price, lock, download and
 * selection views are shown. Paid items (isPaid not zero) show a downloaded label when a PDF named
 * after paperName already exists in the download directory, and a download button otherwise.
 * Unpaid items show a lock, or their price once edit mode is on. Clicking a paid row requests
 * storage-write permission through PaperDownLoadRequestCallback. Clicking an unpaid row turns on
 * edit mode, toggles its selection and posts UpDateTotalMoney. initTask downloads into the same
 * directory and, on completion, rebinds the given row so convert sees the new file.
 */
package com.example.open_main.adapter

import android.util.Log
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.common.util.Event
import com.example.common.util.FileUtils
import com.example.main.R
import com.example.open_main.bean.PaperDownLoadBean
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.SpeedCalculator
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend
import com.liulishuo.okdownload.kotlin.enqueue4WithSpeed
import com.permissionx.guolindev.PermissionX
import org.greenrobot.eventbus.EventBus
import java.io.File

class PaperDownLoadAdapter(val layoutres: Int) :
    BaseQuickAdapter<PaperDownLoadBean.PaperDownLoadItemBean, BaseViewHolder>(layoutres) {
    /**
     * Edit mode is shared by every row. It is set by the first click on an unpaid item and never
     * cleared here; after that, unpaid rows show their price instead of the lock.
     */
    var isedit = false
    /**
     * Holds only the most recent task built by initTask; each call replaces it.
     */
    private lateinit var task: DownloadTask
    override fun convert(holder: BaseViewHolder, item: PaperDownLoadBean.PaperDownLoadItemBean) {
        if (item.isPaid!=0) {
            holder.setVisible(R.id.lock_btn, false)
            // The checked path is the download directory, then paperName, then ".pdf". A file
            // saved under any other name is not treated as downloaded.
            if (FileUtils.checkFile(FileUtils.getDownloadDir() + item.paperName + ".pdf")) {
                holder.setVisible(R.id.isseect, false)
                holder.setText(R.id.price, "已下载")
                holder.setVisible(R.id.price, true)
                holder.setVisible(R.id.lock_btn, false)
                holder.setVisible(R.id.down_btn, false)
            } else {
                holder.setVisible(R.id.down_btn, true)
                holder.setVisible(R.id.price, false)
                holder.setVisible(R.id.isseect, true)
            }
        } else {
            if (isedit) {
                holder.setVisible(R.id.price, true)
                holder.setText(R.id.price, "￥" + item.price)
                holder.setVisible(R.id.lock_btn, false)
                holder.setVisible(R.id.down_btn, false)
            } else {
                holder.setVisible(R.id.lock_btn, true)
                holder.setVisible(R.id.down_btn, false)
            }
        }
        holder.setText(R.id.name, item.paperName)
        // This runs after the branches above, so isSelect has the final say on the selection view;
        // a paid row that is not yet downloaded still hides it unless isSelect is true.
        if (item.isSelect) {
            holder.setVisible(R.id.isseect, true)
        } else {
            holder.setVisible(R.id.isseect, false)
        }

        holder.getView<RelativeLayout>(R.id.book_list).setOnClickListener {

            if (item.isPaid!=0) {
                PermissionX.init(context as AppCompatActivity)
                    .permissions("android.permission.WRITE_EXTERNAL_STORAGE")
                    .request(PaperDownLoadRequestCallback(this))
            } else {
                if (isedit) {
                    item.isSelect = !item.isSelect
                    // A full refresh is used because edit mode changes the views of every unpaid
                    // row, not just the clicked one.
                    notifyDataSetChanged()
                } else {
                    isedit = true
                    item.isSelect = !item.isSelect
                    notifyDataSetChanged()
                }
                EventBus.getDefault().post(Event.UpDateTotalMoney())
            }

        }
    }

    /**
     * indexOf is the adapter position that is rebound when this download completes; filename
     * decides whether convert later finds the file.
     */
    fun initTask(filename: String, url: String, indexOf: Int) {
        val downloadDir = FileUtils.getDownloadDir()
        val files = File(downloadDir)
        val builder = DownloadTask.Builder(url, files)
            .setFilename(filename)
            // the minimal interval millisecond for callback progress
            .setMinIntervalMillisCallbackProcess(16)

            // do re-download even if the task has already been completed in the past.
            .setPassIfAlreadyCompleted(false)
        task = builder.build()
        task.let {
            // arguments: task start, connect start, connect end, info ready, progress block, progress, block end, task end
            it.enqueue4WithSpeed({
                Toast.makeText(context, "正在下载", Toast.LENGTH_SHORT)
                    .show()
                Log.d("sss", "onTaskStart");

            }, { _, _, _ ->
            }, null, { task: DownloadTask, info: BreakpointInfo, fromBreakpoint: Boolean, model: Listener4SpeedAssistExtend.Listener4SpeedModel ->
            }, null, null, null) { task: DownloadTask, cause: EndCause, e: java.lang.Exception?, t: SpeedCalculator ->
                Log.d("sss", cause.toString() + " " + t.averageSpeed())
                // The tag is cleared whenever the task ends, whatever the cause.
                task.tag = null
                // Only a completed download gets the toast and the refresh; errors and
                // cancellations are only logged.
                if (cause == EndCause.COMPLETED) {
                    Log.d("sss", "下载完成");
                    Toast.makeText(context, "下载完成！", Toast.LENGTH_SHORT)
                        .show()
                    // Rebinding this position makes convert check the file again and switch the
                    // row to its downloaded state.
                    notifyItemChanged(indexOf)
                }
            }
        }

    }

}
