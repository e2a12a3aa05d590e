/*
 * Shows the paper section: a list of download types fetched through PaperTypePresent, plus a
 * counter of the files already in the local download directory. initView attaches the presenter to
 * this screen, installs the PaperTypeAdapter and then asks for the list, whose result comes back
 * through showDownLoadTypeList. Separately, each onResume asks for storage permission and, once it
 * is granted, counts directory entries on an IO thread and writes the count on the main thread.
 * The storageDenied flag is the only state shared between the permission callback and onResume.
 */
package com.example.open_main.activity

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.common.core.BaseActivity
import com.example.common.util.FileUtils
import com.example.main.R
import com.example.open_main.adapter.PaperTypeAdapter
import com.example.open_main.bean.DownLoadTypeBean
import com.example.open_main.modules.pagerdownload.PagerDownLoadActivity
import com.example.open_main.presenter.PaperTypePresent
import com.example.open_main.view.PaperTypeView
import com.permissionx.guolindev.PermissionX
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File

class PaperTypeActivity : BaseActivity(), PaperTypeView {
    private lateinit var paperTypePresent: PaperTypePresent
    /**
     * Set when the permission is refused and never cleared here; while it is true, onResume
     * recounts only if the permission has since been granted.
     */
    private var storageDenied = false
    override fun getLayoutId() = R.layout.activity_paper_type

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultStatusBar()
    }

    override fun initListener() {
        super.initListener()
        findViewById<ImageView>(R.id.back_btn).setOnClickListener { finish() }
    }

    override fun initView() {
        findViewById<TextView>(R.id.titile).text = "试卷专区"
        // The presenter is attached before getDownLoadTypeList is called, so its reply can reach
        // showDownLoadTypeList on this activity.
        paperTypePresent = PaperTypePresent().apply { attachView(this@PaperTypeActivity) }
        findViewById<RecyclerView>(R.id.type_list).apply {
            layoutManager = LinearLayoutManager(this@PaperTypeActivity)
            // The adapter has to be in place before the list arrives, because showDownLoadTypeList
            // casts the RecyclerView's adapter to PaperTypeAdapter.
            adapter = PaperTypeAdapter(R.layout.item_paper_type)
        }
        paperTypePresent.getDownLoadTypeList()
        findViewById<ConstraintLayout>(R.id.cons_down_load_pager).setOnClickListener {
            PagerDownLoadActivity.open(this)
        }
    }

    override fun showLoding(msg: String) {

    }

    override fun hideLoding() {

    }

    override fun showerr(err: String) {

    }

    override fun showDownLoadTypeList(data: DownLoadTypeBean) {
        // The empty view is set before the new data, so an empty list shows no_data_layout instead
        // of a blank area.
        with(findViewById<RecyclerView>(R.id.type_list)) {
            (adapter as PaperTypeAdapter).setEmptyView(R.layout.no_data_layout)
            (adapter as PaperTypeAdapter).setNewInstance(data.data as MutableList<DownLoadTypeBean.Data>)
        }
    }

    /**
     * 获取本地下载文件数量
     */

    override fun onResume() {
        super.onResume()
        // The count is refreshed on every resume, so files added or removed in the download screen
        // show up on return. A refused permission is not asked for again, since closing its prompt
        // resumes this screen; it is read again once granted elsewhere.
        if (!storageDenied || PermissionX.isGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            startLoadListFile()
        }
    }

    private fun startLoadListFile() {
        PermissionX.init(this)
            .permissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .request { allGranted, _, _ ->
                if (allGranted) {
                    loadListStringFile()
                } else {
                    // Hiding the counter on refusal means no earlier number stays on screen.
                    storageDenied = true
                    findViewById<TextView>(R.id.tv_file_number).apply {
                        visibility = View.GONE
                    }
                }
            }
    }

    private fun loadListStringFile() {
        // getDownloadDir runs on the calling main thread, because just takes a ready value; only
        // the listing in map moves to the IO scheduler.
        Observable.just(FileUtils.getDownloadDir())
            .map { path -> getListFile(path) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<List<File>> {
                override fun onSubscribe(d: Disposable) {}
                override fun onNext(t: List<File>) {
                    findViewById<TextView>(R.id.tv_file_number).apply {
                        // The count text is written even when the view is hidden; for example, 3
                        // entries show "3", while 0 entries hide the view.
                        visibility = if (t.isEmpty()) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                        text = "${t.size}"
                    }
                }

                override fun onError(e: Throwable) {}
                override fun onComplete() {}
            })
    }

    private fun getListFile(path: String): List<File> {
        val listFile = mutableListOf<File>()
        // Only the directory's direct entries are counted, folders included, without descending
        // into them; if listFiles returns null, as for a missing directory, the list stays empty
        // and the counter is hidden.
        File(path).listFiles()?.forEach {
            if (it.absolutePath.isNotBlank()) {
                listFile.add(it)
            }
        }
        return listFile
    }

    override fun destoryData() {
    }
}
